/*
 * Extension helpers for BaseActivity: custom toasts, profile display plus local persistence, a
 * clear button for EditText, ending refresh states, Umeng sharing and third-party login, and
 * uploading a push register id. The clear button is split in two parts. setDrawable shows the icon
 * while the field has text, and setRect clears the field when a touch lands in the right 48dp
 * strip. setUserInfo updates the UI on the calling thread. It then writes the login and person
 * records on a background executor.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.EditText
import android.widget.Toast

import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.db.LoginInfoLitePal
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.view.TextViewApp

import rx.Subscriber

// Android's own Context.getUserId() (the device user, 0) is visible when compiling against
// android-all and would win over the stored login's getUserId(): every file that reads the
// stored login's id imports it under this alias.
import hzy.app.networklibrary.util.getUserId as getLoginUserId

/**
 * desc:对Activity的一些扩展
 */

fun BaseActivity.showToast(msg: String?, toastLayoutId: Int = R.layout.toast_widget) {
    // Null or empty messages return at once, and a finishing activity shows nothing. Any exception
    // while inflating or showing is printed and swallowed.
    try {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        if (!isFinishing) {
            val view = LayoutInflater.from(this).inflate(toastLayoutId, null)
            val messageText = view.findViewById<TextViewApp>(R.id.toast_widget_message)
            messageText.text = msg
            // Gravity is set on ToastUtils right before each show, so this toast's position does
            // not depend on an earlier call. Its offset is one eighth of the screen height; a
            // 1920px screen puts it 240px above the bottom.
            ToastUtils.setGravity(Gravity.BOTTOM, 0, resources.displayMetrics.heightPixels / 8)
            ToastUtils.showCustomShort(view)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun BaseActivity.showToastCenterText(message: String?, toastLayoutId: Int = R.layout.toast_widget_center, duration: Int = Toast.LENGTH_SHORT) {
    try {
        if (TextUtils.isEmpty(message)) {
            return
        }
        if (!isFinishing) {
            val view = LayoutInflater.from(this).inflate(toastLayoutId, null)
            val messageText = view.findViewById<TextViewApp>(R.id.toast_widget_message_center)
            messageText.setText(message)
            // Gravity is reset to centre with no offset, so the bottom offset used by showToast is
            // not carried over.
            ToastUtils.setGravity(Gravity.CENTER, 0, 0)
            ToastUtils.showCustomShort(view)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * desc   : 设置客户信息 - 基本信息展示工具类
 */
fun BaseActivity.setUserInfo(info: PersonInfoBean) {
    // Null text fields are shown as empty strings; vip status and balance are passed through
    // unchanged.
    this.setUrl(info.headIcon ?: "")
    this.setName(info.nickname ?: "")
    this.setVipStatus(info.vipStatus)
    this.setBanlance(info.walletInfo.balance)
    this.setAppNo(info.username ?: "")

    // The database writes run on an ExecutorObj thread, off the calling thread. Both records take
    // the same userId string, so the login and person tables stay keyed alike.
    ExecutorObj.newExecutorService().execute {
        val loginInfoLitePal = LoginInfoLitePal().also {
            it.userId = info.userId.toString()
            it.phone = info.account
            it.nickname = info.nickname
            it.headIcon = info.headIcon
        }
        loginInfoLitePal.saveOrUpdate()
        PersonInfoLitePal().also {
            it.userId = info.userId.toString()
            it.headIcon = info.headIcon
            it.nickname = info.nickname
            it.vipStatus = info.vipStatus
        }.also {
            it.saveOrUpdate()
        }
    }
}

fun BaseActivity.setDrawable(mContext: Context, editText: EditText, rightResource: Int) {
    // The icon appears only while the field has text, so a touch on an empty field finds nothing
    // to clear.
    if (editText.length() < 1) {
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    } else {
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(rightResource), null)
        //设置删除图标与Edittext的间距
        editText.compoundDrawablePadding = StringUtil.dp2px(6f)
    }
}

fun BaseActivity.setRect(editText: EditText, event: MotionEvent) {
    val x = event.x.toInt()
    val y = event.y.toInt()
    //获取EditText的位置，长宽高
    val rect = Rect()
    editText.getLocalVisibleRect(rect)
    //获取删除图标的left
    rect.left = rect.right - rect.left - (StringUtil.dp2px(48f))

    // 判断触摸点的坐标是否在删除图标上
    if (rect.contains(x, y)) {
        editText.setText("")
    }
}

/**
 * Ends both the refresh and the load-more states, so one call works after either kind of request.
 */
fun BaseActivity.finishSrl(srl: SmartRefreshLayout) {
    srl.finishRefresh()
    srl.finishLoadmore()
}


/**
 * desc   : 分享内容
 *
 * @param share_media 分享的app :wxSessionShare,wxTimeLineShare,qqShare
 * @param url        请求路径,外链
 * @param title      标题
 * @param content    内容
 */
fun BaseActivity.shareContent(share_media: SHARE_MEDIA, url: String, title: String?, content: String, imageUrl: String) {
    val web: UMWeb
    web = UMWeb(url)
    // The listener receives the web object; shareImage passes null instead.
    val listener = MyUmShareListener(mContext, web)
    web.title = title//标题
    // An empty imageUrl falls back to the launcher icon, run through AppUtil.changeColor, as the
    // thumbnail.
    if (TextUtils.isEmpty(imageUrl)) {//过滤默认为空的情况
        web.setThumb(UMImage(this, AppUtil.changeColor(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))))  //缩略图
    } else {
        web.setThumb(UMImage(this, imageUrl))  //缩略图
    }
    web.description = content//描述
    ShareAction(this)
            .setPlatform(share_media)
            .withMedia(web)
            .setCallback(listener)
            .share()
}

/**
 * desc   : 分享图片
 *
 * @param share_media 分享的app :wxSessionShare,wxTimeLineShare,qqShare
 * @param imageUrl   图片url
 */
fun BaseActivity.shareImage(share_media: SHARE_MEDIA, imageUrl: String) {
    val listener = MyUmShareListener(mContext, null)
    val image = UMImage(this, imageUrl)//资源文件
    image.setThumb(UMImage(this, AppUtil.changeColor(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))))  //压缩图
    ShareAction(this)
            .setPlatform(share_media)
            .withMedia(image)
            .setCallback(listener)
            .share()
}

fun BaseActivity.qqLogin() {
    // The loading dialog is shown before the Umeng platform-info request, and UMListener receives
    // its result.
    showDialogLoading(true)
    UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.QQ, UMListener(mContext))
}

fun BaseActivity.weixinLogin() {
    showDialogLoading(true)
    UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, UMListener(mContext))
}


/**
 * desc   : 请求更新registerId
 */
fun Context.requestUpdateRegisterId(registerId: String?) {
    // A user id of 0 means no one is logged in, so nothing is sent. A null registerId is sent as
    // an empty string. Errors are ignored, and a success is only logged.
    if (this.getLoginUserId() == 0) return//没有登录获取不到UserId
    BaseRequestUtil.httpApi.updateUserRegisterId(this.getLoginUserId(), registerId
            ?: "")
            .subscribe(object : Subscriber<BaseResponse<String>>() {
                override fun onCompleted() {}
                override fun onError(e: Throwable) {}
                override fun onNext(t: BaseResponse<String>) {
                    LogUtil.show("requestUpdateRegisterId：registerId:$registerId", "请求")
                }
            })
}
