/*
 * Draws a straight cut across a video frame in normalized [-1, 1] coordinates and animates it in
 * phases driven by the progress given to draw. setPoints derives slope, intercept and edgeMargin
 * once from the endpoints. Each draw call computes upperY and lowerY from progress, and
 * drawClipped renders the frame through clipState as the band between those two parallel lines.
 * drawClipped therefore depends on those values being set first. layout clears clipReady so the
 * filter's output rectangle is rebuilt for the new bounds.
 */
package app.animation.shape;

import android.graphics.PointF;
import android.graphics.RectF;
import app.graphics.DrawCanvas;
import app.animation.core.canvas.StrokeStyle;
import app.filter.shader.GlFilter;
import app.gl2.LineBandFilter;
import app.util.AppHolder;

public class SegmentShape extends Shape {
    public ShapeAnimator animator;
    public PointF center;
    public LineBandFilter clipState;
    /**
     * True once clipState has been set up for the current bounds; layout resets it.
     */
    public boolean clipReady;
    /**
     * True for every segment that is not vertical, horizontal ones included; handed to the filter
     * as hasSlope.
     */
    public boolean diagonal;
    /**
     * How far the band edges must move from intercept to reach the farthest corner of the [-1, 1]
     * square.
     */
    public float edgeMargin;
    public PointF end;
    /**
     * y-intercept for sloped and horizontal segments; for a vertical segment it holds the line's
     * x.
     */
    public float intercept;
    /**
     * Band edge intercepts; draw rewrites them, and drawClipped and drawOffsetLine read them.
     */
    public float lowerY;
    public float offset;
    public float radius;
    public float slope;
    /**
     * Progress at which the growing line is complete and the band starts to open.
     */
    public float splitPoint;
    public PointF start;
    public float strokeWidth;
    public StrokeStyle stroke;
    public float upperY;

    /**
     * Leaves center null and radius zero; offset only shifts the intercept used when computing
     * edgeMargin.
     */
    public SegmentShape(float startX, float startY, float endX, float endY, float offset, int orientation) {
        this.splitPoint = 0.3f;
        this.clipState = new LineBandFilter();
        this.orientation = orientation;
        this.offset = offset;
        setPoints(startX, startY, endX, endY);
    }

    public SegmentShape(float startX, float startY, float endX, float endY, float centerX, float centerY, int orientation) {
        this.splitPoint = 0.3f;
        this.clipState = new LineBandFilter();
        this.orientation = orientation;
        this.center = new PointF(centerX, centerY);
        // radius is the larger distance from the center to either endpoint, so a full-length line
        // reaches as far as the farther endpoint.
        this.radius = (float) Math.max(Math.sqrt(Math.pow(startX - centerX, 2.0d) + Math.pow(startY - centerY, 2.0d)), Math.sqrt(Math.pow(endX - centerX, 2.0d) + Math.pow(endY - centerY, 2.0d)));
        setPoints(startX, startY, endX, endY);
    }

    @Override // app.animation.core.shape.Shape
    public void prepare() {
        super.prepare();
        // Created here or lazily in draw; the second check keeps a null factory result from being
        // used.
        if (this.animator == null) {
            this.animator = AnimatorFactory.instance.create(this);
        }
        if (this.animator != null) {
            this.animator.stopped = false;
        }
    }

    @Override // app.animation.core.shape.Shape
    public void layout(int width, int height, int cellWidth, int cellHeight) {
        super.layout(width, height, cellWidth, cellHeight);
        this.clipReady = false;
    }

    @Override // app.animation.core.shape.Shape
    public void activate() {
        if (this.animator != null) {
            this.animator.stopped = true;
            this.animator.stop();
        }
    }

