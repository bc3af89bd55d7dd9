package com.alritec.cubicscube3dfullhd.core.gl.opengles20;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.core.common.RawResourceReader;

public class ShadersManager {
	
	/**
	 * These names must match the identifiers in the shader source used for location lookups.
	 */
	public static final String U_MVPMATRIX = "uMVPMatrix";
	public static final String V_POSITION = "vPosition";
	public static final String V_COLOR = "vColor";
	public static final String A_POSITION = "a_Position";
	public static final String A_COLOR = "a_Color";	
	
	/**
	 * Position is multiplied by the MVP matrix only; there is no per-vertex colour.
	 */
	public static final String vertexShaderCode =
	    // This matrix member variable provides a hook to manipulate
	    // the coordinates of the objects that use this vertex shader
    "uniform mat4 " + U_MVPMATRIX + ";"
								    
    + "attribute vec4 " + V_POSITION + ";"
    + "void main() {"
    // Умножим координату вершин на матрицу для получения координат вершин в точке обзора (последовательно)
    + "  gl_Position = " + U_MVPMATRIX + " * " + V_POSITION + ";" +
      "}";

	/**
	 * One uniform colour covers each draw. GLSL ES fragment shaders need a default float
	 * precision, hence the mediump line.
	 */
	public static final String fragmentShaderCode =
		"precision mediump float;"
	  + "uniform vec4 " + V_COLOR + ";"
	  + "void main() {"
	  + "  gl_FragColor = " + V_COLOR + ";" +
	    "}";

	
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static int loadShader(int type, String shaderCode){ 
		int shader = GLES20.glCreateShader(type); 
		// add the source code to the shader and compile it
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);
		// Compile status is not checked here; the caller gets the handle either way.
		return shader;
	}
	
	/**
	 * Reads shader source from raw resources instead of the inline strings above.
	 */
	public static String getVertexShader(Context context) {
		return RawResourceReader.readTextFileFromRawResource(context, R.raw.per_pixel_vertex_shader_rk);
	}
	
	public static String getFragmentShader(Context context) {
		return RawResourceReader.readTextFileFromRawResource(context, R.raw.per_pixel_fragment_shader_rk);
	}
}
