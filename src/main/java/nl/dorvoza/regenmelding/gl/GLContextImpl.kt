package nl.dorvoza.regenmelding.gl

import java.util.concurrent.Executors
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * An EGL context for GL ES 2 on a thread of its own. The subclass makes the surface; it is made
 * with the context on the first execute, not in the constructor, when the subclass's own fields
 * are not set yet.
 */
abstract class GLContextImpl : GLContext {
    private val executor = Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "GL").apply { isDaemon = true } }
    private val glThread = executor.asCoroutineDispatcher()

    protected val egl = EGLContext.getEGL() as EGL10
    protected val eglDisplay: EGLDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
    protected var eglSurface: EGLSurface = EGL10.EGL_NO_SURFACE
    private var eglContext: EGLContext = EGL10.EGL_NO_CONTEXT

    abstract fun createSurface(eglConfig: EGLConfig): EGLSurface

    override fun onRendered() {}

    override suspend fun execute(block: suspend () -> Unit) = withContext(glThread) {
        if (eglContext == EGL10.EGL_NO_CONTEXT) {
            create()
        }
        block()
    }

    private fun create() {
        egl.eglInitialize(eglDisplay, IntArray(2))
        val configs = arrayOfNulls<EGLConfig>(1)
        egl.eglChooseConfig(eglDisplay, intArrayOf(
            EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
        ), configs, 1, IntArray(1))
        val config = configs[0]!!
        eglContext = egl.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT,
            intArrayOf(EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE))
        eglSurface = createSurface(config)
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)
    }

    override suspend fun destroy() {
        withContext(glThread) {
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
            egl.eglDestroySurface(eglDisplay, eglSurface)
            egl.eglDestroyContext(eglDisplay, eglContext)
            eglSurface = EGL10.EGL_NO_SURFACE
            eglContext = EGL10.EGL_NO_CONTEXT
        }
        executor.shutdown()
    }

    private companion object {
        const val EGL_OPENGL_ES2_BIT = 4
        const val EGL_CONTEXT_CLIENT_VERSION = 0x3098
    }
}
