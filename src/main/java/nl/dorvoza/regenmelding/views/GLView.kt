/*
 * A transparent TextureView that creates a ViewGLContext when its surface appears and runs all GL
 * work through Scope.background and the context's execute. The viewport tracks the surface size, a
 * caller-supplied initializer runs right after the first viewport is set, and the deinitializer
 * runs before the context is destroyed and the surface released.
 */
package nl.dorvoza.regenmelding.views

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.util.AttributeSet
import android.view.TextureView
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.gl.GLContext
import nl.dorvoza.regenmelding.gl.ViewGLContext

class GLView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener {

    private val scope = Scope()
    private var glContext: ViewGLContext? = null

    /**
     * Setting this also runs the new initializer at once on a context that already exists;
     * otherwise it runs later from onSurfaceTextureAvailable.
     */
    var glContextInitializer: suspend (GLContext) -> Unit = {}
        set(value) {
            field = value
            scope.background {
                glContext?.let {
                    it.execute {
                        value.invoke(it)
                    }
                }
            }
        }

    var glContextDeinitializer: suspend (GLContext) -> Unit = {}

    init {
        surfaceTextureListener = this
        isOpaque = false
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        val context = ViewGLContext(surface)
        // Stored before the background block so size changes and a newly set initializer can reach
        // this context.
        glContext = context

        scope.background {
            context.execute {
                GLES20.glViewport(0, 0, width, height)

                glContextInitializer.invoke(context)
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        scope.background {
            glContext?.execute {
                GLES20.glViewport(0, 0, width, height)
            }
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // The context is taken now, so a surface that arrives before the block runs keeps its own.
        val context = glContext
        glContext = null
        scope.background {
            context?.let { it ->
                glContextDeinitializer(it)
                it.destroy()
            }

            surface.release()
        }

        // False tells TextureView not to release the SurfaceTexture itself; the background block
        // releases it after the context is destroyed.
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}
