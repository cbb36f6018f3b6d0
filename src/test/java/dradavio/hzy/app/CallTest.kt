/*
 * Drives the ride and designated-driver calling screens under Robolectric against TestHost. Before
 * each test, the needed permissions are granted and a GPS fix is simulated at the start address
 * used by the flows. Helpers follow the app from the main panel through destination picking to the
 * call screens. They also tap with a pause long enough for the app's fast-click guard, read toasts
 * from their custom view, and answer for the camera and the task list. Tests move an order's
 * status on with TestHost's advance call, poll the screen at once with requestData, and compare
 * the screens with the order that orderInfo returns.
 */
package dradavio.hzy.app

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.amap.api.PlaceTable
import com.amap.api.maps.model.Marker
import com.amap.api.track.AMapTrackClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.DialogFragment
import com.google.zxing.client.android.Intents
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.main.DaijiaDetailActivity
import dradavio.hzy.app.main.DaijiaFirstActivity
import dradavio.hzy.app.main.DaijiaoPersonInfoActivity
import dradavio.hzy.app.main.HujiaodaijiaActivity2
import dradavio.hzy.app.main.HujiaodjFragment2
import dradavio.hzy.app.main.MainDaijiaBotFragment2
import dradavio.hzy.app.main.PriceGuizeActivity
import dradavio.hzy.app.main.PriceShowActivity
import dradavio.hzy.app.mine.OrderListActivity
import dradavio.hzy.app.qrcode.MyCodeCaptureActivity
import dradavio.hzy.app.qrcode.zxing.QRCodeUtil
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import java.io.File
import dradavio.hzy.app.main.HujiaodaijiaActivity
import dradavio.hzy.app.main.HujiaodjFragment
import dradavio.hzy.app.main.MainDaijiaBotFragment
import dradavio.hzy.app.main.MainFragment
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.util.setFirstResumeApp
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Calling a ride or a designated driver and following the order. */
@RunWith(RobolectricTestRunner::class)
class CallTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by signIn and used for the backend calls the tests make themselves.
     */
    private var token = ""

    @Before
    fun backend() {
        TestHost.start()
        app.setFirstResumeApp()
        // Location, camera, phone and storage permissions are granted up front, so no permission
        // prompt stops a flow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // These coordinates match the start that the reminder test sends with 合肥市人民政府 as its
        // address, the start the panel is expected to show.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.8206; longitude = 117.2272; time = System.currentTimeMillis() }
        // The shadow LocationManager reports this fix to the app's location requests.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(here)
    }

    @After
    fun settle() = TestHost.settle()

    private fun signIn(phone: String) { token = TestHost.signIn(app, phone) }

    /**
     * Parses a backend response body into a Gson object.
     */
    private fun json(s: String): JsonObject = JsonParser().parse(s).asJsonObject

    /**
     * Reads the order back from the backend with the signed-in token and returns its data object.
     */
    private fun order(id: String) = json(TestHost.post("consumer/order/orderInfo", token, "orderId" to id))["data"].asJsonObject

    /** Taps as a user would: the app ignores a second tap within its fast-click delay. */
    private fun tap(v: View) {
        // The condition is always false, so idleUntil only lets time pass, up to 350 ms, before
        // the click.
        TestHost.idleUntil(350) { false }
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue(v.performClick())
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Builds the event the destination picker would send from a named PlaceTable entry; first
     * throws if no entry has that name.
     */
    private fun place(name: String, eventType: String) = PlaceTable.PLACES.first { it.name == name }.let {
        SearchAddressEvent().apply {
            setEventType(eventType); setAddressName(it.name); setAddressCity(it.city); setAddressProvince(it.province)
            setLatitude(it.lat); setLongitude(it.lng)
        }
    }

    /**
     * The first child fragment; callers use it to reach the panel nested in a screen's fragment.
     */
    private fun child(f: Fragment) = f.childFragmentManager.fragments.first()

    /** Starts what [act] started last, the way the phone would. */
    private fun <T : Activity> follow(act: Activity, cls: Class<T>): T {
        val next = shadowOf(act).nextStartedActivity
        // Fails unless the last started activity is cls. That same intent starts the new activity,
        // so its extras reach it.
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** The app's toasts carry their own view. */
    private fun toast(): String? {
        // Runs pending main-looper work, so a toast posted just before is counted.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Gives null when no toast was shown or its view has no message text.
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_widget_message)?.text?.toString()
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The panel is the first child of the MainFragment among the activity's fragments.
     */
    private fun mainPanel(main: MainActivity) = child(main.supportFragmentManager.fragments.first { it is MainFragment }) as MainDaijiaBotFragment

    /** The start is filled from the located place; the destination comes back from the picker as its event. */
    private fun pickDestination(act: Activity, panel: Fragment, name: String = "合肥站") {
        // Waits until the panel shows the start located from the simulated fix.
        assertTrue(TestHost.idleUntil { text(panel.view!!, R.id.chufadi_text).contains("合肥市人民政府") })
        tap(panel.view!!.findViewById(R.id.mudidi_layout))
        // The panel's own event type from the picker intent is sent back with the place, so the
        // panel takes it as its destination.
        EventBus.getDefault().post(place(name, shadowOf(act).nextStartedActivity.getStringExtra("eventType")))
    }

    /** The ride call screen as the main panel opens it, its route planned and estimated. */
    private fun callRide(main: MainActivity): Pair<HujiaodaijiaActivity, HujiaodjFragment> {
        pickDestination(main, mainPanel(main))
        val call = follow(main, HujiaodaijiaActivity::class.java)
        val frag = child(call.supportFragmentManager.fragments.first()) as HujiaodjFragment
        val v = frag.view!!
        // The call screen is ready once its confirm button is visible and a price estimate is
        // shown.
        assertTrue(TestHost.idleUntil { v.findViewById<View>(R.id.confirm_text).visibility == View.VISIBLE && text(v, R.id.yuji_price_text).isNotEmpty() })
        return call to frag
    }

    private fun daijiaFirst(main: MainActivity): Pair<DaijiaFirstActivity, MainDaijiaBotFragment2> {
        // The designated-driver entry on the main panel opens its own first screen with its own
        // panel.
        tap(mainPanel(main).view!!.findViewById(R.id.daijia_text_bot))
        val first = follow(main, DaijiaFirstActivity::class.java)
        return first to child(first.supportFragmentManager.fragments.first()) as MainDaijiaBotFragment2
    }

    private fun callDaijia(first: DaijiaFirstActivity): Pair<HujiaodaijiaActivity2, HujiaodjFragment2> {
        val call = follow(first, HujiaodaijiaActivity2::class.java)
        val frag = child(call.supportFragmentManager.fragments.first()) as HujiaodjFragment2
        // Unlike the ride screen, only the confirm button is waited for here.
        assertTrue(TestHost.idleUntil { frag.view!!.findViewById<View>(R.id.confirm_text).visibility == View.VISIBLE })
        return call to frag
    }

    /** Taps the scan icon; the camera is the host's part: the capture screen answers with the code's text. */
    private fun scan(act: Activity, code: String) {
        tap(act.findViewById(R.id.saoyisao_img))
        // The scan icon starts the capture screen for a result. That request is answered with
        // RESULT_OK and the code under zxing's scan result key.
        val scan = shadowOf(act).nextStartedActivityForResult
        assertEquals(MyCodeCaptureActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(act).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, code))
    }

    /** The host's part: the task list names [act] as the screen in front. */
    private fun foreground(act: Activity) {
        // Only topActivity is set, and the shadow ActivityManager then reports this single task.
        val task = android.app.ActivityManager.RunningTaskInfo().apply { topActivity = act.componentName }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager).setTasks(listOf(task))
    }

    private fun confirmDialog(fm: android.support.v4.app.FragmentManager): View {
        // The wait's result is not asserted; if the dialog is missing, the cast below fails
        // instead.
        TestHost.idleUntil { fm.findFragmentByTag(AppTipDialogFragment::class.java.name) != null }
        return (fm.findFragmentByTag(AppTipDialogFragment::class.java.name) as DialogFragment).dialog.findViewById(R.id.confirm_text)
    }

    @Test
    fun rideIsCalledFromTheMainPanelAndFollowedThroughEachStatus() {
        signIn("13700001701")
        val main = main()
        val (call, frag) = callRide(main)
        val v = frag.view!!
        tap(v.findViewById(R.id.confirm_text))
        // Waits for both the order id and the waiting-for-acceptance layout.
        assertTrue(TestHost.idleUntil { frag.orderId.isNotEmpty() && v.findViewById<View>(R.id.dengdai_jiedan_root_layout).visibility == View.VISIBLE })
        val id = frag.orderId
        // An order called from the main panel has type 0 on the backend.
        assertEquals(0, order(id)["type"].asInt)
        val title = call.findViewById<TextView>(R.id.biaoti_text)
        assertEquals("等待接单", title.text.toString())
        // the driver accepts: the 10 s poll shows him coming
        TestHost.standin("advance", "orderId" to id)
        val accepted = order(id)
        val driver = accepted["orderDriverList"].asJsonArray[0].asJsonObject["driverInfo"].asJsonObject
        // the driver's side records his track; the screen finds him on it and moves his car
        AMapTrackClient.recordPoint(0, driver["userId"].asString, accepted["trackIdDriver"].asLong, driver["lat"].asDouble, driver["lon"].asDouble, System.currentTimeMillis())
        // The 12 s limit leaves room for one poll before the title changes.
        assertTrue(TestHost.idleUntil(12000) { title.text.toString() == "等待司机" })
        assertEquals(driver["nickname"].asString, text(v, R.id.daijia_text))
        // markerMove is private in MainFragment, so it is read by reflection from the fragment
        // that holds this one.
        val car = MainFragment::class.java.getDeclaredField("markerMove").apply { isAccessible = true }
        val map = frag.parentFragment!!
        assertTrue(TestHost.idleUntil { car.get(map) != null })
        val before = (car.get(map) as Marker).position
        // The driver's marker has to leave its first position.
        assertTrue(TestHost.idleUntil { (car.get(map) as Marker).position != before })
        tap(v.findViewById(R.id.bodahaoma))
        // Calling the driver starts a tel: intent with his number, and emergency help dials 110.
        assertEquals("tel:" + driver["tel"].asString, shadowOf(call).nextStartedActivity.data.toString())
        tap(v.findViewById(R.id.jinjiqiuzhu))
        assertEquals("tel:110", shadowOf(call).nextStartedActivity.data.toString())
        // Each advance moves the status up by one, and requestData polls at once instead of
        // waiting, e.g. status 2 titles the screen 行程等待.
        for ((status, header) in listOf(2 to "行程等待", 3 to "行程开始", 4 to "行程结束")) {
            TestHost.standin("advance", "orderId" to id)
            frag.requestData()
            // The header is the assertion message, so a failure names the step that stalled.
            assertTrue(header, TestHost.idleUntil { title.text.toString() == header })
            assertEquals(status, order(id)["status"].asInt)
        }
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.zhifu_text).visibility)
        // Once the trip has ended, paying is offered and cancelling is not.
        assertEquals(View.GONE, v.findViewById<View>(R.id.quxiao_text).visibility)
        // paid in cash: the next poll opens the order's detail
        TestHost.post("consumer/order/payOrder", token, "orderId" to id, "paymentType" to "3")
        frag.requestData()
        // After payment the call screen finishes, and the last activity it started has to be the
        // order detail.
        assertTrue(TestHost.idleUntil { call.isFinishing })
        assertEquals(DaijiaDetailActivity::class.java.name, shadowOf(call).nextStartedActivity.component!!.className)
    }

    @Test
    fun scannedDriverCodeShowsHisCardAndTheNextOrderGoesToHim() {
        signIn("13700001801")
        val (first, panel) = daijiaFirst(main())
        // The driver's code carries his id as objectId, 103 here.
        scan(first, "chengbao://driver?objectId=103&objectType=1")
        assertTrue(TestHost.idleUntil { first.findViewById<View>(R.id.user_info_layout_driver).visibility == View.VISIBLE })
        assertEquals("张师傅", text(first.window.decorView, R.id.name_text_dirver))
        // The scanned driver becomes the one the next order is sent to.
        assertEquals(103, first.getZhidingDriverId())
        pickDestination(first, panel)
        val (call, frag) = callDaijia(first)
        tap(frag.view!!.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { frag.orderId.isNotEmpty() })
        TestHost.standin("advance", "orderId" to frag.orderId)
        // One advance assigns a driver, and it has to be driver 103.
        assertEquals(103, order(frag.orderId)["orderDriverList"].asJsonArray[0].asJsonObject["driverId"].asInt)
        // The order is cancelled so the account is not left with an open order.
        TestHost.post("consumer/order/orderCancel", token, "orderId" to frag.orderId)
    }

    @Test
    fun designatedDriverIsCalledInRealTimeAndCancelledWithItsConfirm() {
        signIn("13700001901")
        val (first, panel) = daijiaFirst(main())
        pickDestination(first, panel)
        val (call, frag) = callDaijia(first)
        val v = frag.view!!
        assertEquals("呼叫代驾", text(v, R.id.confirm_text))
        tap(v.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { frag.orderId.isNotEmpty() && v.findViewById<View>(R.id.dengdai_jiedan_root_layout).visibility == View.VISIBLE })
        val id = frag.orderId
        // A designated driver called in real time gives type 1.
        assertEquals(1, order(id)["type"].asInt)
        tap(v.findViewById(R.id.quxiao_text_dengdai))
        // Cancelling asks first; the order only changes after the dialog's confirm is tapped.
        tap(confirmDialog(frag.childFragmentManager))
        // Waits for status 11 on the backend together with the calling layout coming back.
        assertTrue(TestHost.idleUntil { order(id)["status"].asInt == 11 && v.findViewById<View>(R.id.hujiao_root_layout).visibility == View.VISIBLE })
    }

    @Test
    fun designatedDriverIsCalledForAnotherPassenger() {
        signIn("13700002001")
        val (first, panel) = daijiaFirst(main())
        val pv = panel.view!!
        // The second tab calls for another passenger.
        pv.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        pickDestination(first, panel)
        // Picking a destination on that tab before passenger info is filled in shows this toast.
        assertEquals("请填写代叫乘客信息", toast())
        tap(pv.findViewById(R.id.daijiao_person_info_text))
        val info = follow(first, DaijiaoPersonInfoActivity::class.java)
        val phone = info.findViewById<TextView>(R.id.phone_edit)
        // An empty number and a too-short number each get their own toast.
        for ((typed, says) in listOf("" to "请输入乘车人手机号码", "1370000" to "请输入正确的手机号码")) {
            phone.text = typed
            tap(info.findViewById(R.id.confirm_text))
            assertEquals(says, toast())
        }
        phone.text = "13911112020"
        info.findViewById<TextView>(R.id.name_edit).text = "王小二"
        tap(info.findViewById(R.id.confirm_text))
        // Valid details close the passenger info screen.
        assertTrue(info.isFinishing)
        val (call, frag) = callDaijia(first)
        tap(frag.view!!.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { frag.orderId.isNotEmpty() })
        val o = order(frag.orderId)
        // Calling for another passenger gives type 3, and the backend's orderDetail stores the
        // entered phone and name.
        assertEquals(3, o["type"].asInt)
        assertEquals("13911112020", o["orderDetail"].asJsonObject["tel"].asString)
        assertEquals("王小二", o["orderDetail"].asJsonObject["name"].asString)
    }

    @Test
    fun estimateShowsItsFeeBreakdownAndThePricingRules() {
        signIn("13700002101")
        val (call, frag) = callRide(main())
        val v = frag.view!!
        tap(v.findViewById(R.id.yuji_price_text))
        val show = follow(call, PriceShowActivity::class.java)
        val intent = show.intent
        // The distance extra is divided by 1000, and the duration extra by 60 and rounded, e.g.
        // 5400 gives 5.4 and 1530 gives 26, since 25.5 rounds up.
        val km = intent.getIntExtra("distance", 0) / 1000.0
        assertTrue(km > 0)
        // The same estimate is requested from the backend to compare with both screens.
        val predicted = json(TestHost.post("consumer/order/predictOrderInfo", token, "distance" to km.toString(),
                "duration" to Math.round(intent.getIntExtra("duration", 0) / 60.0).toString(), "type" to "0"))["data"].asJsonObject
        assertTrue(TestHost.idleUntil { text(show.window.decorView, R.id.yugu_feiyong_text).isNotEmpty() })
        // The call screen shows the sum through formatPrice, and the fee screen through
        // formatPrice with true plus 元.
        assertEquals(hzy.app.networklibrary.util.AppUtil.formatPrice(predicted["orderSum"].asDouble), text(v, R.id.yuji_price_text))
        assertEquals(hzy.app.networklibrary.util.AppUtil.formatPrice(predicted["orderSum"].asDouble, true) + "元", text(show.window.decorView, R.id.yugu_feiyong_text))
        tap(show.findViewById(R.id.fabiao_text))
        val rules = follow(show, PriceGuizeActivity::class.java)
        // The pricing rules screen loads from the backend, so its per-minute line is waited for.
        assertTrue(TestHost.idleUntil { text(rules.window.decorView, R.id.shichang_money_text).startsWith("每分钟加收") })
        assertEquals(View.VISIBLE, rules.findViewById<View>(R.id.chuxing_price_layout).visibility)
    }

    @Test
    fun unfinishedOrderReminderOpensTheDesignatedDriverTab() {
        signIn("13700002201")
        // An unfinished type 1 order exists before the main screen opens, so the main screen shows
        // its reminder dialog.
        TestHost.post("consumer/order/createOrder", token, "startLat" to "31.8206", "startLon" to "117.2272", "startAddr" to "合肥市人民政府",
                "endLat" to "31.8834", "endLon" to "117.3095", "endAddr" to "合肥站", "type" to "1")
        val main = main()
        tap(confirmDialog(main.supportFragmentManager))
        val next = shadowOf(main).nextStartedActivity
        assertEquals(OrderListActivity::class.java.name, next.component!!.className)
        // Confirming opens the order list with position 1, the tab for designated-driver orders.
        assertEquals(1, next.getIntExtra("position", 0))
    }

    @Test
    fun cancelIsOfferedWhileWaitingAndRefusedOnceTheTripRuns() {
        signIn("13700001702")
        val (call, frag) = callRide(main())
        val v = frag.view!!
        tap(v.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { frag.orderId.isNotEmpty() })
        val id = frag.orderId
        // driver coming: cancel sits on the driver's card, asks first, and the screen goes back to calling
        TestHost.standin("advance", "orderId" to id)
        frag.requestData()
        assertTrue(TestHost.idleUntil { v.findViewById<View>(R.id.quxiao_text).visibility == View.VISIBLE })
        tap(v.findViewById(R.id.quxiao_text))
        // The tap only opens the dialog, so the order is still at status 1.
        assertEquals(1, order(id)["status"].asInt)
        tap(confirmDialog(frag.childFragmentManager))
        // After confirming, the backend reports 11 and the screen drops its order id.
        assertTrue(TestHost.idleUntil { order(id)["status"].asInt == 11 && frag.orderId.isEmpty() })
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.hujiao_root_layout).visibility)
        // a new order under way offers no cancel
        tap(v.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { frag.orderId.isNotEmpty() })
        val id2 = frag.orderId
        // Three advances bring the new order to the state the screen titles 行程开始.
        repeat(3) { TestHost.standin("advance", "orderId" to id2) }
        frag.requestData()
        assertTrue(TestHost.idleUntil { call.findViewById<TextView>(R.id.biaoti_text).text.toString() == "行程开始" })
        assertEquals(View.GONE, v.findViewById<View>(R.id.quxiao_text).visibility)
    }

    @Test
    fun orderCancelledElsewhereIsShownOnTheNextPoll() {
        signIn("13700001703")
        val (call, frag) = callRide(main())
        tap(frag.view!!.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { frag.orderId.isNotEmpty() })
        TestHost.post("consumer/order/orderCancel", token, "orderId" to frag.orderId)
        frag.requestData()
        // The cancel made through the backend alone shows up as a toast on the next poll.
        assertTrue(TestHost.idleUntil { toast() == "出行已取消" })
        // The screen drops the cancelled order's id.
        assertEquals("", frag.orderId)
    }

    @Test
    fun scannedTextsOtherThanADriversCodeAreRefused() {
        signIn("13700001802")
        val main = main()
        val (first, _) = daijiaFirst(main)
        // Driver id 0 and plain text both have to be refused. ShadowToast.reset clears earlier
        // toasts, so only this scan's toast is read.
        for ((act, text) in listOf(main to "chengbao://driver?objectId=0&objectType=1", first to "hello")) {
            ShadowToast.reset()
            scan(act, text)
            // The scanned text doubles as the failure message.
            assertEquals(text, "无效二维码", toast())
        }
        // a driver who takes only the other kind of order is refused
        foreground(main)
        scan(main, "chengbao://driver?objectId=103&objectType=1")
        assertTrue(TestHost.idleUntil { toast() == "司机不接出行单" })
        foreground(first)
        scan(first, "chengbao://driver?objectId=102&objectType=1")
        assertTrue(TestHost.idleUntil { toast() == "司机不接代驾单" })
        // A refused driver's card stays hidden.
        assertEquals(View.GONE, first.findViewById<View>(R.id.user_info_layout_driver).visibility)
    }

    @Test
    fun albumImageIsDecodedWithZxing() {
        // The capture screen is built directly, without going through the scan icon.
        val scan = Robolectric.buildActivity(MyCodeCaptureActivity::class.java).setup().get()
        val file = File(app.cacheDir, "code.png")
        // Writes a QR image of a driver code into the cache for the album pick to return.
        file.outputStream().use { QRCodeUtil.createQRCodeBitmap("chengbao://driver?objectId=5&objectType=1", 300).compress(Bitmap.CompressFormat.PNG, 100, it) }
        tap(scan.findViewById(R.id.fabiao_text))
        val pick = shadowOf(scan).nextStartedActivityForResult
        // The album pick is answered with the file's URI, and the screen is expected to decode it
        // and finish with the text under content.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertTrue(TestHost.idleUntil { scan.isFinishing })
        assertEquals("chengbao://driver?objectId=5&objectType=1", shadowOf(scan).resultIntent.getStringExtra("content"))
    }
}
