/*
 * Drives the points-mall screens end to end under Robolectric, against the backend that TestHost
 * starts before each test and settles after it. Each test signs in its own phone number, moves
 * through the screens by tapping as a user would, and turns each started intent into a live
 * activity. It then checks both the views and the backend's state, which it reads with direct
 * posts. The private helpers carry the shared moves: tap waits and then idles the main looper,
 * follow builds the next matching started activity, row forces a list layout so its holders exist,
 * and orders, addresses and gold parse the backend's JSON.
 */
package dradavio.hzy.app

import android.app.Activity
import android.content.ClipboardManager
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.common.InputContentDialogFragment
import dradavio.hzy.app.gold.AddressListActivity
import dradavio.hzy.app.gold.AddressUpdateActivity
import dradavio.hzy.app.gold.GoodDetailActivity
import dradavio.hzy.app.gold.GoodListActivity
import dradavio.hzy.app.gold.GoodOrderDetailActivity
import dradavio.hzy.app.gold.GoodOrderListActivity
import dradavio.hzy.app.gold.GoodYhqDetailActivity
import dradavio.hzy.app.gold.JifenscActivity
import dradavio.hzy.app.gold.OrderSureActivity
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The points mall from the drawer's "兑换中心": browsing, exchanging a good, a coupon, delivery
 * addresses, my mall orders (rows and detail); then the address checks and the exchange's address and points checks.
 */
