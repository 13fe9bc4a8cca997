/*
 * GLSurfaceView that measures itself to aspectRatio once videoWidth and videoHeight are both
 * non-zero. It keeps one side of the size it is offered and derives the other from the ratio.
 */
package app.camera.capture;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

public class SpreadGLSurfaceView extends GLSurfaceView
{
    public SpreadHeightListener spreadListener;
    public boolean widthPriority = false;
    public double aspectRatio;
    public int videoWidth;
    public int videoHeight;
    public int spreadMode = 0;
    /** Half the height the preview overflows a screen taller than 16:9 by; 0 when it fits. */
    public int offset;
    /** Whether the preview is cropped to fill a tall screen. */
    public boolean cropped;

    public SpreadGLSurfaceView(Context context)
    {
        super(context);
    }

    public SpreadGLSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);

        // The video size only switches the aspect fit on; the ratio applied is aspectRatio, not
        // videoWidth / videoHeight.
        if (videoWidth != 0 && videoHeight != 0)
        {
            if (widthPriority)
            {
                // Height is kept: h = 1920 and aspectRatio = 0.5625 give width 1080, truncated
                // toward zero.
                int width = (int)(h * aspectRatio);
                setMeasuredDimension(width, h);
            }
            else
            {
                // Width is kept: w = 1080 and aspectRatio = 0.5625 give height 1920.
                int height = (int)(w / aspectRatio);
                setMeasuredDimension(w, height);
            }
        }
        else
        {
            // Until a video size is set, the view takes the full size it is offered.
            setMeasuredDimension(w, h);
        }
    }

    public void setOnSpreadHeightListener(SpreadHeightListener listener)
    {
        this.spreadListener = listener;
    }

    public interface SpreadHeightListener {}

    public View getView()
    {
        return this;
    }
}
