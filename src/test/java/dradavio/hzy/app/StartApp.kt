package dradavio.hzy.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import dradavio.hzy.app.common.FirstAppTipDialogFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not a test: surefire runs it only when asked with -Dtest=StartApp).
 * The host's part: it starts the backend stand-in, launches the app's launcher activity from the
 * manifest, lets the clock run, answers the first-run dialog as a user would, follows each activity
 * that the app starts, and saves a screenshot of each screen to target/screenshots/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private val dir = File("target/screenshots").apply { mkdirs() }

    @Test
    fun start() {
        TestHost.start()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val seen = mutableListOf<String>()
        // At most 10 screens are followed, so two screens that start each other cannot loop
        // forever.
        while (intent != null && seen.size < 10) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            val act = Robolectric.buildActivity(cls, intent).setup().get()
            // The predicate never holds, so this only runs the clock for the full 1000 before the
            // screenshot.
            TestHost.idleUntil(1000) { false }
            val name = "%02d-%s".format(seen.size + 1, cls.simpleName)
            // Only the first dialog fragment is captured and reported.
            val dialog = (act as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<DialogFragment>()?.firstOrNull()
            screenshot(act, dialog, name)
            seen += cls.name
            println("screen ${seen.size}: ${cls.name}" + (dialog?.let { " with ${it.javaClass.simpleName}" } ?: ""))
            (dialog as? FirstAppTipDialogFragment)?.dialog?.findViewById<View>(R.id.confirm_text)?.performClick()
            var next: Intent? = null
            // The loop ends when no activity is started within 6000, because next stays null.
            TestHost.idleUntil(6000) { next = shadowOf(act).nextStartedActivity; next != null }
            intent = next
        }
        println("screens reached: ${seen.size}; screenshots in ${dir.absolutePath}")
    }

    private fun screenshot(act: Activity, dialog: DialogFragment?, name: String) {
        val root = act.window.decorView
        // createBitmap throws on a zero width or height, which a decor view that is not yet laid
        // out would have.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog?.dialog?.window?.decorView?.let {
            // The dialog's window is drawn centred over the screen, where the phone would show it.
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
