/*
 * Renders into a window surface backed by the given SurfaceTexture, and swaps EGL buffers after
 * each frame so the drawing becomes visible.
 */
package nl.dorvoza.regenmelding.gl

import android.graphics.SurfaceTexture
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLSurface

class ViewGLContext(private val surfaceTexture: SurfaceTexture) : GLContextImpl() {
    override fun createSurface(eglConfig: EGLConfig): EGLSurface {
        return egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, null)
    }

    override fun onRendered() {
        egl.eglSwapBuffers(eglDisplay, eglSurface)
    }
}
