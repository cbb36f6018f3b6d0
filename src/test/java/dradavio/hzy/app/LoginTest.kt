/*
 * Drives the login and registration screens end to end. LoginFlow holds the shared helpers: it
 * creates accounts and reads sms codes straight from the test backend, types into fields, clicks
 * views and reads the latest toast. It also follows each screen the app starts by building it from
 * the intent that was started. Each LoginTest test opens the one-key screen and follows it to the
 * password, register or phone-binding screen. It then checks the toasts, the token and phone the
 * app stores, and the account the backend reports. Clicks go through click, which first lets time
 * pass for the app's fast-click check.
 */
package dradavio.hzy.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dradavio.hzy.app.login.LoginDealActivity
import dradavio.hzy.app.login.LoginLayoutActivity
import dradavio.hzy.app.login.RegisterLayoutActivity
import dradavio.hzy.app.login.auth.OneKeyLoginActivity
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken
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

/** What the login and account tests share: backend accounts, screens followed as the app starts them, clicks, toasts. */
object LoginFlow {
    val app get() = RuntimeEnvironment.getApplication()

    fun json(s: String): JsonObject = JsonParser().parse(s).asJsonObject

    /**
     * Asks the backend's lastCode query for the last code issued to this phone and returns its
     * data field, so tests type the code without an sms.
     */
    fun code(phone: String): String = json(TestHost.standin("lastCode", "phone" to phone))["data"].asString

    /** An account registered earlier with a password. */
    fun account(phone: String, pwd: String) {
        // register checks the code sent by this action "0" request, so the send must come first.
        // The account is created with an empty invite code.
        TestHost.post("consumer/user/send_code", "", "phone" to phone, "action" to "0")
        TestHost.post("consumer/user/register", "", "phone" to phone, "code" to code(phone), "password" to pwd, "inviteCode" to "")
    }

    /**
     * Returns only the response status; the tests expect 200 for an accepted password.
     */
    fun pwdLogin(phone: String, pwd: String) =
        json(TestHost.post("consumer/user/login", "", "account" to phone, "password" to pwd, "entryType" to "0"))["status"].asInt

    fun info(token: String) = json(TestHost.post("consumer/user/info", token))

    /** The app's isFastClick reads the wall clock: let 350 ms of real time pass before each click. */
    fun click(v: View) {
        TestHost.idleUntil(350) { false }
        assertTrue(v.performClick())
    }

    fun type(act: Activity, id: Int, text: String) = act.findViewById<EditText>(id).setText(text)

    /**
     * The app shows toasts with its own layout, with the message in one of two views. The result
     * is null when no toast was shown or neither view exists, so a comparison with a message fails
     * instead of throwing.
     */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.let {
        (it.findViewById<TextView>(R.id.toast_widget_message) ?: it.findViewById(R.id.toast_widget_message_center))?.text?.toString()
    }

