package nl.dorvoza.regenmelding.gl

/**
 * A GL ES 2 context with its own GL thread.
 */
interface GLContext {
    /**
     * Runs the block on the GL thread with this context current and returns when it is done.
     * Blocks run one after another; an execute inside a block runs at once.
     */
    suspend fun execute(block: suspend () -> Unit)

    /**
     * Called after a frame is drawn.
     */
    fun onRendered()

    suspend fun destroy()
}
