/*
 * Checks the message list, the feedback form, the customer-service call and the agreement pages
 * under Robolectric, against the backend that TestHost starts before each test and settles after
 * it. Most tests get a signed-in main screen from Ui and then follow started intents into the
 * screens under test. Where the screen alone is not enough, they also check the backend's state
 * through direct posts.
 */
package dradavio.hzy.app

import android.Manifest
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import dradavio.hzy.app.common.XieyiActivity
import dradavio.hzy.app.main.DaijiaDetailActivity
import dradavio.hzy.app.main.KefuPhoneDialogFragment
import dradavio.hzy.app.main.NotifyListActivity
import dradavio.hzy.app.main.YijianfankuiActivity
import dradavio.hzy.app.mine.AboutUsActivity
import dradavio.hzy.app.mine.SettingActivity
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.view.AutoLineLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Messages, feedback, customer service, agreements. */
@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    @Before
    fun backend() = TestHost.start()

    @After
    fun settle() = TestHost.settle()

    /**
     * Searches the view tree for a shown TextView whose text equals text exactly; isShown also
     * requires every ancestor to be visible, so text under a hidden parent does not count.
     */
    private fun shows(v: View, text: String): Boolean = v.isShown && when (v) {
        is TextView -> v.text.toString() == text
        is ViewGroup -> (0 until v.childCount).any { shows(v.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun messagesShowTheDotOpenTheirOrderAndAreDeleted() {
        TestHost.start()
        val token = TestHost.signIn(Ui.app, "13900039001")
        val orderId = Ui.paidRide(token)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The paid ride produces a notice, so the unread dot appears once the main screen has
        // loaded the notices.
        assertTrue(TestHost.idleUntil { main.findViewById<View>(R.id.notify_tip_num_img).visibility == View.VISIBLE })
        Ui.tap(main.findViewById(R.id.notify_layout))
        val notices = Ui.follow(main, NotifyListActivity::class.java)
        val list = Ui.rows(notices.window.decorView)
        assertTrue(TestHost.idleUntil { list.adapter!!.itemCount > 2 })
        val n = list.adapter!!.itemCount
        // Notices are listed newest first: the payment notice is at row 0 and the welcome notice
        // is last.
        assertEquals("支付成功", Ui.rowText(list, 0, R.id.title_text_daijia))
        assertEquals("欢迎使用城豹出行", Ui.rowText(list, n - 1, R.id.title_text_daijia))
        Ui.tap(Ui.row(list, 0))
        assertEquals(orderId, Ui.follow(notices, DaijiaDetailActivity::class.java).intent.getStringExtra("orderId"))
        // A long press on the oldest notice offers deletion, which the confirm completes; the
        // backend's first 50 notices then no longer include it.
        Ui.row(list, n - 1).performLongClick()
        Ui.confirm(notices)
        assertTrue(TestHost.idleUntil { list.adapter!!.itemCount == n - 1 })
        assertFalse(TestHost.post("consumer/notice/page", token, "pageNum" to "1", "pageSize" to "50").contains("欢迎使用"))
    }

    @Test
    fun feedbackWithCategoriesTextAndPhotoIsSubmitted() {
        val main = Ui.main("13900040001")
        Ui.tap(Ui.drawer(main).findViewById(R.id.yijianfankui))
        val form = Ui.follow(main, YijianfankuiActivity::class.java)
        val kinds = form.findViewById<AutoLineLayout>(R.id.auto_layout)
        // The feedback form offers eight categories; the second one is picked.
        assertEquals(8, kinds.childCount)
        Ui.tap(kinds.getChildAt(1).findViewById(R.id.text_item))
        val edit = form.findViewById<EditText>(R.id.yijian_edit)
        edit.setText("派单太慢")
        // The counter shows the current length over the limit: "派单太慢" is 4 characters.
        assertEquals("4/200", form.findViewById<TextView>(R.id.num_tip_text).text.toString())
        shadowOf(Ui.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val photos = form.findViewById<RecyclerView>(R.id.recycler_view_photo)
        // Measuring with 0, which is an unspecified size, and laying out binds the holder of the
        // first photo slot so it can be tapped.
        photos.measure(0, 0); photos.layout(0, 0, 1080, 400)
        Ui.tap(photos.findViewHolderForAdapterPosition(0)!!.itemView)
        Ui.pick(form, Ui.photo("feedback.png"))
        Ui.tap(form.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { form.isFinishing })
        assertEquals("操作成功", Ui.toast())
    }

    @Test
    fun feedbackNeedsTextUpTo200AndANoticeWithoutOrderOpensNothing() {
        val main = Ui.main("13900040101")
        Ui.tap(main.findViewById(R.id.notify_layout))
        val notices = Ui.follow(main, NotifyListActivity::class.java)
        val list = Ui.rows(notices.window.decorView)
        assertTrue(TestHost.idleUntil { list.adapter!!.itemCount == 1 })
        Ui.tap(Ui.row(list, 0))
        // Every intent the tap started is drained into a list, which also serves as the failure
        // message; a notice with no order must not open a ride detail.
        val started = generateSequence { shadowOf(notices).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(started.toString(), DaijiaDetailActivity::class.java.name in started)
        val form = Robolectric.buildActivity(YijianfankuiActivity::class.java).setup().get()
        Ui.tap(form.findViewById(R.id.confirm_text))
        assertEquals("请输入您的意见", Ui.toast())
        assertFalse(form.isFinishing)
        form.findViewById<EditText>(R.id.yijian_edit).setText("慢".repeat(250))
        // Input past 200 characters is cut to 200, and the counter stops at "200/200".
        assertEquals(200, form.findViewById<EditText>(R.id.yijian_edit).text.length)
        assertEquals("200/200", form.findViewById<TextView>(R.id.num_tip_text).text.toString())
    }

    @Test
    fun customerServiceDialsTheHotlineFromTheBackend() {
        val main = Ui.main("13900041001")
        // The hotline number is loaded from the backend into Constant.KEFU_PHONE, so the call
        // waits for it before dialling.
        assertTrue(TestHost.idleUntil { Constant.KEFU_PHONE == "400-800-1234" })
        shadowOf(Ui.app).grantPermissions(Manifest.permission.CALL_PHONE)
        Ui.tap(Ui.drawer(main).findViewById(R.id.kefuzhongxin))
        val dialog = main.supportFragmentManager.findFragmentByTag(KefuPhoneDialogFragment::class.java.name) as DialogFragment
        Ui.tap(dialog.dialog.findViewById(R.id.kefu_layout))
        val call = shadowOf(main).nextStartedActivity
        // Either a direct call or the dialler is accepted, as long as it carries the hotline
        // number.
        assertTrue(call.action == Intent.ACTION_CALL || call.action == Intent.ACTION_DIAL)
        assertEquals("tel:400-800-1234", call.dataString)
    }

    @Test
    fun agreementsShowTheBackendsTextOrSayThereIsNone() {
        val main = Ui.main("13900042001")
        Ui.tap(Ui.drawer(main).findViewById(R.id.setting))
        val settings = Ui.follow(main, SettingActivity::class.java)
        Ui.tap(settings.findViewById(R.id.yonghuxieyi))
        val xieyi = Ui.follow(settings, XieyiActivity::class.java)
        assertTrue(TestHost.idleUntil { xieyi.findViewById<TextView>(R.id.xieyi_text).text.startsWith("欢迎使用城豹出行") })
        Ui.tap(settings.findViewById(R.id.about_us))
        val about = Ui.follow(settings, AboutUsActivity::class.java)
        Ui.tap(about.findViewById(R.id.yinsixieyi))
        val page = Ui.follow(about, XieyiActivity::class.java)
        // The privacy page must show the backend's stored type-1 text exactly, read here with an
        // empty token.
        val stored = Ui.json(TestHost.post("consumer/platform/getProtocol", "", "type" to "1"))["data"].asJsonObject["content"].asString
        assertTrue(TestHost.idleUntil { page.findViewById<TextView>(R.id.xieyi_text).text.toString() == stored })
        // The real-name agreement is opened directly by its type extra; with no text stored it
        // shows a "暂无" placeholder somewhere visible instead.
        val none = Robolectric.buildActivity(XieyiActivity::class.java, Intent(Ui.app, XieyiActivity::class.java)
                .putExtra("type", XieyiActivity.TYPE_XIEYI_SHIMINGRENZHEGNXIEYI).putExtra("title", "实名认证协议")).setup().get()
        assertTrue(TestHost.idleUntil { shows(none.window.decorView, "暂无实名认证协议") })
    }
}
