// Stand-in for the shape engine's animator, which no line of the app shows at work: keeps its stopped state and draws nothing.
package app.animation.shape;

import app.graphics.DrawCanvas;

/**
 * What runs beside a shape while it is shown; the shape draws it first on each of its draws.
 */
public class ShapeAnimator {
    public boolean stopped;

    public void stop() {
        stopped = true;
    }

    public void draw(DrawCanvas canvas, float progress) {
    }
}
