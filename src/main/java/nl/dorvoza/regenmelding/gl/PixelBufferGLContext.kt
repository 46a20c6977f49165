/*
 * Renders off screen into an EGL pixel buffer of fixed size and reads it back as a Bitmap. Factory
 * builds the private implementation, whose createSurface asks EGL for a pbuffer surface of the
 * given width and height; getBitmap copies that surface's pixels into a bitmap.
 */
package nl.dorvoza.regenmelding.gl

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.EGL14
import android.opengl.GLES20
import java.nio.ByteBuffer
import javax.inject.Inject
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLSurface

interface PixelBufferGLContext : GLContext {

    class Factory @Inject constructor() {
        fun create(width: Int, height: Int): PixelBufferGLContext {
            return PixelBufferGLContextImpl(width, height)
        }
    }

    private class PixelBufferGLContextImpl(private val width: Int, private val height: Int) : GLContextImpl(), PixelBufferGLContext {
        override fun createSurface(eglConfig: EGLConfig): EGLSurface {
            val attributes = intArrayOf(
                EGL14.EGL_WIDTH, width,
                EGL14.EGL_HEIGHT, height,
                EGL14.EGL_NONE
            )
            return egl.eglCreatePbufferSurface(eglDisplay, eglConfig, attributes)
        }

        override suspend fun getBitmap(): Bitmap {
            // Four bytes per RGBA pixel; for example, a 256 x 256 surface needs 262144 bytes.
            val buffer = ByteBuffer.allocate(width * height * 4)
            // Only the pixel read happens inside execute; the bitmap copy and the flip below run
            // after it returns.
            execute {
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
            }

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                copyPixelsFromBuffer(buffer)
            }

            // GL rows start at the bottom, so flip vertically
            val flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, Matrix().apply {
                postScale(1f, -1f)
            }, true)
            // The unflipped copy is recycled at once, and only the flipped, filtered bitmap is
            // returned.
            bitmap.recycle()

            return flipped
        }
    }

    suspend fun getBitmap(): Bitmap
}
