/*
 * Runs the app once and reports what it shows instead of asserting. It places the device, starts
 * the activity named by the launch intent, and waits for the first download and the temperature.
 * It then prints the clock three times a second apart, the server's requests, and the texts on
 * screen before and after the settings panel opens. The screenshot is drawn from the window's
 * decor view while the panel is open.
 */
package nl.dorvoza.regenmelding

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The start: the stub server runs, the app starts as Android starts it, and once the first
 * download is in, the main screen's texts are printed and a screenshot goes to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        println("Server: ${Host.server.url()}")
        Host.locateDevice(52.09, 5.12)
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The class comes from the launch intent, so the test starts whatever the manifest
        // launches.
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        val progress = activity.findViewById<View>(R.id.download_progress)!!
        val time = activity.findViewById<TextView>(R.id.time_label)!!
        Host.waitUntil { progress.visibility == View.GONE && time.text.isNotEmpty() }
        Host.waitUntil { activity.findViewById<View>(R.id.temperature_label)!!.isShown }

        repeat(3) {
            println("Time: ${time.text}")
            Host.idleFor(1000)
        }
        println("Requests: ${Host.server.requestPaths()}")
        println("Main screen:")
        visibleTexts(activity.window.decorView).forEach { println("  $it") }

        activity.findViewById<View>(R.id.menu_button)!!.performClick()
        Host.idleFor(1000)
        println("Settings panel:")
        visibleTexts(activity.window.decorView).forEach { println("  $it") }

        // Native graphics mode lets draw produce real pixels in the bitmap.
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target directory must already exist, or opening the stream throws.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }

    /**
     * Collects non-empty TextView texts depth-first in child order. It skips views that are not
     * shown or have no visible area, so a hidden group hides all its children.
     */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
