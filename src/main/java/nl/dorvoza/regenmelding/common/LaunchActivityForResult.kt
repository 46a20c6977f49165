/*
 * Wraps the activity result registry in a suspending call: it registers the contract under a
 * throwaway key, launches it, and resumes the caller with the output when the callback fires.
 */
package nl.dorvoza.regenmelding.common

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun <O> ComponentActivity.launchActivityForResult(contract: ActivityResultContract<Unit, O>) =
    launchActivityForResult(contract, Unit)

suspend fun <I, O> ComponentActivity.launchActivityForResult(
    contract: ActivityResultContract<I, O>,
    input: I
): O {
    return suspendCoroutine { continuation ->
        // Random five-letter key for registering with the activity result registry
        val key = ((1..5).map { ('a'..'z').random() }.joinToString(""))
        // lateinit lets the callback refer to the launcher it is being assigned to, so it can
        // unregister itself after resuming.
        lateinit var launcher: ActivityResultLauncher<I>
        launcher = activityResultRegistry.register(key, contract) { output ->
            continuation.resume(output)
            launcher.unregister()
        }
        launcher.launch(input)
    }
}
