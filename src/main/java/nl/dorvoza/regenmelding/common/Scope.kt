package nl.dorvoza.regenmelding.common

import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Starts work on the UI thread (the main Looper) or in the background. Unscoped: each injection
 * gets its own, and cancel() stops everything it started that has not finished.
 */
class Scope @Inject constructor() {
    private val job = SupervisorJob()
    private val coroutineScope = CoroutineScope(job)

    val uiContext: CoroutineContext = Dispatchers.Main
    val backgroundContext: CoroutineContext = Dispatchers.Default

    fun ui(block: suspend () -> Unit): Job = coroutineScope.launch(uiContext) { block() }

    /**
     * With a parent the block runs as its child instead, so completing and joining the parent
     * waits for it.
     */
    fun background(parent: Job? = null, block: suspend () -> Unit): Job =
        coroutineScope.launch(backgroundContext + (parent ?: EmptyCoroutineContext)) { block() }

    fun <T> async(block: suspend () -> T): Deferred<T> = coroutineScope.async(backgroundContext) { block() }

    fun <T> uiAsync(block: suspend () -> T): Deferred<T> = coroutineScope.async(uiContext) { block() }

    fun cancel() = job.cancel()
}
