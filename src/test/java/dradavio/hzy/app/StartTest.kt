/*
 * Drives the splash screen under Robolectric against the test backend through each start path. The
 * paths are a first run with the consent dialog accepted or declined, a later run with no cached
 * ad, a cached ad with its countdown, skip and tap, and an ad from the backend being stored for
 * the next launch. Each test writes the stored preferences before launching, because the splash
 * reads them during setup.
 */
package dradavio.hzy.app

import android.support.v4.app.DialogFragment
import android.view.View
import dradavio.hzy.app.common.FirstAppTipDialogFragment
import dradavio.hzy.app.common.SplashActivity
import dradavio.hzy.app.common.WebViewActivity
import dradavio.hzy.app.login.auth.OneKeyLoginActivity
import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.getSplashSkipHtml
import hzy.app.networklibrary.util.getSplashUrl
import hzy.app.networklibrary.util.setFirstResumeApp
import hzy.app.networklibrary.util.setSplashSkipHtml
import hzy.app.networklibrary.util.setSplashUrl
import hzy.app.networklibrary.view.TextViewApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The first-run privacy dialog, then on past the splash, and the splash ad. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * A getter, so each use fetches the application of the test now running rather than holding
     * one from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun backend() = TestHost.start()

    /**
     * Waits briefly after each test so that late network answers land here and not in the next
     * test's launch.
     */
    @After
    fun settle() = TestHost.settle()

    /**
     * setup() runs create, start and resume, so the dialog and the ad views already exist when
     * this returns.
     */
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * The dialog is looked up by its class name used as the fragment tag; the result is null when
     * no dialog was shown.
     */
    private fun privacyDialog(act: SplashActivity) =
        act.supportFragmentManager.findFragmentByTag(FirstAppTipDialogFragment::class.java.name) as DialogFragment?

    @Test
    fun firstStartAsksForConsentAndAcceptingGoesOnToLogin() {
        val act = launch()
        val dialog = privacyDialog(act)!!
        // Accepting must clear the first-run flag at once; the move on to login only happens later
        // on the looper, so it is polled for.
        dialog.dialog.findViewById<View>(R.id.confirm_text).performClick()
        assertFalse(app.getFirstResumeApp())
        assertTrue(TestHost.idleUntil { act.isFinishing })
        assertEquals(OneKeyLoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun decliningThePrivacyDialogClosesTheApp() {
        val act = launch()
        // Declining finishes the splash straight away, starts nothing and leaves the flag set, so
        // the dialog comes back on the next launch.
        privacyDialog(act)!!.dialog.findViewById<View>(R.id.cancel_text).performClick()
        assertTrue(act.isFinishing)
        assertTrue(app.getFirstResumeApp())
        assertNull(shadowOf(act).nextStartedActivity)
    }

    @Test
    fun laterStartSkipsTheDialogAndWithoutAdGoesStraightOn() {
        // Marks the first run as done, so the splash skips the consent dialog.
        app.setFirstResumeApp()
        val act = launch()
        assertNull(privacyDialog(act))
        // With no ad URL stored, the skip layout stays invisible and the splash moves on by
        // itself.
        assertEquals(View.INVISIBLE, act.findViewById<View>(R.id.tiaoguo_tip_layout).visibility)
        assertTrue(TestHost.idleUntil { act.isFinishing })
        assertEquals(OneKeyLoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun cachedAdShowsItsCountdownAndSkipGoesOnAtOnce() {
        app.setFirstResumeApp()
        app.setSplashUrl("file:///android_asset/none.png")
        val act = launch()
        val skip = act.findViewById<TextViewApp>(R.id.tiaoguo)
        // The countdown label starts at three seconds, and a tap on it leaves the splash at once
        // without waiting out the count.
        assertEquals("跳过 | 3S", skip.text.toString())
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.tiaoguo_tip_layout).visibility)
        skip.performClick()
        assertTrue(act.isFinishing)
        assertEquals(OneKeyLoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun tappingTheAdOpensItsPage() {
        app.setFirstResumeApp()
        app.setSplashUrl("file:///android_asset/none.png")
        app.setSplashSkipHtml("http://127.0.0.1/ad.html")
        val act = launch()
        act.findViewById<View>(R.id.splash_img).performClick()
        // Drains every started intent, because tapping the ad may start more than one activity;
        // the list is printed if the check fails.
        val started = generateSequence { shadowOf(act).nextStartedActivity }.map { it.component!!.className }.toList()
        assertTrue(started.toString(), WebViewActivity::class.java.name in started)
    }

    @Test
    fun theBackendsAdIsCachedForTheNextLaunch() {
        // Has the backend hand out a banner; the finally block resets it to an empty URL so later
        // tests launch without this ad.
        TestHost.standin("setBanner", "url" to "http://127.0.0.1/ad.png", "skipHtml" to "http://127.0.0.1/ad.html", "type" to "0")
        try {
            app.setFirstResumeApp()
            app.setSplashUrl("file:///android_asset/old.png")
            launch()
            // The old cached URL is replaced only once the backend's answer arrives, so the new
            // value is polled for.
            assertTrue(TestHost.idleUntil { app.getSplashUrl() == "http://127.0.0.1/ad.png" })
            assertEquals("http://127.0.0.1/ad.html", app.getSplashSkipHtml())
        } finally {
            TestHost.standin("setBanner", "url" to "", "type" to "0")
        }
    }
}
