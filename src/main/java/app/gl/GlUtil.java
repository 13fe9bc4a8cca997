/*
 * Small OpenGL ES 2.0 helpers: compiling a shader, uploading vertex data into a buffer object, and
 * setting texture filtering and edge clamping.
 */
package app.gl;

import android.opengl.GLES20;
import android.util.Log;

import app.helper.ViewStringHelper;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * 	OpenGL 方法集合
 */
public class GlUtil {
	/**
	 * Load shaders
	 * @param shaderCode
	 * @param shaderType
	 * @return 着色器句柄，编译失败时为 0
	 */
	public static int loadShader(String shaderCode, int shaderType) {
		// Needs a current GL context. On a compile failure the info log goes to the debug log and
		// 0 is returned.
		int[] infoStatus = new int[1];
		int shaderVal = GLES20.glCreateShader(shaderType);

		GLES20.glShaderSource(shaderVal, shaderCode);

		GLES20.glCompileShader(shaderVal);

		GLES20.glGetShaderiv(shaderVal, GLES20.GL_COMPILE_STATUS, infoStatus, 0);
		if (infoStatus[0] != 0) {
			return shaderVal;
		}
		Log.d("Load Shader Failed",
				ViewStringHelper.newBuilderFrom("Compilation\n").append(GLES20.glGetShaderInfoLog(shaderVal)).toString());

		return 0;
	}

	public static int createVertexBuffer(float[] vertices) {
		// Four bytes per float, so 8 floats need a 32-byte direct buffer, the kind GL reads from.
		FloatBuffer vertexBuffer = ViewStringHelper.wrapBufferFormat(ByteBuffer.allocateDirect(vertices.length * 4));
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		int[] vboHandle = new int[1];
		GLES20.glGenBuffers(1, vboHandle, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboHandle[0]);
		
		// capacity counts floats, so the byte size is again length × 4.
		int size = vertexBuffer.capacity() * 4;
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, size, vertexBuffer, GLES20.GL_STREAM_DRAW);

		// Unbinding afterwards keeps later array-buffer calls from changing this buffer; the
		// returned handle must be bound again before drawing.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		
		return vboHandle[0];
	}

	/* 	设置纹理的配置
		* mag、min 为放大、缩小时的过滤方式，如 GLES20.GL_NEAREST 或 GLES20.GL_LINEAR；边缘使用 GL_CLAMP_TO_EDGE */
	public static void setTextureParameters(int texTarget, int mag, int min) {
		GLES20.glTexParameterf(texTarget, GLES20.GL_TEXTURE_MAG_FILTER, mag);
		GLES20.glTexParameterf(texTarget, GLES20.GL_TEXTURE_MIN_FILTER, min);
		GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}
}
