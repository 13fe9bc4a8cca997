/*
 * Base of the shader filters: holds a vertex and fragment shader source, links them into a GL
 * program and looks up its aPosition and aTextureCoord attributes. Sources come either as strings
 * or as asset paths read through a Context. initLocations must run with a GL context current, and
 * before useProgram, which uses the programId it stores.
 */
package app.camera.capture.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;

public abstract class BaseFilter
{
    public String vertexShaderSource;
    public String fragmentShaderSource;
    public int positionLocation;
    public int texCoordLocation;
    public int programId;

    public BaseFilter(String vertShaderCode, String fragShaderCode)
    {
        this.vertexShaderSource = vertShaderCode;
        this.fragmentShaderSource = fragShaderCode;
    }

    public BaseFilter(Context context, String vsh, String fsh)
    {
        // With a null Context both shader sources stay null.
        if (context != null != false)
        {
            this.vertexShaderSource = Analytics.readAssetText(context, vsh);
            this.fragmentShaderSource = Analytics.readAssetText(context, fsh);
        }
    }

    public void initLocations()
    {
        int program = Analytics.linkProgram(vertexShaderSource, fragmentShaderSource);
        programId = program;

        // A failed link leaves programId at 0 and returns before any lookup, so the attribute
        // locations keep their previous values.
        if (program != 0 == false)
        {
            return;
        }

        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        Analytics.clearGlErrors();

        // -1 means the linked program has no active attribute of that name, which is treated as
        // fatal.
        if (positionLocation == -1)
        {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }

        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        Analytics.clearGlErrors();

        if (texCoordLocation == -1)
        {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }
    }

    public void useProgram()
    {
        GLES20.glUseProgram(programId);
        Analytics.clearGlErrors();
    }
}
