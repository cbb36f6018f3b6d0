/*
 * Drives the app's own screens under Robolectric against the backend that TestHost runs, checking
 * the drawer profile, profile editing, common addresses, the user's QR code and settings from end
 * to end. Ui holds the user steps: tap clears the fast-click guard and drains the main looper,
 * follow checks and launches the activity the last screen started, and confirm presses the newest
 * tip dialog. Each test starts the backend in @Before and settles it in @After. Most tests then
 * sign in a phone number of their own, build MainActivity and walk from its drawer, polling with
 * TestHost.idleUntil for asynchronous results.
 */
package dradavio.hzy.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonParser
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.main.DaijiaDetailActivity
import dradavio.hzy.app.main.ShopListActivity
import dradavio.hzy.app.mine.AboutUsActivity
import dradavio.hzy.app.mine.ChangyongdizhiActivity
import dradavio.hzy.app.mine.MessageNotifyActivity
import dradavio.hzy.app.mine.MineDrawFragment
import dradavio.hzy.app.mine.QianbaoMingxiActivity
import dradavio.hzy.app.mine.SettingActivity
import dradavio.hzy.app.mine.UpdateUserInfoActivity
import dradavio.hzy.app.mine.YonghuzhinanActivity
import dradavio.hzy.app.qrcode.QRCodeActivity
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getMessageNotify
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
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
import java.io.File

/** Steps a user takes on the app's own screens, shared by ProfileTest and ServiceTest. */
object Ui {
    /**
     * A getter rather than a stored value, so each access returns the application of the test now
     * running, not one kept from an earlier test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /** Taps [v] as a fresh tap: the double-tap guard (AppUtil.isFastClick) keeps its last time across tests. */
    fun tap(v: View) {
        // setLong with a null receiver works because lastClickTime is static; clearing it before
        // every tap also lets two taps in a row within one test get through the guard.
        AppUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        v.performClick()
        // Draining the main looper runs what the click posted, such as activity starts, dialogs or
        // view updates, before the caller inspects the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Text of the latest of the app's own toasts (custom views), or null. */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.let {
        (it.findViewById<TextView>(R.id.toast_widget_message) ?: it.findViewById(R.id.toast_widget_message_center))?.text?.toString()
    }

