package hzy.app.networklibrary.util

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.telephony.TelephonyManager
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.statusbar.ImmersionBar
import hzy.app.networklibrary.view.ClickableImageSpan

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

object AppUtil {

    /**
     * Exactly 11 digits starting with 1.
     */
    private const val MOBILE = "^(1[0-9][0-9])\\d{8}$"
    // 车牌号码有：
    // 1）常规车牌
    // 2）小型新能源车
    // 3）大型新能源车
    // 4）使馆车牌
    // 5）领馆车牌
    private const val CAR_NO = "^(([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z](([0-9]{5}[DF])|([DF]([A-HJ-NP-Z0-9])[0-9]{4})))" + "|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z][A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳使领]))$"
    /**
     * Only all-digit strings of exactly 15 or 18 characters pass.
     */
    private const val MOBILE_CARD = "(^\\d{18}\$)|(^\\d{15}\$)"
    private const val EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
    /**
     * 8 to 12 word characters, each side bounded by one non-CJK character. It is used with find(),
     * so it can match anywhere inside the text.
     */
    private const val TAO_CODE = "[^\\u4e00-\\u9fa5]\\w{8,12}[^\\u4e00-\\u9fa5]"
    const val URL = "((https|http)://)?(([0-9]{1,3}\\.){3}[0-9]{1,3}|([0-9a-z_!~*'()-]+\\.)*([0-9a-z][0-9a-z-]{0,61})?[0-9a-z]\\.[a-z]{1,10})(:[0-9]{1,4})?((/?)|(/[0-9a-z_!~*'().;?:@&=+\$,%#-]+)+/?)\$"

    fun isPhoneNo(str: String): Boolean {
        if (TextUtils.isEmpty(str))
            return false
        return isMatches(str, Pattern.compile(MOBILE))
    }

    /**
     * 车牌号码
     */
    fun isCarNo(str: String): Boolean {
        if (TextUtils.isEmpty(str))
            return false
        // Case-insensitive, so lower-case plate letters are accepted too.
        return isMatches(str, Pattern.compile(CAR_NO, Pattern.CASE_INSENSITIVE))
    }

    /**
     * 卡 （银行卡+身份证）
     */
    fun isCardNo(str: String): Boolean {
        if (TextUtils.isEmpty(str))
            return false
        return isMatches(str, Pattern.compile(MOBILE_CARD))
    }

    /**
     * 邮箱
     */
    fun isEmail(str: String?): Boolean {
        if (TextUtils.isEmpty(str))
            return false
        return true
    }

    fun isTaoCode(str: String?): Boolean {
        if (TextUtils.isEmpty(str))
            return false
        return isFind(str, Pattern.compile(TAO_CODE))
    }

    private fun isMatches(str: String?, regex: Pattern): Boolean {
        if (TextUtils.isEmpty(str))
            return false
        return regex.matcher(str).matches()
    }

    private fun isFind(str: String?, regex: Pattern): Boolean {
        if (TextUtils.isEmpty(str))
            return false
        return regex.matcher(str).find()
    }

