/*
 * Runs Main and the address picker under Robolectric against the test backend. It covers the
 * update check and download, push registration and notification intents, location upload, the map
 * with nearby drivers, and address search. Before each test the backend starts and
 * setFirstResumeApp is called on the app. Every screen opens through open, which records its
 * controller so closeAll can destroy it after the test and reset the upgrade answer to softType 0.
 * Tests advance the main looper with TestHost.idleUntil or later and set device fixes through the
 * shadow LocationManager. They read results back from views, the AMap instance, shadows of started
 * intents and the backend's user info.
 */
package dradavio.hzy.app

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.google.gson.JsonParser
import com.liulishuo.filedownloader.services.FileDownloadService
import dradavio.hzy.app.base.App
import dradavio.hzy.app.main.DaijiaDetailActivity
import dradavio.hzy.app.main.MainDaijiaBotFragment
import dradavio.hzy.app.main.MainFragment
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.networklibrary.base.TipDialogFragment
import hzy.app.networklibrary.download.DownloadAppUtils2
import hzy.app.networklibrary.download.MyService
import hzy.app.networklibrary.download.UpdateAppUtils2
import hzy.app.networklibrary.util.setFirstResumeApp
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

/** The update check, location upload, push, the main map with nearby drivers and the address picker. */
@RunWith(RobolectricTestRunner::class)
class MainTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun backend() {
        TestHost.start()
        // Set before any activity is built, so every launch in the test sees it.
        app.setFirstResumeApp()
    }

    /** Screens of one test leave EventBus (shared by the tests) when it ends. */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun closeAll() {
        // Puts the backend's upgrade answer back to softType 0, so an upgrade offered in one test
        // is cleared when it ends.
        TestHost.standin("setUpgrade", "softType" to "0")
        // Reversed so screens opened later go first. runCatching keeps one failing teardown from
        // stopping the rest.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * setup takes the screen through create, start, resume and visible; the controller is kept for
     * closeAll.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    /** The device's fix, as the host sets it (合肥市人民政府 by default). */
    private fun locate(lat: Double = 31.8206, lon: Double = 117.2272) {
        // Both location permissions are granted first. The fix's time and elapsedRealtimeNanos are
        // both set to now, so it carries a current timestamp on both clocks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
    }

    private fun launchMain(intent: Intent = Intent(app, MainActivity::class.java)) = open(MainActivity::class.java, intent)

    private fun user(token: String) = JsonParser().parse(TestHost.post("consumer/user/info", token)).asJsonObject["data"].asJsonObject

    /**
     * Takes the first MainFragment in Main's fragment manager and the AMap of its map view; this
     * fails if Main has not added that fragment yet.
     */
    private fun map(act: MainActivity): AMap =
        act.supportFragmentManager.fragments.filterIsInstance<MainFragment>().first().view!!.findViewById<TextureMapView>(R.id.mapview).map

    @Suppress("UNCHECKED_CAST")
    private fun markerCount(map: AMap) = (AMap::class.java.getDeclaredField("markers").apply { isAccessible = true }.get(map) as List<*>).size

    /**
     * MainDaijiaBotFragment sits in MainFragment's child fragment manager, not in Main's.
     */
    private fun panel(act: MainActivity) = act.supportFragmentManager.fragments.filterIsInstance<MainFragment>().first()
        .childFragmentManager.fragments.filterIsInstance<MainDaijiaBotFragment>().first()

    /**
     * Advances the main looper's clock by three seconds and runs tasks posted with a delay up to
     * that.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)

    @Test
    fun mainMapCentresOnTheUserShowsNearbyDriversAndFillsTheStart() {
        val token = TestHost.signIn(app, "13900050001")
        locate()
        val act = launchMain()
        val map = map(act)
        val start = panel(act).view!!.findViewById<TextView>(R.id.chufadi_text)
        // Polls up to ten seconds until at least six markers are on the map and the start text is
        // filled; both depend on requests that follow the fix.
        assertTrue(TestHost.idleUntil(10000) { markerCount(map) >= 6 && start.text.isNotEmpty() })
        assertEquals(31.8206, map.cameraPosition.target.latitude, 1e-4)
        assertEquals(117.2272, map.cameraPosition.target.longitude, 1e-4)
        assertEquals("你将从 合肥市人民政府 出发", start.text.toString())
        // The backend holds the fix's latitude to within 1e-5, so the location was uploaded for
        // this logged-in user.
        assertEquals(31.8206, user(token)["lat"].asDouble, 1e-5)
        // The first Back press leaves Main running; only the second finishes it.
        act.onBackPressed()
        assertFalse(act.isFinishing)
        act.onBackPressed()
        assertTrue(act.isFinishing)
    }

    @Test
    fun newerVersionIsDownloadedAndOpensTheInstaller() {
        val upgrade = TestHost.standin("setUpgrade", "softType" to "2", "version" to "1.1", "description" to "修复问题", "isForceUpdating" to "false")
        // Downloads the file the backend will offer, to compare byte for byte with what the app
        // saves and hands to the installer.
        val apk = URL(JsonParser().parse(upgrade).asJsonObject["data"].asJsonObject["downloadUrl"].asString).readBytes()
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        TestHost.signIn(app, "13900050002")
        // A later start of the app: App.onCreate runs init (FileDownloader's setup) once the first-run dialog was answered.
        (app as App).init()
        // The system's part: it binds FileDownloader's service as the manifest declares it (here in this process) and starts MyService when asked.
        val downloader = ComponentName(app, FileDownloadService.SeparateProcessService::class.java)
        // The manifest puts the downloader service in the package's :filedownloader process. The
        // test checks that, then binds the service in this process, since Robolectric runs a
        // single process.
        assertEquals("${app.packageName}:filedownloader", app.packageManager.getServiceInfo(downloader, 0).processName)
        shadowOf(app).setComponentNameAndServiceForBindService(downloader, Robolectric.setupService(FileDownloadService.SeparateProcessService::class.java).onBind(Intent()))
        val act = launchMain()
        var dialog: DialogFragment? = null
        assertTrue(TestHost.idleUntil { (act.supportFragmentManager.findFragmentByTag(UpdateAppUtils2::class.java.name) as DialogFragment?).also { dialog = it } != null })
        val content = dialog!!.dialog.findViewById<TextView>(R.id.content_text).text.toString()
        assertEquals("发现新版本 V1.1\n修复问题", content)
        assertEquals("立即更新", dialog!!.dialog.findViewById<TextView>(R.id.confirm_text).text.toString())
        assertEquals(View.VISIBLE, dialog!!.dialog.findViewById<View>(R.id.cancel_text).visibility)
        // Main asks to start MyService. Robolectric only records that, so the test creates the
        // service and runs one start command itself, with start id 1.
        val myService = shadowOf(app).nextStartedService
        assertEquals(MyService::class.java.name, myService.component!!.className)
        Robolectric.buildService(MyService::class.java, myService).create().startCommand(0, 1)

        dialog!!.dialog.findViewById<View>(R.id.confirm_text).performClick()
        val started = mutableListOf<Intent>()
        // Drains every started activity into started while polling up to 20 s, until one with
        // ACTION_VIEW appears.
        assertTrue(TestHost.idleUntil(20000) { generateSequence { shadowOf(app).nextStartedActivity }.toCollection(started).any { it.action == Intent.ACTION_VIEW } })
        assertTrue(File(DownloadAppUtils2.downloadUpdateApkFilePath!!).readBytes().contentEquals(apk))
        // A broadcast whose action is hzy.update plus the package name, carrying progress 100,
        // marks the finished download.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "hzy.update.${app.packageName}" && it.getIntExtra("progress", 0) == 100 })
        val install = started.first { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install intent's uri must open through the content resolver to the same bytes as the
        // downloaded file.
        assertTrue(app.contentResolver.openInputStream(install.data!!)!!.readBytes().contentEquals(apk))
    }

    @Test
    fun updateCheckComparesTheVersionAndAsksForInstallPermission() {
        TestHost.signIn(app, "13900050003")
        // With softType 1 and version 1.0, neither the update dialog nor the permission tip may
        // appear within the 1.5 s waited below.
        TestHost.standin("setUpgrade", "softType" to "1", "version" to "1.0")
        val same = launchMain()
        TestHost.idleUntil(1500) { false }
        assertNull(same.supportFragmentManager.findFragmentByTag(UpdateAppUtils2::class.java.name))
        assertNull(same.supportFragmentManager.findFragmentByTag(TipDialogFragment::class.java.name))

        // softType 3 with isForceUpdating true shows the update dialog without its cancel button.
        TestHost.standin("setUpgrade", "softType" to "3", "isForceUpdating" to "true")
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val forced = launchMain()
        assertTrue(TestHost.idleUntil { forced.supportFragmentManager.findFragmentByTag(UpdateAppUtils2::class.java.name) != null })
        val dialog = forced.supportFragmentManager.findFragmentByTag(UpdateAppUtils2::class.java.name) as DialogFragment
        assertEquals(View.GONE, dialog.dialog.findViewById<View>(R.id.cancel_text).visibility)

        // Without permission to install packages, Main shows a tip first. Its confirm opens
        // settings for a result with request code 10012.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        val noPermission = launchMain()
        assertTrue(TestHost.idleUntil { noPermission.supportFragmentManager.findFragmentByTag(TipDialogFragment::class.java.name) != null })
        val tip = noPermission.supportFragmentManager.findFragmentByTag(TipDialogFragment::class.java.name) as DialogFragment
        tip.dialog.findViewById<View>(R.id.confirm_text).performClick()
        val settings = shadowOf(noPermission).nextStartedActivityForResult
        assertEquals(10012, settings.requestCode)
        // The user allows installs; Settings answers RESULT_OK with no Intent.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(noPermission).receiveResult(settings.intent, Activity.RESULT_OK, null)
        // Back from settings with installs now allowed, Main shows the update dialog.
        assertTrue(TestHost.idleUntil { noPermission.supportFragmentManager.findFragmentByTag(UpdateAppUtils2::class.java.name) != null })
        val update = noPermission.supportFragmentManager.findFragmentByTag(UpdateAppUtils2::class.java.name) as DialogFragment
        assertTrue(update.dialog.findViewById<TextView>(R.id.content_text).text.startsWith("发现新版本"))
    }

    @Test
    fun pushIdIsUploadedOnMainAndANotificationOpensItsOrder() {
        val token = TestHost.signIn(app, "13900050004")
        (app as App).init()
        // After init the push library reports a non-empty registration id, which Main must upload.
        val id = JPushInterface.getRegistrationID(app)
        assertTrue(id.isNotEmpty())
        // The push extra is JSON with type 1 and an orderId; Main must open the detail screen with
        // that orderId.
        val intent = Intent(app, MainActivity::class.java).putExtra("cn.jpush.android.EXTRA", "{\"type\":1,\"orderId\":\"2024010112345678\"}")
        val act = launchMain(intent)
        // Drained right after setup without idling, so the detail screen must start while Main is
        // being created. The whole list becomes the assertion message if the detail is missing.
        val all = generateSequence { shadowOf(act).nextStartedActivity }.toList()
        val started = all.firstOrNull { it.component?.className == DaijiaDetailActivity::class.java.name }
        assertTrue(all.toString(), started != null)
        assertEquals("2024010112345678", started!!.getStringExtra("orderId"))
        // The upload comes later, so the backend's registrationId is polled until it equals the
        // local id.
        assertTrue(TestHost.idleUntil { user(token)["registrationId"].asString == id })
    }

    @Test
    fun locationIsUploadedOnlyWhenLoggedInAndOnlyWhenItChanges() {
        val token = TestHost.signIn(app, "13900050005")
        // Clearing the token makes Main run as a guest while the backend account still exists.
        app.setToken("")
        locate()
        val guest = launchMain()
        val start = panel(guest).view!!.findViewById<TextView>(R.id.chufadi_text)
        assertTrue(TestHost.idleUntil(10000) { start.text.isNotEmpty() })
        // The guest's fix leaves the account's latitude at 0.0.
        assertEquals(0.0, user(token)["lat"].asDouble, 0.0)
        guest.finish()

        // The guest's 401 cleared the login; the user signs in again.
        app.setToken(token)
        app.setPhone("13900050005")
        app.setUserId(user(token)["id"].asInt)
        val act = launchMain()
        // Signed in again, the same fix is uploaded and the latitude turns non-zero.
        assertTrue(TestHost.idleUntil(10000) { user(token)["lat"].asDouble != 0.0 })
        // The same fix again uploads nothing: the backend keeps what it was told since.
        TestHost.post("consumer/user/update_info", token, "lat" to "1", "lon" to "1")
        // Three seconds of looper time plus one second of real time give Main a chance to upload
        // again. A latitude still at 1.0 shows it did not.
        later()
        TestHost.idleUntil(1000) { false }
        assertEquals(1.0, user(token)["lat"].asDouble, 0.0)
        // A fix at another point must be uploaded; its latitude 31.8393 replaces the 1.0 set
        // above.
        locate(31.8393, 117.2657)
        later()
        assertTrue(TestHost.idleUntil { user(token)["lat"].asDouble == 31.8393 })
        // Main is still shown, so the upload came from the screen that kept running.
        assertTrue(act.window.decorView.isShown)
    }

    @Test
    fun aFailedFixSaysLocationFailed() {
        // Permissions are granted but no fix is simulated, so the picker's location request fails
        // and the city label shows "定位失败".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        TestHost.signIn(app, "13900050006")
        val main = launchMain()
        val search = open(SearchAddressActivity::class.java, Intent(main, SearchAddressActivity::class.java)
            .putExtra("searchHint", "搜索地址").putExtra("city", "").putExtra("eventType", "x"))
        val city = search.findViewById<TextView>(R.id.address_area_text_top)
        assertTrue(TestHost.idleUntil { city.text.toString() == "定位失败" })
    }

    @Test
    fun addressPickerSearchesByKeywordAndReturnsThePickedPlace() {
        TestHost.signIn(app, "13900050007")
        locate()
        val main = launchMain()
        val panel = panel(main)
        val start = panel.view!!.findViewById<TextView>(R.id.chufadi_text)
        assertTrue(TestHost.idleUntil(10000) { start.text.isNotEmpty() })
        // Lets real time pass before the click, for the app's fast-click check, as LoginFlow.click
        // does.
        TestHost.idleUntil(400) { false }
        panel.view!!.findViewById<View>(R.id.chufadi_layout).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SearchAddressActivity::class.java.name, intent.component!!.className)
        val search = open(SearchAddressActivity::class.java, intent)
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        search.findViewById<EditText>(R.id.search_edit).setText("大学")
        assertTrue(TestHost.idleUntil { list.adapter!!.itemCount >= 3 })
        // Measuring with unspecified specs and laying out 1080 by 3000 pixels makes the list
        // create child views for its first rows, which getChildAt reads.
        list.measure(0, 0); list.layout(0, 0, 1080, 3000)
        val names = (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
        assertEquals(listOf("中国科学技术大学(东校区)", "安徽大学(磬苑校区)", "合肥工业大学(屯溪路校区)"), names)
        TestHost.idleUntil(400) { false }
        // Picking a row finishes the picker and sends the chosen name to Main's start text.
        list.getChildAt(0).findViewById<View>(R.id.layout_address).performClick()
        assertTrue(search.isFinishing)
        assertEquals("你将从 中国科学技术大学(东校区) 出发", start.text.toString())
    }

    @Test
    fun addressPickerChecksTheKeywordListsTheMapCentreAndChangesCity() {
        TestHost.signIn(app, "13900050008")
        locate()
        launchMain()
        val search = open(SearchAddressActivity::class.java, Intent(app, SearchAddressActivity::class.java)
            .putExtra("searchHint", "搜索地址").putExtra("city", "合肥市").putExtra("eventType", "x"))
        val edit = search.findViewById<EditText>(R.id.search_edit)
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        edit.setText("合肥南站一二三四五六七八九十")
        // The keyword field keeps 12 characters: "合肥南站" plus the first eight numerals.
        assertEquals("合肥南站一二三四五六七八", edit.text.toString())
        edit.setText("合肥")
        // An emoji appended to the text is refused, and the field stays "合肥".
        edit.text.append("\uD83D\uDE00")
        assertEquals("合肥", edit.text.toString())
        // With an empty keyword, the list shows the places around the map centre rather than
        // search results.
        edit.setText("")
        // Moving the map lists the places around its new centre.
        search.findViewById<TextureMapView>(R.id.mapview).map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(31.8690, 117.2960), 14f))
        assertTrue(TestHost.idleUntil { list.adapter!!.itemCount > 0 })
        list.measure(0, 0); list.layout(0, 0, 1080, 3000)
        assertEquals("淮河路步行街", list.getChildAt(0).findViewById<TextView>(R.id.name).text.toString())
        // Another city from addr.json: the same keyword now finds its places.
        TestHost.idleUntil(400) { false }
        search.findViewById<View>(R.id.address_area_text_top).performClick()
        val picker = ShadowDialog.getLatestDialog()
        val columns = mutableListOf<NumberPicker>()
        // Walks the dialog's views depth first and collects NumberPickers in order: column 0 holds
        // provinces and column 1 cities.
        fun collect(v: View) { if (v is NumberPicker) columns.add(v) else if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(picker.window!!.decorView)
        // Setting value in code selects the province row whose displayed text matches.
        columns[0].value = columns[0].displayedValues.indexOf("江苏省")
        // A wheel turned by hand tells its listener, which refreshes the city column.
        val listener = NumberPicker::class.java.getDeclaredField("mOnValueChangeListener").apply { isAccessible = true }
        (listener.get(columns[0]) as NumberPicker.OnValueChangeListener).onValueChange(columns[0], 0, columns[0].value)
        assertEquals("南京市", columns[1].displayedValues[columns[1].value])
        // Confirms with the dialog's button, found by its text.
        findText(picker.window!!.decorView, "确定")!!.performClick()
        assertEquals("南京市", search.findViewById<TextView>(R.id.address_area_text_top).text.toString())
        // The same kind of keyword search now runs within the new city.
        edit.setText("站")
        assertTrue(TestHost.idleUntil { list.adapter!!.itemCount > 0 })
        list.measure(0, 0); list.layout(0, 0, 1080, 3000)
        val found = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
        assertTrue(found.toString(), "南京南站" in found)
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text. It returns the
     * first match in child order, or null when there is none.
     */
    private fun findText(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }
}