    @Override // app.animation.core.shape.Shape
    public void draw(DrawCanvas canvas, float progress) {
        if (this.animator == null) {
            this.animator = AnimatorFactory.instance.create(this);
        }
        if (this.animator != null) {
            // The animator is drawn at full progress on every call, before the visibility check,
            // so it runs even when the shape is hidden.
            this.animator.draw(canvas, 1.0f);
        }
        if (!this.visible) {
            return;
        }
        if (this.frame != null) {
            this.frame.update(canvas);
        }
        // With splitPoint 0.3, up to 0.3 the line grows; up to 1.0 the band opens, with
        // bandFraction rising from 0 to 0.5 between 0.3 and 0.5, holding 0.5 until 0.8, then
        // rising to 1.0 (progress 0.9 gives (0.9 - 0.6) / 0.4 = 0.75); past 1.0 only the clipped
        // frame is drawn, using the last band.
        if (progress <= this.splitPoint) {
            // Progress 0.15 gives 0.5, so the line reaches half the radius on each side of center.
            float lineLength = progress / this.splitPoint;
            try {
                drawLine(canvas, lineLength);
            } catch (NullPointerException e) {
            }
        } else if (progress <= this.splitPoint + 0.4f + 0.3f) {
            // band opens to half, holds, then opens fully
            float bandFraction = progress < this.splitPoint + 0.2f ? (progress - this.splitPoint) / 0.4f : progress <= this.splitPoint + 0.2f + 0.3f ? 0.5f : (progress - 0.3f - this.splitPoint) / 0.4f;
            // Adds an allowance of four stroke widths over the smaller bounds side to edgeMargin,
            // so at bandFraction 1 the edge lines have passed the farthest corner rather than
            // stopping on it.
            float strokePercent = (this.strokeWidth * 4.0f) / Math.min(this.bounds.width(), this.bounds.height());
            float offsetVal = (this.edgeMargin + strokePercent) * bandFraction;
            // Both edges keep the segment's slope and move symmetrically about its own intercept.
            this.upperY = this.intercept + offsetVal;
            this.lowerY = this.intercept - offsetVal;
            drawClipped(canvas);
            drawOffsetLine(canvas, this.upperY);
            drawOffsetLine(canvas, this.lowerY);
        } else {
            drawClipped(canvas);
        }
    }

    public final void drawLine(DrawCanvas canvas, float lineLength) {
        float x1;
        float y1;
        float x2;
        float y2;
        // With the offset constructor center is null, so the code below throws and the catch skips
        // the line.
        float length = this.radius * lineLength;
        try {
            // A vertical segment keeps x and moves y by length; every other segment is placed on
            // the line y = slope * x + intercept.
            if (this.start.x == this.end.x) {
                x1 = this.center.x;
                x2 = this.center.x;
                y1 = this.center.y + length;
                y2 = this.center.y - length;
            } else {
                // cos(atan(slope)) turns the length along the line into its x extent; slope 1 and
                // length 0.5 give diff = 0.5 * 0.707 = 0.354.
                float diff = (float) (length * Math.cos(Math.atan((double) this.slope)));
                x1 = this.center.x + diff;
                x2 = this.center.x - diff;
                y1 = (this.slope * x1) + this.intercept;
                y2 = (this.slope * x2) + this.intercept;
            }
            // Maps x from -1..1 to 0..width and flips y so 1 lands on 0 and -1 on height; results
            // are relative to the canvas origin, not to bounds.left or bounds.top.
            canvas.drawLine((((x1 - 1.0f) / 2.0f) + 1.0f) * this.bounds.width(), (-((y1 - 1.0f) / 2.0f)) * this.bounds.height(), (((x2 - 1.0f) / 2.0f) + 1.0f) * this.bounds.width(), (-((y2 - 1.0f) / 2.0f)) * this.bounds.height(), this.stroke);
        } catch (NullPointerException e) {
        }
    }

