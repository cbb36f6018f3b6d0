/*
 * Runs the coupon screens under Robolectric against the test backend that TestHost starts before
 * each test and settles after it. Each test signs in its own phone number and drives an activity
 * through its lifecycle. It waits with TestHost.idleUntil for results that arrive asynchronously,
 * then checks both the views and the backend's coupon list, which it reads directly through
 * coupons.
 */
package dradavio.hzy.app

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import dradavio.hzy.app.main.YhqTipDialogFragment
import dradavio.hzy.app.mine.DjqDetailActivity
import dradavio.hzy.app.mine.DjqListActivity
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The new-user coupon popup on Main, and my coupons with a coupon's detail. */
@RunWith(RobolectricTestRunner::class)
class CouponTest {
    /**
     * A getter, not a stored value, so each access reads Trip.app again.
     */
    private val app get() = Trip.app

    @Before
    fun backend() = TestHost.start()

    @After
    fun settle() = TestHost.settle()

    /**
     * Posts the coupon list request with the user's token and takes the "list" array from what
     * Trip.data returns. Reading the backend directly shows what was actually stored, whatever a
     * screen displays.
     */
    private fun coupons(token: String) = Trip.data(TestHost.post("consumer/user/userCoupon_list", token))["list"].asJsonArray

    @Test
    fun mainOffersTheNewUserCouponOnceAndClaimingItStoresIt() {
        val token = TestHost.signIn(app, "13700000711")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fm = main.get().supportFragmentManager
        // The popup's fragment tag is its class name. It appears only after Main's request
        // returns, so the test polls for it instead of looking it up at once.
        assertTrue(TestHost.idleUntil { fm.findFragmentByTag(YhqTipDialogFragment::class.java.name) != null })
        val popup = (fm.findFragmentByTag(YhqTipDialogFragment::class.java.name) as YhqTipDialogFragment).dialog
        assertEquals("10", popup.findViewById<TextView>(R.id.money_text).text.toString())
        assertEquals("有效期30天", popup.findViewById<TextView>(R.id.youxiaoqi_tip_text).text.toString())
        Trip.tap(popup.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { Trip.toast() == "领取成功" })
        assertEquals("新人专享券", coupons(token)[0].asJsonObject["name"].asString)

        // Lets real time pass, then pauses and resumes Main so it gets another chance to offer the
        // popup. The claimed coupon must not be offered again, and the list must still hold
        // exactly one entry.
        TestHost.idleUntil(2500) { false }
        main.pause().resume()
        TestHost.idleUntil(1500) { false }
        assertNull(fm.findFragmentByTag(YhqTipDialogFragment::class.java.name))
        assertEquals(1, coupons(token).size())
    }

    @Test
    fun myCouponsListTheUsableOnesAndADetailShowsItsTerms() {
        val token = TestHost.signIn(app, "13700000712")
        // Claims the coupon through the backend rather than the popup, so the list screen has a
        // row to show.
        TestHost.post("consumer/user/receiveNewUserCoupon", token, "couponId" to "1")
        // isFromPay false with an empty orderId opens the list for browsing only. On this path the
        // header's fabiao text is expected hidden, and later the detail's confirm button too.
        val list = Robolectric.buildActivity(DjqListActivity::class.java, Intent(app, DjqListActivity::class.java)
            .putExtra("title", "优惠券").putExtra("isFromPay", false).putExtra("orderId", "")).setup().get()
        assertEquals(View.GONE, list.findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().visibility)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows are bound only after the list request returns, so position 0 has no view holder
        // until then.
        assertTrue(TestHost.idleUntil { rows.findViewHolderForAdapterPosition(0) != null })
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("新人专享券 · 8折", row.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals("最高可抵扣10元", row.findViewById<TextView>(R.id.price_tip_text2).text.toString())
        Trip.tap(row)

        // Tapping the row only records the detail activity's start. nextStartedActivity hands that
        // exact intent to a new controller, so the detail gets the row's extras.
        val detail = Robolectric.buildActivity(DjqDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("新人专享券 · 8折", detail.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals("需支付金额80%\n最多抵扣10元", detail.findViewById<TextView>(R.id.quanmian_jine_text).text.toString())
        assertEquals("满0元可用", detail.findViewById<TextView>(R.id.dingdan_edu_text).text.toString())
        // The validity period must read as two dates, each four digits, dot, two digits, dot, two
        // digits, joined by a dash.
        assertTrue(detail.findViewById<TextView>(R.id.youxiaoshijian_text).text.matches(Regex("\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d")))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.confirm_text).visibility)
    }
}
