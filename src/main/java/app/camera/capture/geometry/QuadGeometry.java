/*
 * Full-screen quad for drawing a texture: four clip-space vertices plus matching texture
 * coordinates, flipped vertically when asked. A caller binds the position and texture-coordinate
 * buffers to its program's attribute locations, then calls draw to issue the triangle strip.
 */
package app.camera.capture.geometry;

import android.opengl.GLES20;

import app.camera.listeners.Analytics;
import com.lens.app.core.rotation.FrameData;
import app.display.GeometryFactory;

import java.nio.FloatBuffer;

public class QuadGeometry
{
    public FloatBuffer vertexBuffer;
    public final float[] vertexCoords;
    public FloatBuffer texCoordBuffer;

    public QuadGeometry(boolean flip)
    {
        // Bottom-left, bottom-right, top-left, top-right with z = 0; as a strip, the triangles
        // (0,1,2) and (1,2,3) cover the whole [-1, 1] square.
        vertexCoords = new float[] {
            -1.0f, -1.0f, 0.0f,
             1.0f, -1.0f, 0.0f,
            -1.0f,  1.0f, 0.0f,
             1.0f,  1.0f, 0.0f,
        };

        vertexBuffer = Analytics.toFloatBuffer(vertexCoords, 0);

        // With flip set, the texture coordinates are inverted on the vertical axis (the last
        // getRotation flag).
        if (flip)
        {
            float[] texCoords = GeometryFactory.getRotation(FrameData.NORMAL, false, true);
            texCoordBuffer = Analytics.toFloatBuffer(texCoords, 0);
        }
        else
        {
            texCoordBuffer = Analytics.toFloatBuffer(GeometryFactory.TEXTURE_COORDS, 0);
        }
    }

    public void bindPosition(int location)
    {
        if (vertexBuffer != null != false)
        {
            // Rewound because glVertexAttribPointer reads from the buffer's current position; each
            // vertex is 3 tightly packed floats (stride 0).
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            Analytics.clearGlErrors();
            GLES20.glEnableVertexAttribArray(location);
            Analytics.clearGlErrors();
        }
    }

    public void bindTexCoord(int location)
    {
        if (texCoordBuffer != null != false)
        {
            texCoordBuffer.position(0);
            // Each vertex has 2 floats (s, t), one pair for each of the four positions.
            GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            Analytics.clearGlErrors();
            GLES20.glEnableVertexAttribArray(location);
            Analytics.clearGlErrors();
        }
    }

    public void draw()
    {
        // Four vertices make two triangles, drawn with whatever program and attribute arrays are
        // bound at the time.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
