package nl.dorvoza.regenmelding.gl

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/**
 * A GL program made of the subclass's vertex and fragment shaders. Every call must run with a
 * current GL context, that is inside GLContext.execute.
 */
abstract class GLProgram {
    /**
     * Each value is the texture unit of its ordinal.
     */
    enum class Texture { FADE_OUT, FADE_IN, PRECACHE, FLOW, LEGEND, LIGHTNING }

    private var programId = 0

    abstract fun getVertexShaderSource(): String
    abstract fun getFragmentShaderSource(): String

    protected fun initializeProgram() {
        programId = GLES20.glCreateProgram()
        GLES20.glAttachShader(programId, compileShader(GLES20.GL_VERTEX_SHADER, getVertexShaderSource()))
        GLES20.glAttachShader(programId, compileShader(GLES20.GL_FRAGMENT_SHADER, getFragmentShaderSource()))
        GLES20.glLinkProgram(programId)
    }

    private fun compileShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        return shader
    }

    protected fun useProgram(block: (programId: Int) -> Unit) {
        GLES20.glUseProgram(programId)
        block(programId)
    }

    open fun deinitialize() {
        GLES20.glDeleteProgram(programId)
    }

    /**
     * Uploads the bitmap into the texture bound to the unit of the given texture; the bitmap may
     * be recycled once this returns.
     */
    fun loadTexture(texture: Texture, bitmap: Bitmap) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + texture.ordinal)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
    }
}