@RunWith(RobolectricTestRunner::class)
class MallTest {
    /**
     * A getter rather than a stored value, so every use reads the application of the test that is
     * currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun backend() = TestHost.start()

    @After
    fun settle() = TestHost.settle()

    @Test
    fun browsingShowsCategoriesAndRecommendedGoodsAndACategoryOpensItsTabs() {
        TestHost.signIn(app, "13900008001")
        val mall = openMall()
        val kinds = mall.findViewById<RecyclerView>(R.id.recycler_view_kind)
        // The waits are wrapped in assertTrue, so a list that never reaches the expected count
        // fails the test instead of being skipped past.
        assertTrue(TestHost.idleUntil { kinds.adapter!!.itemCount == 3 })
        val goods = mall.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(TestHost.idleUntil { goods.adapter!!.itemCount == 4 })
        // The fourth recommended good is a coupon row whose goods-title view reads empty, so each
        // title falls back to the coupon-title view; this gives one list across both row kinds.
        assertEquals(listOf("车载手机支架", "汽车洗车液", "真空保温杯", "出行代金券"), (0 until 4).map { text(goods.row(it), R.id.title_text_shop_peijian).ifEmpty { text(goods.row(it), R.id.title_text_shop_yhq) } })
        assertEquals("80", text(goods.row(0), R.id.price_text_shop_peijian))
        assertEquals("汽车用品", text(kinds.row(0), R.id.kind_text))
        tap(kinds.row(0))
        // Tapping a category starts the goods list, whose tabs and first page are then loaded from
        // the backend for that category.
        val list = follow(mall, GoodListActivity::class.java)
        val tabs = list.findViewById<XTabLayout>(R.id.tab_layout)
        assertTrue(TestHost.idleUntil { tabs.tabCount == 2 })
        assertEquals("车载电器", tabs.getTabAt(0)!!.text.toString())
        val page = list.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(TestHost.idleUntil { page.adapter?.itemCount == 2 })
        assertEquals("车载吸尘器", text(page.row(1), R.id.title_text_shop_peijian))
    }

    @Test
    fun exchangingAGoodTakesTheDefaultAddressAndRemarkAndPaysWithPoints() {
        val token = TestHost.signIn(app, "13900008002")
        val mall = openMall()
        newAddress(token, "王五")
        // The address is posted straight to the backend before the good is opened, so the confirm
        // screen finds it as the default one.
        val detail = openGood(mall, 0, GoodDetailActivity::class.java)
        assertEquals("车载手机支架", text(detail, R.id.name_text))
        assertEquals("80积分", text(detail, R.id.jinbi_num_text_bot))
        tap(detail.findViewById(R.id.xiadanduihuan_text))
        val sure = follow(detail, OrderSureActivity::class.java)
        // The confirm screen loads its default address asynchronously, so the name is polled
        // rather than read once.
        assertTrue(TestHost.idleUntil { text(sure, R.id.address_name_text) == "王五" })
        assertEquals("80积分", text(sure, R.id.total_price_text))
        val row = sure.findViewById<RecyclerView>(R.id.recycler_view_order).row(0)
        tap(row.findViewById(R.id.dingdanbeizhu))
        // The remark dialog is looked up by its class name, which is the tag it is shown under.
        val input = sure.supportFragmentManager.findFragmentByTag(InputContentDialogFragment::class.java.name) as DialogFragment
        input.dialog.findViewById<TextView>(R.id.comment_edit).text = "周末送达"
        tap(input.dialog.findViewById(R.id.confirm_text))
        assertEquals("周末送达", text(row, R.id.dingdanbeizhu))
        tap(sure.findViewById(R.id.confirm_text))
        // The order screen closes itself on success and starts the order list, which follow then
        // picks out of the started intents.
        assertTrue(TestHost.idleUntil { sure.isFinishing })
        assertEquals("下单成功", toast())
        follow(sure, GoodOrderListActivity::class.java)
        val order = orders(token)[0].asJsonObject
        assertEquals(1, order["status"].asInt)
        assertEquals("周末送达", order["buyerRemark"].asString)
        // One good costs 80 points and the balance ends at 20, so the account started with 100;
        // the same figure appears in the insufficient-points tip in a later test.
        assertEquals(20.0, gold(token), 0.0)
    }

    @Test
    fun exchangingPointsForACouponAsksFirstThenIssuesIt() {
        val token = TestHost.signIn(app, "13900008003")
        val mall = openMall()
        val detail = openGood(mall, 3, GoodYhqDetailActivity::class.java)
        tap(detail.findViewById(R.id.xiadanduihuan_text))
        // The coupon exchange asks first; only after confirming does it spend the points, which
        // takes the balance from 100 to 50.
        confirm(detail.supportFragmentManager, "确定使用50积分兑换代金券吗?")
        assertTrue(TestHost.idleUntil { detail.isFinishing })
        assertEquals("代金券已发放至卡包", toast())
        assertEquals(50.0, gold(token), 0.0)
        // Status "1" selects the user's coupon list that the new coupon must appear in; exactly
        // one coupon is expected.
        val coupons = json(TestHost.post("consumer/user/userCoupon_list", token, "page" to "1", "status" to "1"))["data"].asJsonObject["list"].asJsonArray
        assertEquals(1, coupons.size())
    }

    @Test
    fun deliveryAddressesAreCreatedEditedPickedAndDeletedFromTheOrder() {
        val token = TestHost.signIn(app, "13900008004")
        val sure = openOrderSure(openMall())
        // A new account has no address, so the confirm screen shows its no-address tip instead of
        // a name.
        assertTrue(TestHost.idleUntil { sure.findViewById<View>(R.id.no_address_tip_text).visibility == View.VISIBLE })
        tap(sure.findViewById(R.id.address_layout))
        val list = follow(sure, AddressListActivity::class.java)
        tap(list.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText())
        val create = follow(list, AddressUpdateActivity::class.java)
        tap(create.findViewById(R.id.map_quyu_text_address))
        val picker = follow(create, SearchAddressActivity::class.java)
        picker.findViewById<EditText>(R.id.search_edit).setText("夫子庙")
        val found = picker.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(TestHost.idleUntil { found.adapter!!.itemCount > 0 })
        // Picking the first search result sends it back to the form, whose area field then shows
        // the searched name.
        tap(found.row(0).findViewById(R.id.layout_address))
        assertEquals("夫子庙", text(create, R.id.map_quyu_text_address))
        fill(create, "3栋201", "赵六", "13800138000")
        tap(create.findViewById(R.id.tijiao_text))
        assertTrue(TestHost.idleUntil { create.isFinishing })
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The list reloads after the form closes; it must hold exactly the new row before that row
        // is read.
        assertTrue(TestHost.idleUntil { rows.adapter!!.itemCount == 1 && list.emptyContentVisible() })
        // The row joins province, city, district, area and detail into one line: 江苏省 + 南京市 + 秦淮区 +
        // 夫子庙 + 3栋201.
        assertEquals("江苏省南京市秦淮区夫子庙3栋201", text(rows.row(0), R.id.address_area_text))

        tap(rows.row(0).findViewById(R.id.address_bianji))
        val change = follow(list, AddressUpdateActivity::class.java)
        assertEquals("赵六", text(change, R.id.name_edit_address))
        change.findViewById<EditText>(R.id.name_edit_address).setText("赵七")
        tap(change.findViewById(R.id.tijiao_text))
        // Both conditions are polled together because the list row only changes once the edit form
        // has closed and the list has reloaded.
        assertTrue(TestHost.idleUntil { change.isFinishing && text(rows.row(0), R.id.address_name_text) == "赵七" })
        assertEquals("赵七", addresses(token)[0].asJsonObject["linkman"].asString)
        tap(rows.row(0))
        // Tapping a row picks that address and closes the list at once, with no wait; the confirm
        // screen then shows the picked name.
        assertTrue(list.isFinishing)
        assertTrue(TestHost.idleUntil { text(sure, R.id.address_name_text) == "赵七" })

        tap(sure.findViewById(R.id.address_layout))
        val list2 = follow(sure, AddressListActivity::class.java)
        val again = list2.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(TestHost.idleUntil { again.adapter!!.itemCount == 1 })
        tap(again.row(0).findViewById(R.id.address_bianji))
        val remove = follow(list2, AddressUpdateActivity::class.java)
        // On an existing address the header's right-hand action deletes it, behind a confirmation.
        tap(remove.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText())
        confirm(remove.supportFragmentManager, "确定删除该地址吗？")
        assertTrue(TestHost.idleUntil { remove.isFinishing })
        assertEquals(0, addresses(token).size())
        // Deleting the only address also clears it from the open confirm screen, which goes back
        // to its no-address tip.
        assertTrue(TestHost.idleUntil { sure.findViewById<View>(R.id.no_address_tip_text).visibility == View.VISIBLE })
    }

    @Test
    fun anAddressNeedsAreaDetailNameAndPhoneInThatOrder() {
        val token = TestHost.signIn(app, "13900008005")
        // The form is built with no intent, so it starts empty as a new address.
        val form = Robolectric.buildActivity(AddressUpdateActivity::class.java).setup().get()
        val submit = form.findViewById<View>(R.id.tijiao_text)
        tap(submit)
        assertEquals("请选择收货地址", toast())
        // The event's type is the form's own hash code as a string, which makes the form take it
        // as its own map result; its addressName later becomes the saved area.
        EventBus.getDefault().post(SearchAddressEvent().apply {
            eventType = form.hashCode().toString(); addressName = "夫子庙"; address = "贡院西街"; addressProvince = "江苏省"; addressCity = "南京市"; addressArea = "秦淮区"
        })
        // Each case fills all three fields and expects one tip, so the checks run in the order
        // detail, name, phone; the 7-digit "1380013" fails the phone check, while the 11-digit
        // number used later passes.
        for ((fields, tip) in listOf(arrayOf("", "", "") to "请填写详细地址", arrayOf("1号", "", "") to "请填写收货人姓名",
                arrayOf("1号", "钱八", "1380013") to "请填写正确的手机号码")) {
            fill(form, *fields)
            tap(submit)
            assertEquals(tip, toast())
        }
        // None of the rejected submits reached the backend.
        assertEquals(0, addresses(token).size())
        fill(form, "1号", "钱八", "13800138000")
        tap(submit)
        assertTrue(TestHost.idleUntil { form.isFinishing })
        assertEquals("夫子庙", addresses(token)[0].asJsonObject["area"].asString)
    }

    @Test
    fun anExchangeNeedsAnAddressAndEnoughPoints() {
        val token = TestHost.signIn(app, "13900008006")
        val mall = openMall()
        val sure = openOrderSure(mall)
        assertTrue(TestHost.idleUntil { sure.findViewById<View>(R.id.no_address_tip_text).visibility == View.VISIBLE })
        // The confirm screen refuses to submit with no address and shows the same tip as the
        // address form.
        tap(sure.findViewById(R.id.confirm_text))
        assertEquals("请选择收货地址", toast())
        newAddress(token, "孙九")
        GoodDetailActivity.newInstance(mall, 1, 2, "车载吸尘器", null)
        val detail = follow(mall, GoodDetailActivity::class.java)
        // This good costs 300 points, more than the account's 100, so submitting must fail.
        assertTrue(TestHost.idleUntil { text(detail, R.id.jinbi_num_text_bot) == "300积分" })
        tap(detail.findViewById(R.id.xiadanduihuan_text))
        val dear = follow(detail, OrderSureActivity::class.java)
        assertTrue(TestHost.idleUntil { text(dear, R.id.address_name_text) == "孙九" })
        tap(dear.findViewById(R.id.confirm_text))
        // The tip carries the current balance, and the screen stays open with no order made.
        assertTrue(TestHost.idleUntil { toast() == "积分不足，当前积分100" })
        assertFalse(dear.isFinishing)
        assertEquals(0, orders(token).size())
    }

    @Test
    fun myOrdersRowsPayCancelDeleteAndConfirmReceiptAndManageSelectsLocally() {
        val token = TestHost.signIn(app, "13900008007")
        // a is kept so that this order can be moved to shipped later; the second order is made
        // only to be cancelled and deleted.
        val a = newOrder(token, 3, 0)
        newOrder(token, 1, 0)
        val (host, pages) = openOrders()
        val rows = pages.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(TestHost.idleUntil { rows.adapter?.itemCount == 2 })
        // Row 1 is order a, which is unpaid: its status plus cancel and pay are the only visible
        // labels.
        assertEquals(listOf("待支付", "取消订单", "支付订单"), buttons(rows.row(1)))
        tap(rows.row(1).findViewById(R.id.action_text3_order))
        assertTrue(TestHost.idleUntil { toast() == "支付成功" })
        assertEquals(listOf("待发货", "取消订单"), buttons(rows.row(1)))
        // Paying a costs 60 points: 100 − 40.
        assertEquals(40.0, gold(token), 0.0)
        tap(rows.row(0).findViewById(R.id.action_text2_order))
        // The cancel confirmation is a child of the page fragment, not of the activity.
        confirm(page(host, 0).childFragmentManager, "确定取消订单吗？")
        assertTrue(TestHost.idleUntil { buttons(rows.row(0)) == listOf("已取消", "删除订单") })
        tap(rows.row(0).findViewById(R.id.action_text2_order))
        confirm(page(host, 0).childFragmentManager, "确定删除订单吗？")
        // Deleting removes the row locally and on the backend, leaving only the paid order.
        assertTrue(TestHost.idleUntil { toast() == "已删除" && rows.adapter!!.itemCount == 1 })
        assertEquals(1, orders(token).size())

        // After this call, order a shows on page 3 as awaiting receipt.
        TestHost.standin("advance", "orderId" to a)
        host.findViewById<ViewPager>(R.id.viewpager).currentItem = 3
        // The page's view is read after switching to it, so that page has a view to search.
        val shipped = (page(host, 3).view!!).findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(TestHost.idleUntil { shipped.adapter?.itemCount == 1 })
        assertEquals(listOf("待收货", "确认收货"), buttons(shipped.row(0)))
        tap(shipped.row(0).findViewById(R.id.action_text3_order))
        confirm(page(host, 3).childFragmentManager, "确定已收货吗？")
        assertTrue(TestHost.idleUntil { buttons(shipped.row(0)) == listOf("已完成", "删除订单") })
        // After confirming receipt the backend reports status 10 for the order.
        assertEquals(10, orders(token)[0].asJsonObject["status"].asInt)

        val manage = host.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText()
        // Manage mode turns the header action into "完成" and makes a row tap select the row instead
        // of opening it.
        tap(manage)
        assertEquals("完成", manage.text.toString())
        tap(shipped.row(0))
        assertTrue(shipped.row(0).findViewById<View>(R.id.select_tip_img).isSelected)
        tap(page(host, 3).view!!.findViewById(R.id.delete_text))
        confirm(page(host, 3).childFragmentManager, "确定删除选中订单吗？")
        // The row leaves the list at once and the header goes back to "管理", yet the backend still
        // holds the order, so this delete is local only.
        assertEquals(0, shipped.adapter!!.itemCount)
        assertEquals("管理", manage.text.toString())
        assertEquals(1, orders(token).size())
    }

    @Test
    fun anOrdersDetailCopiesItsNumberOpensTheGoodAndActsOnTheOrder() {
        val token = TestHost.signIn(app, "13900008008")
        val id = newOrder(token, 3, 0)
        val (host, pages) = openOrders()
        val rows = pages.findViewById<RecyclerView>(R.id.recycler_view)
        // Each action on the detail closes it, so this waits for the single row and reopens the
        // detail from that row's first action every time.
        fun detail(): GoodOrderDetailActivity {
            assertTrue(TestHost.idleUntil { rows.adapter?.itemCount == 1 })
            tap(rows.row(0).findViewById(R.id.action_text1_order))
            return follow(host, GoodOrderDetailActivity::class.java)
        }
        var d = detail()
        assertEquals("订单编号：$id", text(d, R.id.order_no_detail))
        tap(d.findViewById(R.id.order_no_detail))
        // Tapping the order number copies exactly the id to the system clipboard.
        assertEquals(id, (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text.toString())
        val goods = d.findViewById<RecyclerView>(R.id.recycler_view_order).row(0).findViewById<RecyclerView>(R.id.recycler_view_order_item)
        tap(goods.row(0))
        // The good row inside the order opens that good's detail with the good's id, 3.
        assertEquals(3, follow(d, GoodDetailActivity::class.java).intent.getIntExtra("objectId", 0))
        act(d, R.id.action_text3_order, "支付订单", null)
        assertEquals(listOf("待发货", "取消订单"), buttons(rows.row(0)))
        act(detail(), R.id.action_text2_order, "取消订单", "确定取消订单吗？")
        assertEquals(listOf("已取消", "删除订单"), buttons(rows.row(0)))
        // Cancelling a paid order refunds its points, so the balance is back to 100.
        assertEquals(100.0, gold(token), 0.0)
        act(detail(), R.id.action_text2_order, "删除订单", "确定删除订单吗？")
        assertTrue(TestHost.idleUntil { rows.adapter!!.itemCount == 0 })
        assertEquals(0, orders(token).size())

        // Payment type 2 pays at creation, so this order can be moved to shipped without tapping
        // pay.
        val b = newOrder(token, 3, 2)
        TestHost.standin("advance", "orderId" to b)
        host.findViewById<ViewPager>(R.id.viewpager).currentItem = 3
        val shipped = (page(host, 3).view!!).findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(TestHost.idleUntil { shipped.adapter?.itemCount == 1 })
        tap(shipped.row(0).findViewById(R.id.action_text1_order))
        d = follow(host, GoodOrderDetailActivity::class.java)
        val no = orders(token)[0].asJsonObject["logisticsNo"].asString
        // A shipped order shows the carrier name followed by the backend's logistics number.
        assertEquals("顺丰速运：$no", text(d, R.id.order_status_tip_text_bot))
        tap(d.findViewById(R.id.order_info_layout))
        assertEquals(no, (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text.toString())
        act(d, R.id.action_text3_order, "确认收货", "确定已收货吗？")
        assertEquals(10, orders(token)[0].asJsonObject["status"].asInt)
        assertEquals("已完成", text(shipped.row(0), R.id.order_status_text_order))
    }

    // ------------------------------------------------------------------ host helpers

    /** Opens the mall as the drawer's "兑换中心" does. */
    private fun openMall(): JifenscActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The condition is never met, so the call only lets time pass before the drawer item is
        // tapped; its result is not checked.
        TestHost.idleUntil(500) { false }
        tap(main.findViewById(R.id.jifenshangcheng))
        return follow(main, JifenscActivity::class.java)
    }

    /** Taps as a user would, after the app's fast-click window (real time) has passed. */
    private fun tap(v: View) {
        // The false condition makes this a plain wait; performClick must report a handled click,
        // and idling afterwards runs whatever the click posted.
        TestHost.idleUntil(320) { false }
        assertTrue(v.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Builds the next activity [from] started, which must be a [cls]. */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // Started intents are drained one by one until one names cls; the ones skipped are
        // consumed. An empty queue yields null, which ends the sequence, so first throws when no
        // match was started.
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component!!.className == cls.name }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun RecyclerView.row(i: Int): View {
        // Laying the list out at 1080 × 5000 exact pixels binds its holders; with no layout,
        // findViewHolderForAdapterPosition finds none and the !! throws, as it also does for a row
        // beyond that height.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Reads the latest toast's text from either the normal or the centred message view, and
     * returns "" when no toast was shown or it has no view.
     */
    private fun toast(): String = ShadowToast.getLatestToast()?.view?.let {
        (it.findViewById<TextView>(R.id.toast_widget_message) ?: it.findViewById(R.id.toast_widget_message_center)).text.toString()
    } ?: ""

    private fun confirm(fm: FragmentManager, content: String) {
        // The tip dialog is looked up by its class name, and its text must match content exactly
        // before confirm is tapped.
        val d = fm.findFragmentByTag(AppTipDialogFragment::class.java.name) as DialogFragment
        assertEquals(content, (d.dialog.findViewById<TextView>(R.id.content_text)).text.toString())
        tap(d.dialog.findViewById(R.id.confirm_text))
    }

    /** Opens row [i] of the mall's recommended goods. */
    private fun <T : Activity> openGood(mall: JifenscActivity, i: Int, cls: Class<T>): T {
        val goods = mall.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until row i exists before tapping it.
        assertTrue(TestHost.idleUntil { goods.adapter!!.itemCount > i })
        tap(goods.row(i))
        return follow(mall, cls)
    }

    /** From the mall, the first recommended good's "下单兑换". */
    private fun openOrderSure(mall: JifenscActivity): OrderSureActivity {
        val detail = openGood(mall, 0, GoodDetailActivity::class.java)
        tap(detail.findViewById(R.id.xiadanduihuan_text))
        return follow(detail, OrderSureActivity::class.java)
    }

    /**
     * Fields are filled in the order detail, name, phone, so the call needs at least three
     * strings; empty strings clear a field.
     */
    private fun fill(form: Activity, vararg detailNamePhone: String) =
            listOf(R.id.xiangxidizhi_edit_address, R.id.name_edit_address, R.id.phone_edit_address).forEachIndexed { i, id -> form.findViewById<EditText>(id).setText(detailNamePhone[i]) }

    /**
     * Reads the first page of the user's addresses for tag "1", the same tag newAddress saves
     * with.
     */
    private fun addresses(token: String) = json(TestHost.post("consumer/user/receiverAddrPage", token, "page" to "1", "tag" to "1"))["data"].asJsonObject["list"].asJsonArray

    /** Opens my mall orders from the mall's "我的兑换"; returns the screen and its first page's view. */
    private fun openOrders(): Pair<GoodOrderListActivity, View> {
        val mall = openMall()
        tap(mall.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText())
        val host = follow(mall, GoodOrderListActivity::class.java)
        // The first page's view is returned as well because the tests read its list straight away.
        return host to page(host, 0).view!!
    }

    /**
     * The page fragment comes from the pager's adapter, so its child fragment manager is where
     * that page's dialogs live.
     */
    private fun page(host: GoodOrderListActivity, i: Int) = (host.findViewById<ViewPager>(R.id.viewpager).adapter as FragmentAdapter).getItem(i)

    /** The row's status text and its visible buttons. */
    private fun buttons(row: View) = listOf(R.id.order_status_text_order, R.id.action_text2_order, R.id.action_text3_order)
            .map { row.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    /** Taps the detail's button [id] (which must read [label]), confirms [ask] if asked, and waits for the detail to close. */
    private fun act(d: GoodOrderDetailActivity, id: Int, label: String, ask: String?) {
        val b = d.findViewById<RecyclerView>(R.id.recycler_view_order).row(0).findViewById<TextView>(id)
        assertEquals(label, b.text.toString())
        tap(b)
        // A null ask means the action runs with no confirmation, as paying does.
        if (ask != null) confirm(d.supportFragmentManager, ask)
        assertTrue(TestHost.idleUntil { d.isFinishing })
    }

    /** Orders good [goodsId] to the user's delivery address (made if none); payment 2 pays with points, 0 leaves it unpaid. */
    private fun newOrder(token: String, goodsId: Int, paymentType: Int): String {
        // An order needs a delivery address, so one named 周十 is made only when the user has none.
        if (addresses(token).size() == 0) newAddress(token, "周十")
        TestHost.post("consumer/integralorder/createOrder", token, "items" to "[{\"goodsId\":$goodsId,\"num\":1}]", "receiverAddrId" to addresses(token)[0].asJsonObject["id"].asString,
                "buyerRemark" to "", "paymentType" to "$paymentType", "type" to "1")
        // Returns the id at index 0 of the order list, which the tests take to be the newest
        // order.
        return orders(token)[0].asJsonObject["id"].asString
    }

    private fun newAddress(token: String, name: String) = TestHost.post("consumer/user/receiverAddrSave", token, "linkman" to name,
            "mobile" to "13800138000", "tag" to "1", "province" to "江苏省", "city" to "南京市", "county" to "秦淮区", "area" to "夫子庙", "address" to "1号")

    private fun orders(token: String) = json(TestHost.post("consumer/integralorder/orderList", token, "page" to "1", "type" to "1"))["data"].asJsonObject["list"].asJsonArray

    /**
     * The balance is walletInfo.gold from the user info, read as a double.
     */
    private fun gold(token: String) = json(TestHost.post("consumer/user/info", token))["data"].asJsonObject["walletInfo"].asJsonObject["gold"].asDouble

    private fun json(s: String): JsonObject = JsonParser().parse(s).asJsonObject
}
