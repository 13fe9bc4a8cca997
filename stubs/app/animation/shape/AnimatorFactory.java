// Stand-in for the shape engine's animator factory: each shape gets a ShapeAnimator stand-in of its own.
package app.animation.shape;

/**
 * Makes the animator that runs beside a shape.
 */
public class AnimatorFactory {
    public static final AnimatorFactory instance = new AnimatorFactory();

    public ShapeAnimator create(Shape shape) {
        return new ShapeAnimator();
    }
}