    /** The intent of the next activity of [cls] that [act] starts, waiting for background requests. */
    fun started(act: Activity, cls: Class<*>, ms: Long = 5000): Intent? {
        var found: Intent? = null
        TestHost.idleUntil(ms) {
            // Each poll drains the queue of started activities up to the first match. Intents of
            // other classes ahead of the match are taken off and lost, while later ones stay for
            // the next call. With ms of 300, a null result shows that nothing of cls started in
            // that time.
            found = generateSequence { shadowOf(act).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found
    }

    /**
     * Throws a NullPointerException if cls was not started within the default five seconds.
     * Otherwise it runs the screen through setup with the exact intent the app used, so its extras
     * arrive.
     */
    fun <T : Activity> follow(act: Activity, cls: Class<T>): T = Robolectric.buildActivity(cls, started(act, cls)!!).setup().get()

    /** The password login screen, as the one-key login opens it when the device gives no number. */
    fun passwordScreen(): LoginLayoutActivity {
        val one = Robolectric.buildActivity(OneKeyLoginActivity::class.java).setup().get()
        return follow(one, LoginLayoutActivity::class.java)
    }

    /** Asks for an sms code on a LoginFragment form and fills in the code the stand-in sent. */
    fun fillCode(act: Activity, phone: String) {
        type(act, R.id.phone_edit, phone)
        // code_time_text is the get-code button; it also shows the countdown that the register
        // test checks.
        click(act.findViewById(R.id.code_time_text))
        assertTrue(TestHost.idleUntil { toast() == "验证码已发送" })
        // Reads the code only after the send toast, because the backend issues it on that request.
        type(act, R.id.code_edit, code(phone))
    }
}

/** One-key, password, WeChat login and register, and the checks of the login forms. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app get() = LoginFlow.app

    @Before
    fun backend() = TestHost.start()

    @After
    fun settle() = TestHost.settle()

    @Test
    fun oneKeyLoginWithTheDevicesNumberGoesToMain() {
        val phone = "13900000601"
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number(phone)
        val act = Robolectric.buildActivity(OneKeyLoginActivity::class.java).setup().get()
        assertTrue(LoginFlow.started(act, MainActivity::class.java) != null)
        // The one-key screen finishes itself once Main starts.
        assertTrue(act.isFinishing)
        assertEquals(phone, app.getPhone())
        // The token the app saved must work against the backend and belong to this number.
        assertEquals(phone, LoginFlow.info(app.getToken())["data"].asJsonObject["account"].asString)
    }

    @Test
    fun withoutANumberOneKeyFallsToPasswordLoginWhichGoesToMain() {
        LoginFlow.account("13900000701", "abc123")
        val act = LoginFlow.passwordScreen()
        // Password login hides the code row and shows the password field.
        assertEquals(View.GONE, act.findViewById<View>(R.id.code_layout).visibility)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.pwd_edit_layout).visibility)
        LoginFlow.type(act, R.id.phone_edit, "13900000701")
        LoginFlow.type(act, R.id.pwd_edit, "abc123")
        // The agreement is checked before confirm; without it the form stops with the agreement
        // toast, as the last password test shows.
        LoginFlow.click(act.findViewById(R.id.agree_layout))
        LoginFlow.click(act.findViewById(R.id.confirm_text))
        assertTrue(LoginFlow.started(act, MainActivity::class.java) != null)
        assertEquals("13900000701", app.getPhone())
        assertEquals(200, LoginFlow.info(app.getToken())["status"].asInt)
    }

    @Test
    fun weChatLoginOfANewAccountBindsAPhoneThenGoesToMain() {
        val login = LoginFlow.passwordScreen()
        LoginFlow.click(login.findViewById(R.id.agree_layout))
        LoginFlow.click(login.findViewById(R.id.weixin_imgbtn))
        // A WeChat login with no account yet leads to the binding screen, whose confirm button
        // reads "绑定手机". No phone is stored until binding succeeds.
        val bind = LoginFlow.follow(login, LoginDealActivity::class.java)
        assertEquals("绑定手机", bind.findViewById<TextView>(R.id.confirm_text).text.toString())
        assertEquals("", app.getPhone())
        LoginFlow.fillCode(bind, "13900000801")
        LoginFlow.click(bind.findViewById(R.id.confirm_text))
        assertTrue(LoginFlow.started(bind, MainActivity::class.java) != null)
        assertEquals("13900000801", app.getPhone())
        val user = LoginFlow.info(app.getToken())["data"].asJsonObject
        assertEquals("13900000801", user["account"].asString)
        // The bound account lists a third-party link whose type the backend reports as 2.
        assertEquals(2, user["thirdList"].asJsonArray[0].asJsonObject["type"].asInt)
    }

    /** Also the backend's done-criterion: the app's own LoginFragment (register, its sms-code path) fails with a wrong code, succeeds with the printed one. */
    @Test
    fun registerWithTheSmsCodeLogsInAfterAWrongCodeIsRefused() {
        val phone = "13900000901"
        // also clicks the password screen's register link before follow looks for the
        // RegisterLayoutActivity intent.
        val reg = LoginFlow.follow(LoginFlow.passwordScreen().also { LoginFlow.click(it.findViewById(R.id.register_text)) }, RegisterLayoutActivity::class.java)
        LoginFlow.fillCode(reg, phone)
        val timer = reg.findViewById<TextView>(R.id.code_time_text)
        // Sending a code disables the button while it counts down. Reaching "59s" shows the
        // countdown ticks from at least 60s.
        assertFalse(timer.isEnabled)
        assertTrue(TestHost.idleUntil { timer.text.toString() == "59s" })
        val right = LoginFlow.code(phone)
        // Guarantees a wrong code whatever was issued: an issued "000000" becomes "111111", and
        // any other code becomes "000000", e.g. for "482913" the field gets "000000".
        LoginFlow.type(reg, R.id.code_edit, if (right == "000000") "111111" else "000000")
        LoginFlow.type(reg, R.id.pwd_edit, "pw9012")
        LoginFlow.type(reg, R.id.pwd_edit2, "pw9012")
        LoginFlow.click(reg.findViewById(R.id.agree_layout))
        LoginFlow.click(reg.findViewById(R.id.confirm_text))
        assertTrue(TestHost.idleUntil { LoginFlow.toast() == "验证码错误" })
        // A refused code starts nothing, so a 300 ms wait is enough; the empty token confirms no
        // login was stored.
        assertNull(LoginFlow.started(reg, MainActivity::class.java, 300))
        assertEquals("", app.getToken())
        LoginFlow.type(reg, R.id.code_edit, right)
        LoginFlow.click(reg.findViewById(R.id.confirm_text))
        assertTrue(LoginFlow.started(reg, MainActivity::class.java) != null)
        assertEquals(phone, app.getPhone())
        // The password chosen at registration must now log in through the backend.
        assertEquals(200, LoginFlow.pwdLogin(phone, "pw9012"))
    }

    @Test
    fun passwordLoginChecksPhonePasswordAgreementAndTheBackendsAnswer() {
        LoginFlow.account("13900001001", "right1")
        val act = LoginFlow.passwordScreen()
        val confirm = act.findViewById<View>(R.id.confirm_text)
        // Ten digits, one short of a phone number, fail the phone check before any request is
        // made.
        LoginFlow.type(act, R.id.phone_edit, "1390000100")
        LoginFlow.click(confirm)
        assertEquals("请输入正确的手机号", LoginFlow.toast())
        LoginFlow.type(act, R.id.phone_edit, "13900001001")
        LoginFlow.click(confirm)
        assertEquals("请输入密码", LoginFlow.toast())
        // The field drops the space and keeps at most 20 characters: "wrong" plus the first 15
        // digits gives "wrong123456789012345".
        LoginFlow.type(act, R.id.pwd_edit, "wrong 1234567890123456789")
        assertEquals("wrong123456789012345", act.findViewById<EditText>(R.id.pwd_edit).text.toString())
        LoginFlow.click(confirm)
        assertEquals("请阅读并同意协议内容", LoginFlow.toast())
        // The WeChat button is held by the same agreement check as confirm.
        LoginFlow.click(act.findViewById(R.id.weixin_imgbtn))
        assertEquals("请阅读并同意协议内容", LoginFlow.toast())
        LoginFlow.click(act.findViewById(R.id.agree_layout))
        LoginFlow.click(confirm)
        // Only this step reaches the backend, so only its toast needs polling; the earlier toasts
        // are checked right after the click.
        assertTrue(TestHost.idleUntil { LoginFlow.toast() == "密码错误" })
        assertNull(LoginFlow.started(act, MainActivity::class.java, 300))
        assertEquals("", app.getToken())
    }

    @Test
    fun codeFormsCheckTheCodeAndThatBothPasswordsAgree() {
        val reg = LoginFlow.follow(LoginFlow.passwordScreen().also { LoginFlow.click(it.findViewById(R.id.register_text)) }, RegisterLayoutActivity::class.java)
        val getCode = reg.findViewById<TextView>(R.id.code_time_text)
        // Seven digits fail the phone check, no code is sent, and the button stays enabled.
        LoginFlow.type(reg, R.id.phone_edit, "1390000")
        LoginFlow.click(getCode)
        assertEquals("请输入正确的手机号", LoginFlow.toast())
        assertTrue(getCode.isEnabled)
        LoginFlow.type(reg, R.id.phone_edit, "13900001101")
        LoginFlow.click(reg.findViewById(R.id.confirm_text))
        assertEquals("请输入验证码", LoginFlow.toast())
        // Any six digits pass the form's own code check, so the two passwords are compared next,
        // before the agreement.
        LoginFlow.type(reg, R.id.code_edit, "123456")
        LoginFlow.type(reg, R.id.pwd_edit, "abc123")
        LoginFlow.type(reg, R.id.pwd_edit2, "abc124")
        LoginFlow.click(reg.findViewById(R.id.confirm_text))
        assertEquals("两次密码不一致", LoginFlow.toast())
        LoginFlow.type(reg, R.id.pwd_edit2, "abc123")
        LoginFlow.click(reg.findViewById(R.id.confirm_text))
        assertEquals("请阅读并同意协议内容", LoginFlow.toast())
        // Registers this number through the backend first, so the get-code request is refused as
        // already registered and the button is enabled again.
        LoginFlow.account("13900001102", "abc123")
        LoginFlow.type(reg, R.id.phone_edit, "13900001102")
        LoginFlow.click(getCode)
        assertTrue(TestHost.idleUntil { LoginFlow.toast() == "该手机号已注册，请直接登录" })
        assertTrue(getCode.isEnabled)
    }
}