    /** The activity [from] started last, which must be of [cls], brought up as the phone would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // nextStartedActivity takes the intent off the shadow's queue, so successive follow calls
        // on one activity see successive starts; it is null when nothing was started.
        val intent = shadowOf(from).nextStartedActivity
        // With no started activity the class name is null and this assertion fails, naming the
        // expected class.
        assertEquals(cls.name, intent?.component?.className)
        // Reusing the started intent keeps its extras, e.g. the orderId read back from
        // DaijiaDetailActivity; setup runs create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Signs [phone] in and starts the main screen, as the splash does for a signed-in user. */
    fun main(phone: String): MainActivity {
        TestHost.start()
        // Sign-in comes before MainActivity is built, so the activity is created for a signed-in
        // user.
        TestHost.signIn(app, phone)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * The drawer fragment is found by its class name as tag; the two !! fail the test if it is
     * missing or has no view yet.
     */
    fun drawer(main: MainActivity): View = main.supportFragmentManager.findFragmentByTag(MineDrawFragment::class.java.name)!!.view!!

    /** Confirms the app's tip dialog shown in [act] (or its fragments). */
    fun confirm(act: FragmentActivity) {
        // Idling first lets a dialog shown through a posted call be committed before the fragment
        // lists are read.
        shadowOf(Looper.getMainLooper()).idle()
        // Top-level fragments come first, then one level of child fragments; a dialog nested
        // deeper is not found.
        val all = act.supportFragmentManager.fragments + act.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        // last throws when no AppTipDialogFragment is present, so a missing dialog fails here.
        val dialog = all.last { it is AppTipDialogFragment } as DialogFragment
        tap(dialog.dialog.findViewById(R.id.confirm_text))
    }

    fun rows(root: View): RecyclerView = root.findViewById(R.id.recycler_view)

    /** Row [pos] of [list], laid out as the screen would. */
    fun row(list: RecyclerView, pos: Int): View {
        // Measuring and laying out at a fixed 1080 by 4000 box makes the RecyclerView bind its
        // rows; a row outside that height has no view holder and the !! below fails.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    fun rowText(list: RecyclerView, pos: Int, id: Int) = row(list, pos).findViewById<TextView>(id).text.toString()

    /**
     * Throws if the text is not a JSON object at top level.
     */
    fun json(s: String) = JsonParser().parse(s).asJsonObject

    /** A ride created, driven to its end and paid in cash through the backend; returns its order id. */
    fun paidRide(token: String): String {
        // The order id is read from data.orderDetail.orderId of the create response.
        val id = json(TestHost.post("consumer/order/createOrder", token, "type" to "0", "startLat" to "39.91", "startLon" to "116.40",
                "startAddr" to "天安门", "endLat" to "39.99", "endLon" to "116.31", "endAddr" to "颐和园"))["data"].asJsonObject["orderDetail"].asJsonObject["orderId"].asString
        repeat(4) { TestHost.standin("advance", "orderId" to id) }
        // Payment must answer status 200, so a failed payment stops the test here rather than in a
        // later screen check.
        assertEquals(200, json(TestHost.post("consumer/order/payOrder", token, "orderId" to id, "paymentType" to "3"))["status"].asInt)
        return id
    }

    /** A small image file, as the gallery would hand it back. */
    fun photo(name: String): Uri {
        // Same name, same file: a second call overwrites it.
        val f = File(app.cacheDir, name)
        // An 8 by 8 PNG is enough to be a readable image; PNG ignores the quality argument, and
        // use closes the stream.
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /** Answers the gallery request [act] made with [uri], as the picker does. */
    fun pick(act: Activity, uri: Uri) {
        // Like nextStartedActivity, this consumes the request; with no request pending, req is
        // null and the next line fails.
        val req = shadowOf(act).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.action)
        // Delivers RESULT_OK with the picked uri to the activity's onActivityResult, matched to
        // the request by its intent.
        shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
    }
}

/** The drawer's profile, editing it, common addresses, my QR code and settings. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before
    fun backend() = TestHost.start()

    @After
    fun settle() = TestHost.settle()

    @Test
    fun drawerShowsProfileAndExperienceRowsOpenTheirOrder() {
        TestHost.start()
        // The returned token is for the direct backend calls below.
        val token = TestHost.signIn(Ui.app, "13900034001")
        // The ride is paid before MainActivity exists, so the drawer's first load already includes
        // the experience it earned.
        val orderId = Ui.paidRide(token)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = Ui.drawer(main)
        // The expected default nickname is 用户 followed by the phone's last four digits:
        // 13900034001 gives 用户4001.
        assertTrue(TestHost.idleUntil { drawer.findViewById<TextView>(R.id.name_text).text == "用户4001" })
        // The experience is read from the backend so the screen is compared with the stored value;
        // exp > 0 shows the paid ride earned some.
        val exp = Ui.json(TestHost.post("consumer/user/info", token))["data"].asJsonObject["empiric"].asInt
        assertTrue(exp > 0)
        assertEquals("当前经验$exp", drawer.findViewById<TextView>(R.id.vip_current_text).text.toString())
        assertEquals(View.VISIBLE, drawer.findViewById<View>(R.id.vip_info_layout).visibility)
        Ui.tap(drawer.findViewById(R.id.vip_info_layout))
        val history = Ui.follow(main, QianbaoMingxiActivity::class.java)
        val list = Ui.rows(history.window.decorView)
        // Exactly one history row is expected: the single paid ride.
        assertTrue(TestHost.idleUntil { list.adapter!!.itemCount == 1 })
        assertEquals("+$exp", Ui.rowText(list, 0, R.id.num_tip_text))
        Ui.tap(Ui.row(list, 0))
        // Tapping the history row must open the ride's detail carrying the same orderId.
        assertEquals(orderId, Ui.follow(history, DaijiaDetailActivity::class.java).intent.getStringExtra("orderId"))
    }

    @Test
    fun editedProfileWithNewAvatarIsSavedAndTheDrawerRefreshes() {
        val main = Ui.main("13900035001")
        val drawer = Ui.drawer(main)
        Ui.tap(drawer.findViewById(R.id.user_info_layout))
        val edit = Ui.follow(main, UpdateUserInfoActivity::class.java)
        val nick = edit.findViewById<LayoutTextWithContent>(R.id.nicheng)
        // Waits for the profile to load into the form, so the edits below are made on top of it;
        // 13900035001 gives 用户5001.
        assertTrue(TestHost.idleUntil { nick.getContentEdit().text.toString() == "用户5001" })
        // Storage permissions are granted before the avatar tap so the gallery request can be
        // made.
        shadowOf(Ui.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        Ui.tap(edit.findViewById(R.id.header_icon_layout))
        Ui.pick(edit, Ui.photo("avatar.png"))
        nick.getContentEdit().setText("小城")
        edit.findViewById<LayoutTextWithContent>(R.id.shoujihao).getContentEdit().setText("13900035002")
        Ui.tap(edit.findViewById(R.id.confirm_text))
        // The edit screen finishing is the sign that the save went through.
        assertTrue(TestHost.idleUntil { edit.isFinishing })
        // Expects at least one file under filesDir/oss after the avatar was saved.
        assertTrue(File(Ui.app.filesDir, "oss").walk().any { it.isFile })
        // Signs in with the original number after the phone was changed; the asserts below expect
        // the edited profile on that sign-in.
        val info = Ui.json(TestHost.post("consumer/user/info", TestHost.signIn(Ui.app, "13900035001")))["data"].asJsonObject
        assertEquals("小城", info["nickname"].asString)
        assertEquals("13900035002", info["phone"].asString)
        assertTrue(info["headIcon"].asString.isNotEmpty())
        // The drawer is expected to show the new nickname without being reopened.
        assertTrue(TestHost.idleUntil { drawer.findViewById<TextView>(R.id.name_text).text == "小城" })
    }

    @Test
    fun homeAndShopAreSetShownAndDeleted() {
        val main = Ui.main("13900036001")
        val token = TestHost.signIn(Ui.app, "13900036001")
        Ui.tap(Ui.drawer(main).findViewById(R.id.setting))
        val settings = Ui.follow(main, SettingActivity::class.java)
        Ui.tap(settings.findViewById(R.id.changyongdizhi))
        val addr = Ui.follow(settings, ChangyongdizhiActivity::class.java)
        // home: the address picker, searched in its city
        Ui.tap(addr.findViewById(R.id.jiating_layout))
        val picker = Ui.follow(addr, SearchAddressActivity::class.java)
        picker.findViewById<TextView>(R.id.search_edit).text = "人民广场"
        val places = picker.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(TestHost.idleUntil { places.adapter!!.itemCount > 0 })
        assertEquals("人民广场", Ui.rowText(places, 0, R.id.name))
        // The home name is asserted right after the tap, with no polling.
        Ui.tap(Ui.row(places, 0))
        assertEquals("人民广场", addr.findViewById<TextView>(R.id.jiating_name_text).text.toString())
        // shop: the shop list, searched by name in the home's city
        Ui.tap(addr.findViewById(R.id.shop_layout))
        val shops = Ui.follow(addr, ShopListActivity::class.java)
        shops.findViewById<TextView>(R.id.address_area_text_top).text.toString()
        shops.findViewById<TextView>(R.id.search_edit).text = "保养"
        Ui.tap(shops.findViewById(R.id.search_imgbtn))
        val list = Ui.rows(shops.window.decorView)
        // Exactly one shop is expected to match the search 保养.
        assertTrue(TestHost.idleUntil { list.adapter!!.itemCount == 1 })
        assertEquals("城豹汽车保养中心（浦东店）", Ui.rowText(list, 0, R.id.name_text))
        assertTrue(Ui.rowText(list, 0, R.id.juli_text).endsWith("km"))
        Ui.tap(Ui.row(list, 0))
        assertTrue(shops.isFinishing)
        assertEquals("城豹汽车保养中心（浦东店）", addr.findViewById<TextView>(R.id.shop_name_text).text.toString())
        assertTrue(TestHost.idleUntil { TestHost.post("consumer/user/receiverAddrPage", token, "tag" to "3", "pageNum" to "1").contains("浦东店") })
        // the new shop can be deleted at once, on the same screen
        assertTrue(TestHost.idleUntil { addr.findViewById<View>(R.id.shop_layout).performLongClick(); shadowOf(Looper.getMainLooper()).idle(); addr.supportFragmentManager.fragments.any { it is AppTipDialogFragment } })
        Ui.confirm(addr)
        assertTrue(TestHost.idleUntil { !TestHost.post("consumer/user/receiverAddrPage", token, "tag" to "3", "pageNum" to "1").contains("浦东店") })
        // reopened, the saved home is shown and deleted after confirming
        val again = Robolectric.buildActivity(ChangyongdizhiActivity::class.java, addr.intent).setup().get()
        assertTrue(TestHost.idleUntil { again.findViewById<TextView>(R.id.jiating_name_text).text == "人民广场" })
        again.findViewById<View>(R.id.jiating_layout).performLongClick()
        Ui.confirm(again)
        // A deleted home leaves its info layout INVISIBLE, not GONE.
        assertTrue(TestHost.idleUntil { again.findViewById<View>(R.id.jiating_info_layout).visibility == View.INVISIBLE })
        // Checked once, without polling, since the layout has already been hidden.
        assertFalse(TestHost.post("consumer/user/receiverAddrPage", token, "tag" to "0", "pageNum" to "1").contains("人民广场"))
    }

    @Test
    fun myQrCodeEncodesTheUsersLinkAndSavesTheCard() {
        val main = Ui.main("13900037001")
        Ui.tap(Ui.drawer(main).findViewById(R.id.wodejifen))
        val qr = Ui.follow(main, QRCodeActivity::class.java)
        val img = qr.findViewById<ImageView>(R.id.erweima_img)
        // The QR bitmap is made asynchronously, so the image is polled until it holds a
        // BitmapDrawable.
        assertTrue(TestHost.idleUntil { img.drawable is BitmapDrawable })
        val bmp = (img.drawable as BitmapDrawable).bitmap
        // getPixels fills row by row with stride equal to the width, the layout RGBLuminanceSource
        // expects.
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // ZXing decodes the shown image; if no code is found decode throws and the test fails.
        val text = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
        // The link carries the signed-in user's id with objectType 0.
        assertEquals("chengbao://chengbao/info?objectId=${Ui.app.getLoginUserId()}&objectType=0", text)
        shadowOf(Ui.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Ui.tap(qr.findViewById(R.id.baocun))
        // The poll's result is ignored; the next assertion reports a missing toast.
        TestHost.idleUntil { Ui.toast() != null }
        assertEquals("保存成功", Ui.toast())
        // The card must be the last insert into MediaStore's external images, as a JPEG.
        val saved = shadowOf(Ui.app.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("image/jpeg", saved.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
    }

    @Test
    fun guestDrawerAndProfileFormRules() {
        // No sign-in happens before this build, so the drawer is expected to show the guest state.
        val guest = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = Ui.drawer(guest)
        assertTrue(TestHost.idleUntil { drawer.findViewById<TextView>(R.id.name_text).text == "游客" })
        assertEquals(View.GONE, drawer.findViewById<View>(R.id.vip_info_layout).visibility)
        // Sign-in follows, and the edit form is built directly rather than reached through the
        // drawer.
        TestHost.signIn(Ui.app, "13900035101")
        val edit = Robolectric.buildActivity(UpdateUserInfoActivity::class.java).setup().get()
        val nick = edit.findViewById<LayoutTextWithContent>(R.id.nicheng)
        assertTrue(TestHost.idleUntil { nick.getContentEdit().text.isNotEmpty() })
        val phone = edit.findViewById<LayoutTextWithContent>(R.id.shoujihao).getContentEdit()
        // Fifteen digits typed, eleven kept: 139000351019999 is cut to 13900035101.
        phone.setText("139000351019999")
        assertEquals("13900035101", phone.text.toString())
        nick.getContentEdit().setText("")
        // An empty nickname must be refused with a toast while the screen stays open.
        Ui.tap(edit.findViewById(R.id.confirm_text))
        assertEquals("请输入昵称", Ui.toast())
        assertFalse(edit.isFinishing)
    }

    @Test
    fun settingsPushToggleCacheGuideAndAbout() {
        val main = Ui.main("13900038001")
        // 4096 bytes in the image cache are expected to show as 4KB, 4096 / 1024.
        val cached = File(Ui.app.cacheDir, "image_manager_disk_cache").apply { mkdirs() }.resolve("a").apply { writeBytes(ByteArray(4096)) }
        Ui.tap(Ui.drawer(main).findViewById(R.id.setting))
        val settings = Ui.follow(main, SettingActivity::class.java)
        Ui.tap(settings.findViewById(R.id.xiaoxitongzhi))
        val notify = Ui.follow(settings, MessageNotifyActivity::class.java)
        // Push is on by default for a new user.
        assertTrue(notify.findViewById<View>(R.id.jieshou_tuisong_msg).isSelected)
        Ui.tap(notify.findViewById(R.id.jieshou_tuisong_msg))
        assertFalse(Ui.app.getMessageNotify())
        // A fresh instance reads the saved setting, so the toggle must have been stored, not only
        // shown.
        assertFalse(Robolectric.buildActivity(MessageNotifyActivity::class.java, notify.intent).setup().get().findViewById<View>(R.id.jieshou_tuisong_msg).isSelected)
        val cache = settings.findViewById<LayoutTextWithContent>(R.id.qingchuhuancun)
        assertEquals("4KB", cache.getContentText().text.toString())
        Ui.tap(cache)
        Ui.confirm(settings)
        // The label is expected to read 0KB right after confirming, while the file's deletion is
        // polled since it may happen later.
        assertEquals("0KB", cache.getContentText().text.toString())
        assertTrue(TestHost.idleUntil { !cached.exists() })
        Ui.tap(settings.findViewById(R.id.yonghuzhinan))
        assertEquals("用户指南", Ui.follow(settings, YonghuzhinanActivity::class.java).findViewById<LayoutHeader>(R.id.layout_header).getTitle().text.toString())
        Ui.tap(settings.findViewById(R.id.about_us))
        val about = Ui.follow(settings, AboutUsActivity::class.java)
        val version = Ui.app.packageManager.getPackageInfo(Ui.app.packageName, 0).versionName
        // The About screen shows the package's versionName after a V.
        assertEquals("V$version", about.findViewById<LayoutTextWithContent>(R.id.jianchagengxin).getContentText().text.toString())
    }
}