    private val MIN_DELAY_TIME = 300  // 两次点击间隔不能少于300ms
    private var lastClickTime: Long = 0
    /**
     * One shared timestamp for the whole app. A click is reported as fast when it comes within 300
     * ms of the last accepted click.
     */
    fun isFastClick(): Boolean {
        var flag = true
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - lastClickTime >= MIN_DELAY_TIME) {
            flag = false
        }
        // The timestamp moves only when a click is accepted, so repeated rapid taps do not keep
        // extending the blocked window.
        if (!flag) {
            lastClickTime = currentClickTime
        }
        return flag
    }

    fun setKeyboardHeight(height: Int) {
        App.instance().setKeyBoardHeight(height)
    }

    fun getKeyBoardHeight(): Int {
        return App.instance().getKeyBoardHeight()
    }

    // 屏幕的高度（即展示区域的高度）
    fun getDisplayH(): Int {
        return App.instance().resources.displayMetrics.heightPixels
    }

    // 屏幕的宽度（即展示区域的宽度）
    fun getDisplayW(): Int {
        return App.instance().resources.displayMetrics.widthPixels
    }

    //获取状态栏高度
    fun getStatusBarReal(context: Context): Int {
        //资源文件中，获取name=status_bar_height的内容
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource does not exist, so 0 is returned as the
        // height.
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    fun hideInput(activity: Activity) {
        try {
            //隐藏软键盘
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = activity.currentFocus
            // currentFocus is null when nothing has focus; there is then no window token to hide
            // the keyboard from.
            if (imm.isActive && view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getCorePoolSize(): Int {
        // Thread count is the processor count minus one, clamped to 2..4. For example 8 cores
        // gives 4, 4 cores gives 3, and 2 cores gives 2.
        return Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4))
    }

    fun getWxHeaderUrl(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        val nameStrs = ArrayList<String>()
        val lists = url!!.split("/")
        nameStrs.addAll(lists)
        if (nameStrs[nameStrs.size - 1] != "46"
                || nameStrs[nameStrs.size - 1] != "64"
                || nameStrs[nameStrs.size - 1] != "96"
                || nameStrs[nameStrs.size - 1] != "132") {
            nameStrs[nameStrs.size - 1] = "0"
        }
        return nameStrs.joinToString(separator = "/") { it }
    }

    fun hideSoft(view: EditText) {
        try {
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            // The view is focused first so that it is attached and has a window token for hiding
            // the keyboard.
            view.requestFocus()
            val imm = view.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 获得人民币¥   符号
     */
    fun getRMBTip(): String {
        // The HTML yen entity renders as "¥", which stands for the RMB sign here.
        return Html.fromHtml("&yen").toString()
    }

    /**
     * With isDouble false, trailing zeros are trimmed. For example 3.0 gives "3", 3.50 gives "3.5"
     * and 3.456 gives "3.46". DecimalFormat rounds half-even by default.
     */
    fun formatPrice(price: Double, isDouble: Boolean = false): String {
        val decimalFormat = DecimalFormat("0.00")
        if (isDouble) {
            return decimalFormat.format(price)
        }
        val d = DecimalFormat("0.0")
        //小数点后两位为零
        if (price == java.lang.Double.valueOf(DecimalFormat("0").format(price))) {
            return DecimalFormat("0").format(price)
        } else if (price == java.lang.Double.valueOf(d.format(price))) {//一位为0
            return d.format(price)
        }
        return decimalFormat.format(price)
    }

    fun formatPriceWithRmb(price: Double): String {
        val decimalFormat = DecimalFormat("0.00")
        val d = DecimalFormat("0.0")
        //小数点后两位为零
        if (price == java.lang.Double.valueOf(DecimalFormat("0").format(price))) {
            return getRMBTip() + DecimalFormat("0").format(price)
        } else if (price == java.lang.Double.valueOf(d.format(price))) {//一位为0
            return getRMBTip() + d.format(price)
        }
        return getRMBTip() + decimalFormat.format(price)
    }

    fun copy(mContext: BaseActivity, url: String?, toast: String) {
        // Null or empty text is ignored, and no toast is shown.
        if (url.isNullOrEmpty())
            return
        val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        cm.setText(url)
        mContext.showToast(toast)
    }

    fun getPhoneIMEI(): String {
        // A value already stored is returned first, so the id stays the same across calls.
        var imei = App.instance().getPhoneIMEI()
        if (!TextUtils.isEmpty(imei)) {
            return imei
        }
        val appContext = App.instance()

        // Each fallback result is stored through setPhoneIMEI, so even a timestamp-based id is
        // reused on later calls instead of changing.
        val tm = appContext.getSystemService(Context.TELEPHONY_SERVICE) ?: return ("" + System.currentTimeMillis()).apply {
            setPhoneIMEI(this)
        }
        (tm as TelephonyManager).apply {
            if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return ("" + System.currentTimeMillis()).apply { setPhoneIMEI(this) }
            }
            // The fallback order is device id, then ANDROID_ID, then the current time in
            // milliseconds. It is reached only when READ_PHONE_STATE is granted.
            imei = deviceId ?: ""
            if (TextUtils.isEmpty(imei)) {
                imei = Settings.Secure.getString(App.instance().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                if (TextUtils.isEmpty(imei)) {
                    imei = "" + System.currentTimeMillis()
                }
            }
        }
        setPhoneIMEI(imei)
        return imei
    }

    fun setPhoneIMEI(imei: String) {
        App.instance().setPhoneIMEI(imei)
    }

    fun dp2px(dpValue: Float): Int {
        val scale = App.instance().resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to nearest. For example 10dp at density 2.75 is 27.5
        // + 0.5, which gives 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun px2dp(pxValue: Float): Int {
        val scale = App.instance().resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    @Throws(UnsupportedEncodingException::class)
    fun encode(content: String?): String {
        if (content.isNullOrEmpty())
            return ""
        return URLEncoder.encode(content, "UTF-8")
    }

    fun decode(content: String?): String {
        if (content.isNullOrEmpty())
            return ""
        var str: String? = content
        try {
            // A '%' not followed by two hex digits is escaped to "%25", so URLDecoder keeps it as
            // a literal percent instead of throwing.
            str = str!!.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
            // '+' is escaped to "%2B" so it survives as a plus sign; URLDecoder would otherwise
            // turn it into a space.
            str = str.replace("\\+".toRegex(), "%2B")
            // If decoding still fails, the exception is swallowed and the escaped but undecoded
            // string is returned.
            str = URLDecoder.decode(str, "UTF-8")
        } catch (e: Exception) {
        }
        return str!!
    }

    fun loadBitmapFromView(view: View): Bitmap? {

        var w = view.width
        var h = view.height
        // A view that has not been laid out reports 0 size; measure(0, 0) asks for its
        // unconstrained wanted size instead.
        if (w == 0 || h == 0) {
            view.measure(0, 0)
            w = view.measuredWidth
            h = view.measuredHeight
        }
        // Returns null when the view still has no size, since a bitmap cannot be created with 0
        // width or height.
        if (w == 0 || h == 0) {
            return null
        }
        view.layout(0, 0, w, h)
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        val drawingCache = view.drawingCache
        if (drawingCache == null) {
            LogUtil.show("=====view.getDrawingCache为null======", "bitmap")

            // RGB_565 has no alpha, so the canvas is filled white first to give transparent areas
            // a known background.
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            view.layout(0, 0, w, h)
            view.draw(canvas)
            return bitmap

        } else
            LogUtil.show("=====view.getDrawingCache不为空======", "bitmap")
        return drawingCache
    }

    fun loadBitmapFromViewByCanvas(view: View): Bitmap? {
        var w = view.width
        var h = view.height
        if (w == 0 || h == 0) {
            view.measure(0, 0)
            w = view.measuredWidth
            h = view.measuredHeight
        }
        if (w == 0 || h == 0) {
            return null
        }
        view.layout(0, 0, w, h)

        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.layout(0, 0, w, h)
        view.draw(canvas)
        return bitmap
    }

    fun getBitmapDrawable(mContext: Context, bitmap: Bitmap?): Drawable? {
        if (bitmap == null)
            return null
        //把得到的图片绑定在Drawable上
        return BitmapDrawable(mContext.resources, bitmap)
    }

    fun textViewDrawLeft(text: String?, drawable: Drawable?): SpannableString {
        return if (drawable == null) {
            SpannableString(text ?: "")
        } else {
            // Bounds must be set before the drawable is used in a span, or it would be drawn with
            // 0 size.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

            // The leading space is a placeholder character that the image span replaces at index
            // 0..1.
            val spannableString = SpannableString(" ${text ?: ""}")
            spannableString.setSpan(ClickableImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString
        }
    }

    fun textViewDrawLeft(mContext: Context, text: String?, resource: Int): SpannableString {
        val drawable = mContext.resources.getDrawable(resource)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // Two spaces: the first carries the image, and the second leaves a gap before the text.
        val spannableString = SpannableString("  ${text ?: ""}")
        spannableString.setSpan(ClickableImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 初始化沉浸式(状态栏+view上边距)
     */
    fun setFullScreenAndMarginImmersion(immersionBar: ImmersionBar?, mContext: Context?, view: View,
                                        isTransStatusBar: Boolean = false, isBlackFont: Boolean = true,
                                        statusBarColor: Int = R.color.white, isKeyboardEnable: Boolean = true) {
        // Both arguments are optional; when either is missing, nothing is applied.
        if (immersionBar == null || mContext == null) return

        val bar = immersionBar
                .fitsSystemWindows(false)
        if (isTransStatusBar) {
            bar.transparentStatusBar()
        } else {
            bar.statusBarColor(statusBarColor)
        }
        if (isBlackFont) {
            bar.statusBarDarkFont(true, 0.2f)
        } else {
            bar.statusBarDarkFont(false)
        }
        // Keyboard handling is changed only when disabled; otherwise the ImmersionBar default
        // stays in place.
        if (!isKeyboardEnable) {
            bar
                    .keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        bar.init()

        // fitsSystemWindows is false, so content starts under the status bar. The margin pushes
        // the view down by the status bar height.
        viewSetLayoutParamsMarginLinear(view, 0, getStatusHeight(mContext), 0, 0)//让view下移状态栏的高度
    }

    /**
     * 初始化沉浸式
     */
    fun setFullScreenImmersion(immersionBar: ImmersionBar?, mContext: Context?,
                               isTransStatusBar: Boolean = true, isBlackFont: Boolean = true,
                               statusBarColor: Int = R.color.white, isKeyboardEnable: Boolean = true) {
        if (immersionBar == null || mContext == null) return
        val bar = immersionBar
                .fitsSystemWindows(false)
        if (isTransStatusBar) {
            bar.transparentStatusBar()
        } else {
            bar.statusBarColor(statusBarColor)
        }
        if (isBlackFont) {
            bar.statusBarDarkFont(true, 0.2f)
        } else {
            bar.statusBarDarkFont(false)
        }
        if (!isKeyboardEnable) {
            bar
                    .keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        bar.init()

    }

    fun setImmersion(immersionBar: ImmersionBar?,
                     isBlackFont: Boolean = true,
                     statusBarColor: Int = R.color.white, isKeyboardEnable: Boolean = true) {
        if (immersionBar == null) return
        val bar = immersionBar
                .fitsSystemWindows(true)
        bar.statusBarColor(statusBarColor)
        if (isBlackFont) {
            bar.statusBarDarkFont(true, 0.2f)
        } else {
            bar.statusBarDarkFont(false)
        }
        if (!isKeyboardEnable) {
            bar
                    .keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        bar.init()
    }

    // 状态栏高度
    fun getStatusHeight(mContext: Context): Int {
        // Below KitKat the status bar cannot be drawn under, so no offset is needed.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getStatusBarReal(mContext)
        } else {
            0
        }
    }

    fun getPhotoRealList(picture: String?): ArrayList<String> {
        val mList = ArrayList<String>()
        if (picture.isNullOrEmpty()) return mList
        // Addresses may themselves contain commas, so the raw split can cut one address into
        // several pieces.
        val originalPic = picture!!.split(",")
        var photoReal = ""
        for (i in 0 until originalPic.size) {
            if (photoReal.isNullOrEmpty()) {
                photoReal += originalPic[i]
            } else {
                photoReal += "----------" + originalPic[i]
            }
            var photo = originalPic[i]
            if (photo.startsWith("http", true)) {
                // 直到下一个http开头的片段之前，都属于同一个地址
                for (j in i + 1 until originalPic.size) {
                    if (originalPic[j].startsWith("http", true)) {
                        break
                    } else {
                        photo += "," + originalPic[j]
                    }
                }
                mList.add(photo)
            }
        }
        return mList
    }

    fun putStrSearch(context: Context, keyword: String?, strtext: CharSequence?, colorRes: Int): SpannableString {
        if (strtext.isNullOrEmpty())
            return SpannableString("")
        val spannableString = SpannableString(strtext)
        if (keyword.isNullOrEmpty())
            return spannableString
        // The keyword is quoted so regex metacharacters in user input match literally.
        val searchEntity = Pattern.quote(keyword)
        val patterns = Pattern.compile(searchEntity!!)
        val matchers = patterns.matcher(spannableString)
        while (matchers.find()) {
            val start = matchers.start()
            val end = matchers.end()
            spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    fun putStrSearch(context: Context, keyword: String?, strtext: CharSequence?, colorRes: Int, isBold: Boolean): SpannableString {
        if (strtext.isNullOrEmpty())
            return SpannableString("")
        val spannableString = SpannableString(strtext)
        if (keyword.isNullOrEmpty())
            return spannableString
        val searchEntity = Pattern.quote(keyword)
        val patterns = Pattern.compile(searchEntity)
        val matchers = patterns.matcher(spannableString)
        while (matchers.find()) {
            val start = matchers.start()
            val end = matchers.end()
            spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (isBold) {
                spannableString.setSpan(StyleSpan(Typeface.BOLD),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannableString
    }

    fun putStrSearch(context: Context, keyword: String?, strtext: CharSequence?, colorRes: Int, isBold: Boolean,
                     isOnlyFirst: Boolean): SpannableString {
        if (strtext.isNullOrEmpty())
            return SpannableString("")
        val spannableString = SpannableString(strtext)
        if (keyword.isNullOrEmpty())
            return spannableString
        val searchEntity = Pattern.quote(keyword)
        val patterns = Pattern.compile(searchEntity)
        val matchers = patterns.matcher(spannableString)
        var isFind = false
        while (matchers.find()) {
            // With isOnlyFirst, the loop returns on the second match, so only the first occurrence
            // is styled.
            if (isOnlyFirst && isFind) return spannableString
            isFind = true
            val start = matchers.start()
            val end = matchers.end()
            spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (isBold) {
                spannableString.setSpan(StyleSpan(Typeface.BOLD),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannableString
    }

    /*
     * 得到关键词点击:单个
     * id 点击跳转用户信息页的id
     */
    fun SingleKeyWordClickToUserInfo(textView: TextView, context: Context, keyword: String, strtext: CharSequence, colorRes: Int, name: String, id: Int, eventType: String): SpannableString {
        if (TextUtils.isEmpty(strtext))
            return SpannableString("")
        // The link movement method is set only when there is an id to open, because clickable
        // spans do not react without it.
        if (id != 0)
            textView.movementMethod = LongClickAbleLinkMovementMethod.getInstance() //需要给textview设置该方法才能响应事件
        val spannableString = SpannableString(strtext)
        if (TextUtils.isEmpty(keyword))
            return spannableString
        val searchEntity = Pattern.quote(keyword)
        val patterns = Pattern.compile(searchEntity)
        val matchers = patterns.matcher(spannableString)
        var isFind = false
        while (matchers.find()) {
            if (isFind) return spannableString
            isFind = true
            val start = matchers.start()
            val end = matchers.end()
            LogUtil.show("=====matcher.find():${matchers.find()}===isFind:$isFind==start:$start===end:$end", "matcher")

            spannableString.setSpan(KeyWordClickSpan(id, eventType, name), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    /**
     * 得到关键词点击:多个
     * ids 点击跳转用户信息页的id
     */
    fun putStrMultiAte(textView: TextView, context: Context, keyword: Array<String>?, ids: Array<Int>?, strtext: CharSequence, eventType: String, colorRes: Int): SpannableString {
        if (TextUtils.isEmpty(strtext))
            return SpannableString("")
        // ClickableSpan needs this movement method on the TextView to receive touches.
        textView.movementMethod = LongClickAbleLinkMovementMethod.getInstance() //需要给textview设置该方法才能响应事件
        val spannableString = SpannableString(strtext)
        if (keyword == null || keyword.isEmpty())
            return spannableString
        val length = keyword.size
        for (k in 0 until length) {
            val searchEntity = Pattern.quote(keyword[k])
            val patterns = Pattern.compile(searchEntity)
            val matchers = patterns.matcher(spannableString)
            while (matchers.find()) {
                val start = matchers.start()
                val end = matchers.end()
                // Each span gets the full keyword and id arrays plus its own index k, so a click
                // can be mapped back to its keyword. Overlapping keywords can each add spans to
                // the same range.
                spannableString.setSpan(MultiAteClickSpan(ids, k, eventType, keyword), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannableString
    }

    /*
     * 正则匹配出URL，局部字体变色添加链接
     */
    fun putUrlClick(textView: TextView, context: Context, strtext: CharSequence, colorRes: Int, eventType: String): SpannableString {
        if (TextUtils.isEmpty(strtext))
            return SpannableString("")
        val spannableString = SpannableString(strtext)
        try {
            val patterns = Pattern.compile(URL.removeSuffix("\$"), Pattern.CASE_INSENSITIVE)
            val matchers = patterns.matcher(spannableString)
            while (matchers.find()) {
                // The movement method is installed only once at least one URL has matched.
                textView.movementMethod = LongClickAbleLinkMovementMethod.getInstance() //需要给textview设置该方法才能响应事件
                val start = matchers.start()
                val end = matchers.end()
                spannableString.setSpan(UrlClickSpan(strtext, start, end, eventType, context, colorRes, context.resources.getColor(colorRes)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return spannableString
    }

    //输入正则过滤器
    private fun getInputFilter(): InputFilter {
        val regex = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$"
        // Returning "" rejects the whole inserted chunk when any character is outside letters,
        // digits and CJK; null keeps the input as typed.
        return InputFilter { source, _, _, _, _, _ ->
            if (Pattern.matches(regex, source.toString())) null else ""
        }
    }

    fun getInputFilterPwd(): InputFilter {
        return PwdInputFilter
    }

    fun getInputFilterEmoji(): InputFilter {
        return EmojiInputFilter
    }

    //输入Emoji过滤器
    fun setInputFilterEmoji(edittext: EditText, length: Int) {
        edittext.filters = arrayOf(EmojiEditFilter, InputFilter.LengthFilter(length))
    }

    fun setLengthInputFilter(edittext: EditText, length: Int) {
        edittext.filters = arrayOf(InputFilter.LengthFilter(length))
    }

    fun setFloatEdittext(edittext: EditText) {
        edittext.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Decimal input is capped at 8 characters, including the dot.
        edittext.filters = arrayOf(FloatInputFilter, InputFilter.LengthFilter(8))
    }

    fun setFloatEdittext(edittext: EditText, maxLength: Int) {
        edittext.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        edittext.filters = arrayOf(FloatInputFilterWithLimit, InputFilter.LengthFilter(maxLength))
    }

    fun setNumberEdittext(edittext: EditText) {
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        // Capped at 11 digits, the length of a mobile number under MOBILE.
        edittext.filters = arrayOf(NumberInputFilter, InputFilter.LengthFilter(11))
    }

    fun setNumberEdittext(edittext: EditText, maxLength: Int) {
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.filters = arrayOf(NumberInputFilterWithLimit, InputFilter.LengthFilter(maxLength))
    }

    fun setNumberEditNoLimit(edittext: EditText, maxLength: Int) {
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.filters = arrayOf(NumberNoLimitInputFilter, InputFilter.LengthFilter(maxLength))
    }

    /**
     * 根据生日计算年龄
     *
     * @param birthday 出生日期
     * @return 年龄，出生日期晚于当前时间或出错时为0
     */
    fun getAgeByBirth(birthday: Date): Int {
        //年龄
        var age = 0
        try {
            val now = Calendar.getInstance()
            now.time = Date()
            val birth = Calendar.getInstance()

            birth.time = birthday

            // A birth date in the future yields 0 rather than a negative age.
            if (birth.after(now)) {// 出生日期晚于当前时间，无法计算
                return 0
            } else {
                // Calendar years are subtracted, then one is taken off when this year's birthday
                // has not yet come.
                age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
                if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                        || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                    age--
                }
                return age
            }
        } catch (e: Exception) {
            return age
        }

    }

    /**
     * Bitmap 背景颜色替换
     */
    fun changeColor(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val w = bitmap.width
        val h = bitmap.height
        // One Int per pixel in row-major order, so i must advance x-first inside y to match the
        // layout that createBitmap expects.
        val pixels = IntArray(w * h)
        var clr: Int
        var i = 0
        for (y in 0 until h) {
            for (x in 0 until w) {
                clr = bitmap.getPixel(x, y)
                pixels[i] = getMixtureWhite(clr)
                i++
            }
        }
        // Every pixel comes from Color.rgb, so the new bitmap is fully opaque even though it is
        // ARGB_8888. The source bitmap is left untouched.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * 颜色混合白色
     * [getSingleMixtureWhite]
     */
    private fun getMixtureWhite(color: Int): Int {
        val a = Color.alpha(color)
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.rgb(getSingleMixtureWhite(r, a), getSingleMixtureWhite(g, a), getSingleMixtureWhite(b, a))
    }

    /**
     * 单颜色混合白色
     * r或g或b：新的颜色混合白色    a：原透明度
     * [getMixtureWhite]
     */
    private fun getSingleMixtureWhite(r: Int, a: Int): Int {
        // Blends one channel over a white background: result = 255 - a + r * a / 255. For example
        // a = 0 gives 255 (fully transparent becomes white), a = 255 gives r unchanged, and a =
        // 128 with r = 0 gives 127. The 255 cap is a guard, since with a and r in 0..255 the sum
        // cannot exceed 255.
        val r1 = 255 - a + r * a / 255 //换算出 新的颜色
        return if (r1 > 255) 255 else r1
    }

    fun isServiceRunning(context: Context, ServiceName: String): Boolean {
        if (TextUtils.isEmpty(ServiceName))
            return false
        val activityManager = context
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE)
        for (service in serviceList) {
            // A service counts only when both the package and the fully qualified class name match
            // this app.
            if (service.service.packageName == context.packageName && service.service.className == ServiceName) {
                return true
            }
        }
        return false
    }

    //	判断手机是否安装应用市场
    private fun isMarketInstalled(context: BaseActivity): Boolean {
        val intent = Intent()
        intent.data = Uri.parse("market://details?id=android.browser")
        //		verify whether we have the corresponding results
        val list = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (list.size == 0) {
//            has verified Market not installed
            return false
        }
        return true
    }

    //进入应用市场APP下载页面
    fun goToMarket(context: BaseActivity) {
        if (!isMarketInstalled(context)) {
            context.showToast("您的手机没有安装应用市场")
            return
        }
        try {
//			进入APP下载页面
            val uri = Uri.parse("market://details?id=" + context.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Opens the store listing for this app's own package.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The intent is checked for a handler first, so startActivity is not called when
            // nothing can open the link.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                context.showToast("应用市场中未找到该APP")
            }
        } catch (e: Exception) {
            context.showToast("手机没有安装应用市场")
        }

    }

    fun getSplitStrKindName(list: ArrayList<KindInfoBean>?, split: String = "、"): String {
        var str = ""
        // A null or empty list gives "". Null entries are skipped without leaving an empty
        // separator.
        list?.let {
            if (it.isNotEmpty()) {
                for (data in it) {
                    data?.let {
                        str = if (str.isEmpty()) {
                            it.name
                        } else {
                            str + split+ it.name
                        }
                    }
                }
            }
        }
        return str
    }

    fun getSplitStrKindId(list: ArrayList<KindInfoBean>?, split: String = ","): String {
        var str = ""
        list?.let {
            if (it.isNotEmpty()) {
                for (data in it) {
                    data?.let {
                        str = if (str.isEmpty()) {
                            it.id.toString()
                        } else {
                            str + split + it.id
                        }
                    }
                }
            }
        }
        return str
    }

    fun getLocalVideoDuration(videoPath: String): Int {
        try {
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(videoPath)
            // The duration metadata is a millisecond string. Any failure, including a missing
            // value, yields 0.
            return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun callPhoneToActivity(mContext: BaseActivity, phoneNum: String?) {
        // An empty number is reported with a toast instead of requesting the CALL_PHONE
        // permission.
        if (phoneNum.isNullOrEmpty()) {
            mContext.showToast("手机号为空")
            return
        }
        StringUtil.requestPermissions(mContext, CallPhonePermission(phoneNum, mContext),
                Manifest.permission.CALL_PHONE)
    }

    //距离,>1000->km
    fun getFormatNumberDistance(distance: Double): String {
        // Below 1000 the value stays in metres, otherwise it is shown in km with up to two
        // decimals. For example 850 gives "850m" and 1500 gives "1.5km".
        return if (distance < 1000)
            (formatPrice(distance) + "m")
        else
            (formatPrice(distance / 1000f) + "km")
    }

    //距离,换算成km不包含单位
    fun getFormatNumberDistanceKmNoUnit(distance: Double): String {
        // Metres to km without a unit. For example 2345 gives "2.35" (half-even rounding).
        return (formatPrice(distance / 1000f))
    }

    //秒->时长文本
    fun getFormatDurationMinute(seconds: Int): String {
        return FormatTimeUtil.getMinuteByMs(seconds * 1000L)
    }

    fun putStrSearch(context: Context, keyword: String?, strtext: CharSequence?, colorRes: Int,
                     textSize: Int = dp2px(22f)): SpannableString {
        if (strtext.isNullOrEmpty())
            return SpannableString("")
        val spannableString = SpannableString(strtext)
        if (keyword.isNullOrEmpty())
            return spannableString
        val searchEntity = Pattern.quote(keyword)
        val patterns = Pattern.compile(searchEntity!!)
        val matchers = patterns.matcher(spannableString)
        while (matchers.find()) {
            val start = matchers.start()
            val end = matchers.end()
            spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // textSize is in pixels; the default is 22dp converted with dp2px.
            spannableString.setSpan(AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    fun getJpushBean(json: String?): JPushBean? {
        if (json.isNullOrEmpty()) return null
        // Text without '{' cannot be a JSON object, so it returns null without invoking Gson.
        // Parse errors also return null.
        if (!json!!.contains("{")){
            return null
        }
        try {
            return Gson().fromJson(json, object : TypeToken<JPushBean>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun hidePhone(account: String?): String {
        var str = ""
        account?.let {
            str = it
            // Keeps the first 3 and last 4 characters. For example "13812345678" gives
            // "138****5678". Strings of 7 or fewer characters come back unchanged, and null gives
            // "".
            if (it.length > 7) str = it.subSequence(0, 3).toString() + "****" + it.substring(it.length - 4)
        }
        return str
    }
}
