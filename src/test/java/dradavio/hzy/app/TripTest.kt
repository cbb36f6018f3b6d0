/*
 * Exercises the order screens end to end against the test backend: the trip list with paging,
 * delete and cancel, the order detail, paying with a coupon choice, rating with a photo, and the
 * banned-word check. Trip holds the shared steps: orders are created and advanced through backend
 * calls, and activities are launched with string or boolean extras. Each test signs in its own
 * phone number so its orders stay apart, builds backend state before opening a screen, and then
 * polls with idleUntil until the screen shows it. Started activities are read from the shadow's
 * queue, and each read removes what it returns.
 */
package dradavio.hzy.app

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.main.DaijiaDetailActivity
import dradavio.hzy.app.main.DaijiaPingjiaActivity
import dradavio.hzy.app.main.HujiaodaijiaActivity
import dradavio.hzy.app.main.HujiaodaijiaActivity2
import dradavio.hzy.app.main.PriceShowActivity
import dradavio.hzy.app.main.ZhifuDaijiaActivity
import dradavio.hzy.app.mine.DjqDetailActivity
import dradavio.hzy.app.mine.DjqListActivity
import dradavio.hzy.app.mine.OrderListActivity
import dradavio.hzy.app.mine.OrderListFragment
import dradavio.hzy.app.star.Star
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MinganciUtil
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Helpers shared by the trip and coupon tests: orders made and stepped through the backend, taps, toasts. */
object Trip {
    val app: Context get() = RuntimeEnvironment.getApplication()

    fun json(s: String): JsonObject = JsonParser().parse(s).asJsonObject
    /**
     * Both throw if the body is not a JSON object.
     */
    fun data(s: String): JsonObject = json(s).getAsJsonObject("data")

    /** Creates an order through the backend and steps it [steps] times (4 = finished, waiting for payment). */
    fun order(token: String, type: Int = 0, steps: Int = 0, km: String = "8"): String {
        // The trip runs from the first to the second address at the distance given in km; the
        // backend returns the new order's id under data.orderId.
        val id = data(TestHost.post("consumer/order/createOrder", token, "type" to "$type", "distance" to km,
            "startLat" to "39.9087", "startLon" to "116.3971", "startAddr" to "天安门", "startLocationAddr" to "北京市",
            "endLat" to "39.95", "endLon" to "116.45", "endAddr" to "三里屯", "endLocationAddr" to "北京市"))["orderId"].asString
        // Each advance call moves the order one step further on the backend.
        repeat(steps) { TestHost.standin("advance", "orderId" to id) }
        return id
    }

    fun info(token: String, id: String) = data(TestHost.post("consumer/order/orderInfo", token, "orderId" to id))

    /** Taps as a user would: after the app's double-tap guard has let go. */
    fun tap(v: View) {
        // Waits 350 ms of real time while the looper runs, so the click is not taken as a second
        // tap.
        TestHost.idleUntil(350) { false }
        assertTrue(v.performClick())
    }

    /**
     * Returns the first text in the latest toast's view, searched depth first; it is null when
     * there is no toast or its view is not a ViewGroup.
     */
    fun toast(): String? = (ShadowToast.getLatestToast()?.view as? ViewGroup)?.let { texts(it).firstOrNull() }

    /**
     * TextView is checked first, so EditTexts and buttons count as text; views of any other kind
     * add nothing.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Empties the queue of started activities, so a later call sees only activities started after
     * this one.
     */
    fun started(act: Activity): List<Intent> = generateSequence { shadowOf(act).nextStartedActivity }.toList()

    fun <T : Activity> launch(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, cls)
        // Booleans become boolean extras and every other value becomes a string extra, so an order
        // id always arrives as a String.
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun confirmDialog(act: android.support.v4.app.FragmentActivity): String {
        val tag = AppTipDialogFragment::class.java.name
        // The dialog is added on a later looper turn, so its tag is polled for before the fragment
        // is cast.
        assertTrue(TestHost.idleUntil { act.supportFragmentManager.findFragmentByTag(tag) != null })
        val f = act.supportFragmentManager.findFragmentByTag(tag) as AppTipDialogFragment
        // Picks the question line, which is the first text starting with 确定 and ending with an
        // ASCII question mark, and returns it so the caller can check which action was confirmed.
        val text = texts(f.dialog.window!!.decorView).first { it.startsWith("确定") && it.endsWith("?") }
        tap(f.dialog.findViewById(R.id.confirm_text))
        return text
    }
}