    public final void setPoints(float startX, float startY, float endX, float endY) {
        this.start = new PointF(startX, startY);
        this.end = new PointF(endX, endY);
        new PointF();
        this.diagonal = startX != endX;
        this.stroke = new StrokeStyle();
        // -1 is the ARGB value 0xFFFFFFFF, opaque white.
        this.stroke.color = -1;
        // Five density-independent pixels, rounded; density 2.75 gives (int) (13.75 + 0.5) = 14.
        this.strokeWidth = (int) ((AppHolder.DensityHelper.INSTANCE.density() * 5.0f) + 0.5f);
        this.stroke.width = this.strokeWidth;
        // Vertical and horizontal segments both get slope 0 and store the constant coordinate as
        // intercept.
        if (this.start.x == this.end.x) {
            this.slope = 0.0f;
            this.intercept = this.start.x;
        } else if (this.start.y == this.end.y) {
            this.slope = 0.0f;
            this.intercept = this.start.y;
        } else {
            this.slope = (this.end.y - this.start.y) / (this.end.x - this.start.x);
            // Together with the next line this gives intercept = end.y - slope * end.x; for (0, 0)
            // to (1, 1) it is (1 - 0) / (0 - 1) + 1 = 0.
            this.intercept = ((this.end.y * this.end.x) - (this.start.y * this.end.x)) / (this.start.x - this.end.x);
            this.intercept += this.end.y;
        }
        float a;
        float b;
        if (this.start.x == this.end.x) {
            // Farther of the two square edges; x = 0.2 gives max(1.2, 0.8) = 1.2.
            this.edgeMargin = Math.max(Math.abs(this.start.x - -1.0f), Math.abs(1.0f - this.start.x));
        } else if (this.start.y == this.end.y) {
            this.edgeMargin = Math.max(Math.abs(this.start.y - -1.0f), Math.abs(1.0f - this.start.y));
        } else {
            // distances from the line to the four corners of the [-1, 1] square
            float deltaY = this.end.y - this.start.y;
            float deltaX = this.start.x - this.end.x;
            // The line is deltaY * x + deltaX * y + offset = 0, which both endpoints satisfy; t1
            // to t4 are distances to the corners (-1, 1), (1, 1), (1, -1) and (-1, -1).
            float offset = (this.end.x * this.start.y) - (this.start.x * this.end.y);
            float k = (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
            float t1 = Math.abs((-1.0f * deltaY) + (1.0f * deltaX) + offset) / k;
            float t2 = Math.abs((1.0f * deltaY) + (1.0f * deltaX) + offset) / k;
            float t3 = Math.abs((1.0f * deltaY) + (-1.0f * deltaX) + offset) / k;
            float t4 = Math.abs((-1.0f * deltaY) + (-1.0f * deltaX) + offset) / k;
            float max = Math.max(Math.max(Math.max(t1, t2), t3), t4);
            // This branch is reached only when diagonal is true, so c is the slope and b is the
            // intercept of the parallel line through the farthest corner; on a tie the earlier
            // corner wins.
            float c = this.diagonal ? this.slope : 1.0f;
            if (max == t1) {
                a = -1.0f * c;
                b = 1.0f - a;
            } else if (max == t2) {
                a = 1.0f * c;
                b = 1.0f - a;
            } else if (max == t3) {
                a = 1.0f * c;
                b = -1.0f - a;
            } else {
                a = -1.0f * c;
                b = -1.0f - a;
            }
            // For (0, 0) to (1, 1) with offset 0, t1 and t3 tie at 1.414, t1 wins, b = 2 and
            // edgeMargin = 2, the line y = x + 2 through (-1, 1).
            this.edgeMargin = Math.abs(b - (this.intercept + this.offset));
        }
        this.clipState.blendDisabled = false;
    }

    public final void drawClipped(DrawCanvas canvas) {
        // Nothing is drawn unless a frame exists and its update reports true.
        if (this.frame != null && this.frame.update(canvas)) {
            // Setup waits for non-empty bounds and then runs once per layout; bounds are truncated
            // to whole pixels for the output rectangle.
            if (!this.clipReady && !this.bounds.isEmpty()) {
                this.clipState.setup();
                GlFilter filter = this.clipState;
                filter.outputRect.set((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
                this.clipReady = true;
            }
            if (this.clipReady) {
                canvas.save();
                LineBandFilter lineBandFilter = this.clipState;
                float lineSlope = this.slope;
                float upper = this.upperY;
                float lower = this.lowerY;
                boolean hasSlope = this.diagonal;
                // Both band lines share the segment's slope; hasSlope is false only for vertical
                // segments, whose intercepts are x positions.
                lineBandFilter.slope1 = lineSlope;
                lineBandFilter.intercept1 = upper;
                lineBandFilter.slope2 = lineSlope;
                lineBandFilter.intercept2 = lower;
                lineBandFilter.hasSlope = hasSlope;
                this.clipState.draw(0.0f, this.frame.texture.id, this.frame.transformMatrix, new RectF(this.frame.cropRect), this.bounds);
                canvas.restore();
            }
        }
    }

    public final void drawOffsetLine(DrawCanvas canvas, float offsetY) {
        float x1;
        float x2;
        float y1;
        float y2;
        if (this.start.x == this.end.x) {
            // For a vertical segment offsetY is used as an x position across the segment's own y
            // range.
            x1 = offsetY;
            x2 = offsetY;
            y1 = this.start.y;
            y2 = this.end.y;
        } else if (this.start.y == this.end.y) {
            x1 = this.start.x;
            x2 = this.end.x;
            y1 = offsetY;
            y2 = offsetY;
        } else {
            // Running from x = -3 to 3 covers every point of the [-1, 1] square that the line
            // passes through.
            x1 = -3.0f;
            x2 = 3.0f;
            y1 = (-3.0f * this.slope) + offsetY;
            y2 = offsetY + (3.0f * this.slope);
        }
        canvas.drawLine((((x1 - 1.0f) / 2.0f) + 1.0f) * this.bounds.width(), (-((y1 - 1.0f) / 2.0f)) * this.bounds.height(), (((x2 - 1.0f) / 2.0f) + 1.0f) * this.bounds.width(), (-((y2 - 1.0f) / 2.0f)) * this.bounds.height(), this.stroke);
    }
}
