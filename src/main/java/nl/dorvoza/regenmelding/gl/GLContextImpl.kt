package nl.dorvoza.regenmelding.gl

import android.opengl.EGL14
import java.util.concurrent.Executors
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * An EGL context for GL ES 2 on a thread of its own, made with EGL14. The subclass makes the
 * surface through egl; it is made with the context on the first execute, not in the constructor,
 * when the subclass's own fields are not set yet.
 */
abstract class GLContextImpl : GLContext {
    private val executor = Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "GL").apply { isDaemon = true } }
    private val glThread = executor.asCoroutineDispatcher()

    private val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    private var config: android.opengl.EGLConfig? = null
    private var context: android.opengl.EGLContext? = null

    /**
     * A surface made through egl.
     */
    private class Surface(val surface: android.opengl.EGLSurface) : EGLSurface()

    /**
     * The EGL calls that the subclasses make for their surfaces, carried out with EGL14 on this
     * context's display and config.
     */
    protected inner class Egl {
        fun eglCreateWindowSurface(display: EGLDisplay, config: EGLConfig, window: Any, attributes: IntArray?): EGLSurface =
            Surface(EGL14.eglCreateWindowSurface(this@GLContextImpl.display, this@GLContextImpl.config, window, attributes ?: intArrayOf(EGL14.EGL_NONE), 0))

        fun eglCreatePbufferSurface(display: EGLDisplay, config: EGLConfig, attributes: IntArray): EGLSurface =
            Surface(EGL14.eglCreatePbufferSurface(this@GLContextImpl.display, this@GLContextImpl.config, attributes, 0))

        fun eglSwapBuffers(display: EGLDisplay, surface: EGLSurface) =
            EGL14.eglSwapBuffers(this@GLContextImpl.display, (surface as Surface).surface)
    }

    protected val egl = Egl()
    protected val eglDisplay = object : EGLDisplay() {}
    protected lateinit var eglSurface: EGLSurface

    abstract fun createSurface(eglConfig: EGLConfig): EGLSurface

    override fun onRendered() {}

    override suspend fun execute(block: suspend () -> Unit) = withContext(glThread) {
        if (context == null) {
            create()
        }
        block()
    }

    private fun create() {
        EGL14.eglInitialize(display, IntArray(2), 0, IntArray(2), 1)
        val configs = arrayOfNulls<android.opengl.EGLConfig>(1)
        EGL14.eglChooseConfig(display, intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE
        ), 0, configs, 0, 1, IntArray(1), 0)
        config = configs[0]
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        eglSurface = createSurface(object : EGLConfig() {})
        val surface = (eglSurface as Surface).surface
        EGL14.eglMakeCurrent(display, surface, surface, context)
    }

    override suspend fun destroy() {
        withContext(glThread) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(display, (eglSurface as Surface).surface)
            EGL14.eglDestroyContext(display, context)
            context = null
        }
        executor.shutdown()
    }
}