@RunWith(RobolectricTestRunner::class)
class TripTest {
    private val app get() = Trip.app

    @Before
    fun backend() = TestHost.start()

    @After
    fun settle() = TestHost.settle()

    /**
     * Relies on each tab's fragment carrying its tab index as the entryType argument; first()
     * throws if that fragment has not been created yet.
     */
    private fun rows(act: OrderListActivity, tab: Int): RecyclerView {
        act.findViewById<ViewPager>(R.id.viewpager).currentItem = tab
        val f = act.supportFragmentManager.fragments.filterIsInstance<OrderListFragment>().first { it.arguments!!.getInt("entryType") == tab }
        return f.view!!.findViewById(R.id.recycler_view)
    }

    private fun row(list: RecyclerView, i: Int): View {
        // Rows off screen have no view holder, so the list is scrolled and the test waits until
        // position i is bound; if it never is, the !! below throws.
        list.scrollToPosition(i)
        TestHost.idleUntil { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun statusOf(list: RecyclerView, i: Int) = row(list, i).findViewById<TextView>(R.id.status_tip_text).text.toString()

    /** Pulls the list up past its end, as a finger does to load the next page. */
    private fun pullUp(list: RecyclerView) {
        // Scrolls to the last row first, so the drag starts with the list at its end.
        row(list, list.adapter!!.itemCount - 1)
        val srl = list.parent as View
        val t = SystemClock.uptimeMillis()
        val x = srl.width / 2f
        // A drag from 80% of the height upward in ten moves of 40 px: on a 640 px view it runs
        // from 512 to 112.
        val y = srl.height * 0.8f
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40f, 0))
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400f, 0))
    }

    @Test
    fun tripHistoryPagesReopensOpensDetailCancelsAndDeletes() {
        val token = TestHost.signIn(app, "13700000701")
        // Eleven cancelled orders overflow a ten-row page, and one order of type 1 sits in the
        // second tab.
        val done = (1..11).map { Trip.order(token).also { id -> TestHost.post("consumer/order/orderCancel", token, "orderId" to id) } }
        val running = Trip.order(token, type = 1)
        val act = Robolectric.buildActivity(OrderListActivity::class.java, Intent(app, OrderListActivity::class.java)).setup().get()

        val rides = rows(act, 0)
        // The first page shows ten rows, and pulling up loads the eleventh; row 0 is the newest
        // order, done.last().
        assertTrue(TestHost.idleUntil { rides.adapter!!.itemCount == 10 })
        assertEquals("已取消", statusOf(rides, 0))
        pullUp(rides)
        assertTrue("second page", TestHost.idleUntil { rides.adapter!!.itemCount == 11 })

        Trip.tap(row(rides, 0))
        assertEquals(listOf(DaijiaDetailActivity::class.java.name to done.last()),
            Trip.started(act).map { it.component!!.className to it.getStringExtra("orderId") })
        // A long press on an ended order offers deletion; after confirming, both the list and the
        // backend hold ten orders.
        assertTrue(row(rides, 0).performLongClick())
        assertEquals("确定删除订单吗?", Trip.confirmDialog(act))
        assertTrue(TestHost.idleUntil { rides.adapter!!.itemCount == 10 })
        assertEquals(10, Trip.data(TestHost.post("consumer/order/orderList", token, "type" to "0", "limit" to "20"))["list"].asJsonArray.size())

        val drives = rows(act, 1)
        assertTrue(TestHost.idleUntil { drives.adapter?.itemCount == 1 })
        assertEquals("待接单", statusOf(drives, 0))
        Trip.tap(row(drives, 0))
        assertEquals(HujiaodaijiaActivity2::class.java.name, Trip.started(act).single().component!!.className)
        // A long press on the waiting order offers cancellation instead, and the row then shows
        // the cancelled status.
        assertTrue(row(drives, 0).performLongClick())
        assertEquals("确定取消订单吗?", Trip.confirmDialog(act))
        assertTrue(TestHost.idleUntil { statusOf(drives, 0) == "已取消" })
        // The backend's own status for the order has to change as well, not only the row.
        assertEquals(11, Trip.info(token, running)["status"].asInt)
    }

    @Test
    fun orderDetailShowsRoutePriceDriverCopiesNumberAndSendsRunningOrdersToTheirCallScreen() {
        val token = TestHost.signIn(app, "13700000702")
        // Claims a coupon and pays a finished order with it, so the detail has a reduced price
        // next to a struck-through full one.
        TestHost.post("consumer/user/receiveNewUserCoupon", token, "couponId" to "1")
        val id = Trip.order(token, steps = 4)
        val coupon = Trip.data(TestHost.post("consumer/user/userCoupon_list", token))["list"].asJsonArray[0].asJsonObject["id"].asString
        TestHost.post("consumer/order/payOrder", token, "orderId" to id, "paymentType" to "3", "userCouponId" to coupon)
        val paid = Trip.info(token, id)

        val act = Trip.launch(DaijiaDetailActivity::class.java, "orderId" to id, "title" to "订单详情")
        assertTrue(TestHost.idleUntil { act.findViewById<TextView>(R.id.order_status_text)?.text == "订单已完成" })
        assertEquals("天安门", act.findViewById<TextView>(R.id.chufadi_text).text.toString())
        assertEquals("三里屯", act.findViewById<TextView>(R.id.mudidi_text).text.toString())
        // Expected prices come from the backend's figures through the app's own formatPrice, so
        // rounding matches what the screen shows.
        assertEquals(AppUtil.formatPrice(paid["actualPaymentSum"].asDouble), act.findViewById<TextView>(R.id.real_price_text).text.toString())
        val old = act.findViewById<TextView>(R.id.old_price_text)
        assertEquals(View.VISIBLE, old.visibility)
        assertTrue(old.paint.isStrikeThruText)
        assertEquals("${AppUtil.formatPrice(paid["orderSum"].asDouble)}元", old.text.toString())
        assertEquals("支付方式：线下支付", act.findViewById<TextView>(R.id.zhifufangshi_text).text.toString())
        val driver = paid.getAsJsonArray("orderDriverList")[0].asJsonObject.getAsJsonObject("driverInfo")["nickname"].asString
        assertEquals(driver, act.findViewById<TextView>(R.id.daijia_text).text.toString())
        // Tapping the order number copies the id to the clipboard and shows a toast.
        Trip.tap(act.findViewById(R.id.dingdanbianhao_text))
        assertEquals(id, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())
        assertEquals("订单编号已复制", Trip.toast())
        Trip.tap(act.findViewById(R.id.zhifu_layout))
        assertEquals(PriceShowActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)

        val running = Trip.order(token, steps = 1)
        // An order advanced only one step is still running, so the detail finishes and hands its
        // id on to HujiaodaijiaActivity.
        val redirect = Trip.launch(DaijiaDetailActivity::class.java, "orderId" to running, "title" to "订单详情")
        assertTrue(TestHost.idleUntil { redirect.isFinishing })
        val next = shadowOf(redirect).nextStartedActivity
        assertEquals(HujiaodaijiaActivity::class.java.name to running, next.component!!.className to next.getStringExtra("orderId"))
    }

    @Test
    fun payingPicksTheBestCouponLetsAnotherOrNoneBeChosenAndOnlyTheBackendSettles() {
        val token = TestHost.signIn(app, "13700000703")
        TestHost.post("consumer/user/receiveNewUserCoupon", token, "couponId" to "1")
        TestHost.post("consumer/order/payOrder", token, "orderId" to Trip.order(token, steps = 4, km = "60"), "paymentType" to "3")
        TestHost.post("consumer/integralorder/createOrder", token, "type" to "0", "items" to "[{\"goodsId\":6,\"num\":1}]")
        val id = Trip.order(token, steps = 4, km = "15")
        val sum = Trip.info(token, id)["orderSum"].asDouble
        // The two coupons are modelled as capped rates: for a sum of 40, best is min(8, 10) = 8
        // and other is min(6, 15) = 6, so the screen should preselect the first.
        val best = Math.min(sum * 0.2, 10.0)
        val other = Math.min(sum * 0.15, 15.0)
        assertTrue("the new-user coupon saves more here", best > other && sum >= 20)

        val act = Trip.launch(ZhifuDaijiaActivity::class.java, "orderId" to id)
        val price = act.findViewById<TextView>(R.id.real_price_text)
        // The price shown first must already subtract the best coupon.
        assertTrue(TestHost.idleUntil { price.text == AppUtil.formatPrice(sum - best) })
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.old_price_text).visibility)

        Trip.tap(act.findViewById(R.id.daijinquan_text))
        val pick = shadowOf(act).nextStartedActivity
        assertEquals(DjqListActivity::class.java.name, pick.component!!.className)
        val list = Robolectric.buildActivity(DjqListActivity::class.java, pick).setup().get()
        val coupons = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The coupon list holds two coupons, and choosing the second one through its detail screen
        // closes both screens and reprices with other.
        assertTrue(TestHost.idleUntil { coupons.adapter?.itemCount == 2 })
        coupons.scrollToPosition(1)
        TestHost.idleUntil { coupons.findViewHolderForAdapterPosition(1) != null }
        Trip.tap(coupons.findViewHolderForAdapterPosition(1)!!.itemView)
        val detail = Robolectric.buildActivity(DjqDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        Trip.tap(detail.findViewById(R.id.confirm_text))
        assertTrue(list.isFinishing && detail.isFinishing)
        assertTrue(TestHost.idleUntil { price.text == AppUtil.formatPrice(sum - other) })

        // Reopens the list from the same intent; the header action chooses no coupon, which shows
        // the full sum and hides the old price.
        val none = Robolectric.buildActivity(DjqListActivity::class.java, pick).setup().get()
        Trip.tap(none.findViewById<hzy.app.networklibrary.view.LayoutHeader>(R.id.layout_header).getFabiaoText())
        assertEquals(AppUtil.formatPrice(sum), price.text.toString())
        assertEquals(View.GONE, act.findViewById<View>(R.id.old_price_text).visibility)

        // With neither payment app installed, these choices only show a toast, and the backend
        // still reports the order unpaid.
        Trip.tap(act.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { Trip.toast() == "需要安装支付宝应用" })
        Trip.tap(act.findViewById(R.id.weixin_zhifu))
        Trip.tap(act.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { Trip.toast() == "需要安装微信应用" })
        assertEquals(0, Trip.info(token, id)["paymentStatus"].asInt)

        // The xianjin_zhifu choice settles through the backend, finishes the screen, and opens the
        // rating screen for this order.
        Trip.tap(act.findViewById(R.id.xianjin_zhifu))
        Trip.tap(act.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { act.isFinishing })
        assertEquals("支付成功", Trip.toast())
        val comment = shadowOf(act).nextStartedActivity
        assertEquals(DaijiaPingjiaActivity::class.java.name to id, comment.component!!.className to comment.getStringExtra("orderId"))
        val paid = Trip.info(token, id)
        // Paid with no coupon, so the amount charged equals the full sum.
        assertEquals(1 to sum, paid["paymentStatus"].asInt to paid["actualPaymentSum"].asDouble)

        val again = Trip.launch(ZhifuDaijiaActivity::class.java, "orderId" to id)
        // Reopening a paid order shows the paid status and hides the payment actions.
        assertTrue(TestHost.idleUntil { again.findViewById<TextView>(R.id.zhifu_status_text).text.startsWith("(已支付") })
        assertEquals(View.GONE, again.findViewById<View>(R.id.zhifu_action_layout).visibility)
    }

    @Test
    fun ratingWithTextTipAndPhotoIsSavedAndThenShownReadOnly() {
        val token = TestHost.signIn(app, "13700000704")
        val id = Trip.order(token, steps = 4)
        TestHost.post("consumer/order/payOrder", token, "orderId" to id, "paymentType" to "3")
        val act = Trip.launch(DaijiaPingjiaActivity::class.java, "orderId" to id)
        assertTrue(TestHost.idleUntil { act.findViewById<TextView>(R.id.dingdanbianhao_text).text == "订单编号：$id" })
        val edit = act.findViewById<TextView>(R.id.content_edit)

        // Submitting with an empty box and then with a listed word must each be refused with its
        // own toast.
        Trip.tap(act.findViewById(R.id.confirm_text))
        assertEquals("请输入评论内容", Trip.toast())
        edit.text = "你是白痴"
        Trip.tap(act.findViewById(R.id.confirm_text))
        assertEquals("含有违禁词，请重新输入", Trip.toast())

        edit.text = "很好，"
        (edit as android.widget.EditText).setSelection(edit.text.length)
        Trip.tap((act.findViewById<ViewGroup>(R.id.auto_layout)).getChildAt(1))
        assertEquals("很好，服务好", edit.text.toString())
        act.findViewById<Star>(R.id.star).mark = 4f

        val photos = act.findViewById<View>(R.id.layout_photo_select).findViewById<RecyclerView>(R.id.recycler_view_photo)
        TestHost.idleUntil { photos.findViewHolderForAdapterPosition(0) != null }
        // Permissions are granted first so the tap reaches the picker; its request is answered
        // with a 3-byte file as the chosen photo.
        shadowOf(act.application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Trip.tap(photos.findViewHolderForAdapterPosition(0)!!.itemView)
        val pick = shadowOf(act).nextStartedActivityForResult
        assertEquals(188, pick.requestCode)
        val photo = File(app.cacheDir, "trip.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        Trip.tap(act.findViewById(R.id.confirm_text))
        // Ten seconds, because saving waits on the photo upload as well as the comment.
        assertTrue(TestHost.idleUntil(10000) { act.isFinishing })

        val saved = Trip.info(token, id).getAsJsonObject("commentInfo")
        assertEquals("很好，服务好" to 4.0, saved["content"].asString to saved["score"].asDouble)
        // The saved url must point to a local file whose bytes equal the photo's.
        assertTrue(saved["url"].asString, File(Uri.parse(saved["url"].asString).path!!).readBytes().contentEquals(photo.readBytes()))

        val detail = Trip.launch(DaijiaDetailActivity::class.java, "orderId" to id, "title" to "订单详情")
        val shown = detail.findViewById<View>(R.id.pingjia_content_root_layout)
        assertTrue(TestHost.idleUntil { shown?.visibility == View.VISIBLE })
        assertEquals("很好，服务好", shown.findViewById<TextView>(R.id.pinglun_content_text).text.toString())
        assertEquals(4f, shown.findViewById<Star>(R.id.star_content).mark)
        // A rated order shows its comment read-only and hides the comment box.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.pingjia_bot_root_layout).visibility)
    }

    @Test
    fun onlyWaitingOrdersCanBeCancelledAndOnlyEndedOnesDeletedAPayableOrderReopensItsCallScreen() {
        val token = TestHost.signIn(app, "13700000705")
        Trip.order(token, steps = 4)
        val act = Robolectric.buildActivity(OrderListActivity::class.java, Intent(app, OrderListActivity::class.java)).setup().get()
        val rides = rows(act, 0)
        assertTrue(TestHost.idleUntil { rides.adapter!!.itemCount == 1 })
        // A finished order waiting for payment is neither cancellable nor deletable, so a long
        // press shows no dialog within 300 ms.
        assertEquals("待支付", statusOf(rides, 0))
        row(rides, 0).performLongClick()
        TestHost.idleUntil(300) { false }
        assertNull(act.supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name))
        Trip.tap(row(rides, 0))
        // Tapping that order reopens its call screen so it can be paid.
        assertEquals(HujiaodaijiaActivity::class.java.name, Trip.started(act).single().component!!.className)
    }

    @Test
    fun theWordListCatchesListedWordsOnlyAndTheDetailCommentBoxChecksTextFirst() {
        assertTrue(MinganciUtil.isContainMinganci(app, "司机是个王八蛋"))
        assertFalse(MinganciUtil.isContainMinganci(app, "司机很好，准时到达"))
        // An empty string never counts as containing a listed word.
        assertFalse(MinganciUtil.isContainMinganci(app, ""))

        val token = TestHost.signIn(app, "13700000706")
        val id = Trip.order(token, steps = 4)
        TestHost.post("consumer/order/payOrder", token, "orderId" to id, "paymentType" to "3")
        val act = Trip.launch(DaijiaDetailActivity::class.java, "orderId" to id, "title" to "订单详情")
        val box = act.findViewById<View>(R.id.pingjia_bot_root_layout)
        assertTrue(TestHost.idleUntil { box?.visibility == View.VISIBLE })
        Trip.tap(box.findViewById(R.id.confirm_text))
        assertEquals("请输入评价内容", Trip.toast())
        box.findViewById<TextView>(R.id.content_edit).text = "去死吧"
        Trip.tap(box.findViewById(R.id.confirm_text))
        assertEquals("含有违禁词，请重新输入", Trip.toast())
        // After both refusals the backend still has no comment; the later valid text is saved and
        // shown in place of the box.
        assertEquals(0, Trip.info(token, id)["isComment"].asInt)
        box.findViewById<TextView>(R.id.content_edit).text = "准时到达"
        Trip.tap(box.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { act.findViewById<View>(R.id.pingjia_content_root_layout).visibility == View.VISIBLE })
        assertEquals("准时到达", Trip.info(token, id).getAsJsonObject("commentInfo")["content"].asString)
    }
}
