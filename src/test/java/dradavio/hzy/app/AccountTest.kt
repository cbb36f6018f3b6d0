/*
 * Runs the account screens under Robolectric against TestHost, which is started before each test
 * and settled after it. Each test checks both what the screens show and what the backend then
 * holds. Helpers open settings and, through its account security row, the security screen; confirm
 * waits for a dialog fragment by tag and taps its confirm view. Login state is read and written
 * through the app's token and phone accessors. Logging out, account deletion and a refused token
 * are each expected to clear these to empty strings.
 */
package dradavio.hzy.app

import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.login.LoginDealActivity
import dradavio.hzy.app.login.auth.OneKeyLoginActivity
import dradavio.hzy.app.mine.BindPhoneTipActivity
import dradavio.hzy.app.mine.BindThirdTipActivity
import dradavio.hzy.app.mine.SettingActivity
import dradavio.hzy.app.mine.ZhanghaoanquanActivity
import dradavio.hzy.app.mine.ZhuxiaoTipDialogFragment
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import dradavio.hzy.app.LoginFlow.click
import dradavio.hzy.app.LoginFlow.follow
import dradavio.hzy.app.LoginFlow.started

/** Password reset, phone change, WeChat binding, log out, account deletion; the 401 path. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Read from LoginFlow on each access.
     */
    private val app get() = LoginFlow.app

    @Before
    fun backend() = TestHost.start()

    @After
    fun settle() = TestHost.settle()

    /**
     * Builds settings through setup, which runs its lifecycle up to resumed and visible, with an
     * explicit intent.
     */
    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java, Intent(app, SettingActivity::class.java)).setup().get()

    /**
     * Clicks the account security row, then builds the activity that click started.
     */
    private fun security(): ZhanghaoanquanActivity = settings().let { click(it.findViewById(R.id.zhanghaoanquan)); follow(it, ZhanghaoanquanActivity::class.java) }

    private fun confirm(act: FragmentActivity, tag: String) {
        // The dialog appears through the fragment manager after the click, so the test waits for
        // its tag; if it never appears, the assertion fails.
        assertTrue(TestHost.idleUntil { act.supportFragmentManager.findFragmentByTag(tag) != null })
        click((act.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog.findViewById(R.id.confirm_text))
    }

    @Test
    fun forgottenPasswordIsResetWithTheSmsCode() {
        // The account starts with the old password, so the last two logins can tell the old
        // password from the new one.
        LoginFlow.account("13900002001", "old123")
        val login = LoginFlow.passwordScreen()
        click(login.findViewById(R.id.forget_pwd_text))
        val reset = follow(login, LoginDealActivity::class.java)
        // Opened from the forgotten-password link, the screen labels its button for logging in
        // again.
        assertEquals("重新登录", reset.findViewById<TextView>(R.id.confirm_text).text.toString())
        LoginFlow.fillCode(reset, "13900002001")
        LoginFlow.type(reset, R.id.pwd_edit, "new456")
        LoginFlow.type(reset, R.id.pwd_edit2, "new456")
        click(reset.findViewById(R.id.confirm_text))
        assertTrue(started(reset, MainActivity::class.java) != null)
        assertEquals("13900002001", app.getPhone())
        // The backend accepts the new password with 200 and refuses the old one with 400.
        assertEquals(200, LoginFlow.pwdLogin("13900002001", "new456"))
        assertEquals(400, LoginFlow.pwdLogin("13900002001", "old123"))
    }

    @Test
    fun boundPhoneIsChangedFromAccountSecurity() {
        TestHost.signIn(app, "13900002101")
        val tip = security().let { click(it.findViewById(R.id.shoujihao_bind)); follow(it, BindPhoneTipActivity::class.java) }
        assertEquals("你的手机号：13900002101", tip.findViewById<TextView>(R.id.phone_tip_text).text.toString())
        click(tip.findViewById(R.id.confirm_text))
        val change = follow(tip, LoginDealActivity::class.java)
        assertTrue(change.findViewById<TextView>(R.id.update_phone_tip_text).text.endsWith("13900002101"))
        // The SMS code is requested for the new number.
        LoginFlow.fillCode(change, "13900002102")
        click(change.findViewById(R.id.confirm_text))
        assertTrue(started(change, MainActivity::class.java) != null)
        assertEquals("13900002102", app.getPhone())
        // The backend's account field has to follow the change too, not only the phone stored in
        // the app.
        assertEquals("13900002102", LoginFlow.info(app.getToken())["data"].asJsonObject["account"].asString)
    }

    @Test
    fun weChatIsBoundFromAccountSecurity() {
        val token = TestHost.signIn(app, "13900002201")
        val bind = security().let { click(it.findViewById(R.id.disanfang_zh_bind)); follow(it, BindThirdTipActivity::class.java) }
        val tip = bind.findViewById<TextView>(R.id.phone_tip_text)
        // The tip is filled from the backend, so the test waits for the unbound text before
        // binding.
        assertTrue(TestHost.idleUntil { tip.text.toString() == "账号未与微信账号进行绑定" })
        click(bind.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { tip.text.startsWith("与微信账号 用户") })
        // Once bound, the bind button is hidden.
        assertEquals(View.GONE, bind.findViewById<View>(R.id.confirm_text).visibility)
        val third = LoginFlow.info(token)["data"].asJsonObject["thirdList"].asJsonArray[0].asJsonObject
        // The nickname is read back from the backend rather than fixed in the test.
        assertEquals("与微信账号 ${third["nickname"].asString} 已绑定", tip.text.toString())
    }

    @Test
    fun logOutClearsTheLoginAndOpensLogin() {
        TestHost.signIn(app, "13900002301")
        val act = settings()
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.logout_text).visibility)
        click(act.findViewById(R.id.logout_text))
        confirm(act, AppTipDialogFragment::class.java.name)
        assertTrue(started(act, OneKeyLoginActivity::class.java) != null)
        // Both stored values are cleared to empty strings.
        assertEquals("", app.getToken())
        assertEquals("", app.getPhone())
    }

    @Test
    fun deletingTheAccountIsRefusedWhileAnOrderIsOpenThenCancelsIt() {
        val token = TestHost.signIn(app, "13900002401")
        // An open order is created directly on the backend, so the deletion has a reason to be
        // refused.
        val order = LoginFlow.json(TestHost.post("consumer/order/createOrder", token, "startLat" to "39.9", "startLon" to "116.4", "startAddr" to "天安门", "type" to "0"))
        val act = settings()
        click(act.findViewById(R.id.zhuxiao_zh_text))
        confirm(act, ZhuxiaoTipDialogFragment::class.java.name)
        assertTrue(TestHost.idleUntil { LoginFlow.toast() == "您有未完成的订单，暂不能注销账号" })
        // A refused deletion keeps the login.
        assertEquals(token, app.getToken())
        // Once the order is cancelled, the same steps go through.
        TestHost.post("consumer/order/orderCancel", token, "orderId" to order["data"].asJsonObject["orderId"].asString)
        click(act.findViewById(R.id.zhuxiao_zh_text))
        confirm(act, ZhuxiaoTipDialogFragment::class.java.name)
        assertTrue(started(act, OneKeyLoginActivity::class.java) != null)
        assertEquals("操作成功", LoginFlow.toast())
        assertEquals("", app.getToken())
        // The old token now gets 401 from the info call, and the password login is refused with
        // 400.
        assertEquals(401, LoginFlow.info(token)["status"].asInt)
        assertEquals(400, LoginFlow.pwdLogin("13900002401", "x"))
    }

    @Test
    fun aTokenTheBackendRefusesClearsTheLoginAndOpensLogin() {
        // The backend does not know this token. The bind screen's request with it is expected to
        // clear the login and open the one-key login screen.
        app.setToken("stale")
        app.setPhone("13900002501")
        val act = security().let { click(it.findViewById(R.id.disanfang_zh_bind)); follow(it, BindThirdTipActivity::class.java) }
        assertTrue(started(act, OneKeyLoginActivity::class.java) != null)
        assertEquals("", app.getToken())
        assertEquals("", app.getPhone())
    }
}
