/*
 * Shows two tappable image slots for the front and back of an ID photo, lets the user pick each
 * one from the gallery, and later uploads both to OSS in sequence. initData must run first: it
 * stores the placeholders and request codes, wires the tap listeners and resets both slots. A tap
 * opens a single-image picker under that slot's request code; this class never reads the picked
 * result, so the host passes paths back in through setData. requestUploadPhoto then uploads the
 * front, then the back unless its layout is hidden, and finally posts a PhotoSelectEvent on the
 * default EventBus.
 */
package hzy.app.networklibrary.view

import android.Manifest
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import org.greenrobot.eventbus.EventBus

class LayoutPhotoUpload(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    /**
     * Set once in init; inflate with this as root attaches the layout and returns this FrameLayout
     * itself.
     */
    private lateinit var view: View

    /**
     * These two codes also key the when branches in uploadUrlJust; if both are set to the same
     * value, the front branch always matches.
     */
    private var requestCodeJust = IMAGE_PICKER_CARD_JUST
    private var requestCodeBack = IMAGE_PICKER_CARD_BACK

    /**
     * 证件照正面
     */
    var headIconJust: String = ""

    /**
     * 证件照反面
     */
    var headIconBack: String = ""

    /**
     * When true, a tap on either image only shows a toast and opens no picker; requestUploadPhoto
     * still runs.
     */
    var isDisallowEdit: Boolean = false

    /**
     * Stays 0 until initData runs, so a setData call made earlier passes 0 as the placeholder.
     */
    private var defaultAddImgBack = 0 //默认反面
    private var defaultAddImgJust = 0 //默认正面

    init {
        init(mContext)
    }

    /**
     * Ends with setData("", ""), so any paths set earlier are cleared and both slots show their
     * placeholders again.
     */
    fun initData(
            mContext: BaseActivity
            , defaultAddImgJust: Int = R.drawable.default_placeholder
            , defaultAddImgBack: Int = R.drawable.default_placeholder
            , fragment: BaseFragment? = null
            , requestCodeJust: Int = IMAGE_PICKER_CARD_JUST
            , requestCodeBack: Int = IMAGE_PICKER_CARD_BACK
    ) {
        this.defaultAddImgJust = defaultAddImgJust
        this.defaultAddImgBack = defaultAddImgBack
        this.requestCodeJust = requestCodeJust
        this.requestCodeBack = requestCodeBack
        initClickPhoto(mContext, fragment)
        setData("", "")
    }

    fun getUploadTipText(): TextView {
        return view.findViewById(R.id.upload_tip_text)
    }

    fun getRenxiangmianTipText(): TextView {
        return view.findViewById(R.id.renxiangmian_tip_text)
    }

    fun getGuohuimianTipText(): TextView {
        return view.findViewById(R.id.guohuimian_tip_text)
    }

    /**
     * INVISIBLE keeps the back slot's space in the layout; after this call the upload chain stops
     * after the front image.
     */
    fun hideGuohuiLayout() {
        val guoHuiLayout = view.findViewById<LinearLayout>(R.id.guohuimian_layout)
        guoHuiLayout.visibility = View.INVISIBLE
        val view_temp = view.findViewById<View>(R.id.upload_view_temp)
        view_temp.visibility = View.INVISIBLE
    }

    /**
     * 国徽面布局是否不可见
     */
    fun isHideGuohuiLayout(): Boolean {
        // Any state other than VISIBLE counts as hidden, so both GONE and INVISIBLE return true.
        val guoHuiLayout = view.findViewById<LinearLayout>(R.id.guohuimian_layout)
        return guoHuiLayout.visibility != View.VISIBLE
    }

    private fun init(mContext: Context) {
        // Runs from the constructor, so view is set before any public method can read it.
        this.view = LayoutInflater.from(mContext).inflate(R.layout.layout_photo_upload, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }



    /**
     * @param headIconJust 正面图片地址，为空时显示默认图
     * @param headIconBack 反面图片地址，为空时显示默认图
     */
    fun setData(headIconJust: String?, headIconBack: String?) {
        // Null is stored as "", so an empty string means no image everywhere else in this class.
        this.headIconJust = headIconJust ?: ""
        this.headIconBack = headIconBack ?: ""
        // Both slots use the same 4dp corner radius, whether they show a placeholder or an image
        // path.
        if (this.headIconJust.isEmpty()) {
            view.findViewById<ImageView>(R.id.renxiangmian_img).setImageURLRound(defaultAddImgJust, StringUtil.dp2px(4f))
        } else {
            view.findViewById<ImageView>(R.id.renxiangmian_img).setImageURLRound(this.headIconJust, StringUtil.dp2px(4f))
        }
        if (this.headIconBack.isEmpty()) {
            view.findViewById<ImageView>(R.id.guohuimian_img).setImageURLRound(defaultAddImgBack, StringUtil.dp2px(4f))
        } else {
            view.findViewById<ImageView>(R.id.guohuimian_img).setImageURLRound(this.headIconBack, StringUtil.dp2px(4f))
        }
    }

    /**
     * Returns true, after showing the toast, when edits are blocked; callers must then return
     * without opening the picker.
     */
    private fun disallowEdit(mContext: BaseActivity): Boolean {
        if (isDisallowEdit) {
            mContext.showToast("信息已审核通过，不可修改")
            return true
        }
        return false
    }

    /**
     * 初始化图片点击
     */
    private fun initClickPhoto(mContext: BaseActivity, fragment: BaseFragment?) {

        view.findViewById<ImageView>(R.id.renxiangmian_img).setOnClickListener {
            // A tap that comes too soon after the previous one is dropped, so the picker cannot
            // open twice.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (disallowEdit(mContext)) {
                return@setOnClickListener
            }
            photoClick(requestCodeJust, mContext, fragment)
        }

        val guohui = view.findViewById<ImageView>(R.id.guohuimian_img)
        guohui.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (disallowEdit(mContext)) {
                return@setOnClickListener
            }
            photoClick(requestCodeBack, mContext, fragment)
        }
    }

    private fun photoClick(requestCode: Int, mContext: BaseActivity, fragment: BaseFragment?) {
        uploadPhoto(requestCode, mContext, fragment)
    }

    /**
     * 选择图片
     * @param requestCode IMAGE_PICKER_CARD_JUST,IMAGE_PICKER_CARD_BACK...
     */
    private fun uploadPhoto(requestCode: Int, mContext: BaseActivity, fragment: BaseFragment?) {
        initPhotoSelector(mContext, fragment, requestCode)
    }

    /**
     * 发送图片结果事件
     */
    private fun pushEvent(mContext: BaseActivity, baseFragment: BaseFragment?) {
        // eventType carries the fragment's hashCode when a fragment is given, otherwise the
        // activity's, so a receiver can compare it with its own.
        val photoSelectEvent = PhotoSelectEvent()
        with(photoSelectEvent) {
            val hashCode = if (baseFragment != null) {
                baseFragment.hashCode()
            } else {
                mContext.hashCode()
            }
            eventType = hashCode.toString()
            // Always the front request code, even when the event is sent after the back upload.
            requestCode = this@LayoutPhotoUpload.requestCodeJust
            cardJust = this@LayoutPhotoUpload.headIconJust
            cardBack = this@LayoutPhotoUpload.headIconBack
        }
        EventBus.getDefault().post(photoSelectEvent)
    }

    /**
     * 上传图片
     */
    private fun uploadUrlJust(
            imageUrl: String
            , requestCode: Int
            , mContext: BaseActivity
            , baseFragment: BaseFragment? = null
    ) {
        // The loading dialog opens here; in this class only onFail closes it, and the success
        // paths leave it open.
        mContext.showDialogLoading(true, true)
        if (imageUrl.isNotEmpty() && !imageUrl.startsWith("http", true)) {
            OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}========${Thread.currentThread().name}")
                    // Front success either posts the event or recurses with the back path and back
                    // code; back success always posts.
                    when (requestCode) {
                        requestCodeJust -> {
                            // The returned fileName replaces the local path, so the event carries
                            // the uploaded name.
                            headIconJust = fileName
                            if (this@LayoutPhotoUpload.isHideGuohuiLayout()) {
                                pushEvent(mContext, baseFragment)
                            } else {
                                uploadUrlJust(headIconBack, requestCodeBack, mContext, baseFragment)
                            }
                        }
                        requestCodeBack -> {
                            this@LayoutPhotoUpload.headIconBack = fileName
                            pushEvent(mContext, baseFragment)
                        }
                    }
                }

                // A failed upload ends the chain: no event is posted and the remaining image is
                // not uploaded.
                override fun onFail() {
                    mContext.showToast("上传图片失败")
                    mContext.showDialogLoading(false)
                }
            })
        } else {
            // Same order as the success branch but without uploading, so an empty front path still
            // moves on to the back image and then to the event.
            when (requestCode) {
                requestCodeJust -> {
                    if (this@LayoutPhotoUpload.isHideGuohuiLayout()) {
                        pushEvent(mContext, baseFragment)
                    } else {
                        uploadUrlJust(headIconBack, requestCodeBack, mContext, baseFragment)
                    }
                }
                requestCodeBack -> {
                    pushEvent(mContext, baseFragment)
                }
            }
        }
    }

    /** 分布图片上传到oss */
    fun requestUploadPhoto(
            mContext: BaseActivity
            , baseFragment: BaseFragment? = null
    ) {
        // Hides the soft keyboard, then always starts with the front image; the back image is
        // reached only through the front step.
        AppUtil.hideInput(mContext)

        uploadUrlJust(headIconJust, requestCodeJust, mContext, baseFragment)
    }

    private fun initPhotoSelector(mContext: BaseActivity, fragment: BaseFragment?, requestCode: Int) {
        // The picker opens only once both storage permissions are granted; either kind of denial
        // shows the same dialog instead.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // Building the selector from the fragment when one is given sends forResult
                // through the fragment instead of the activity.
                val selector = if (fragment != null) {
                    PictureSelector.create(fragment)
                } else {
                    PictureSelector.create(mContext)
                }
                // Single selection with the camera button on, no crop and no compression, so the
                // picked file is used as it is.
                selector.openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 value / styles
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频 true or false
                        .imageSpanCount(3)// 每行显示个数 int
                        .selectionMode(PictureConfig.SINGLE)// 单选
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .isGif(true)// 是否显示gif图片 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(false)// 是否压缩 true or false
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .videoMaxSize(100)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestCode)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
                // 拒绝
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    companion object {

        /**
         * Default request codes, used when initData is called without its own codes.
         */
        const val IMAGE_PICKER_CARD_JUST = 1

        const val IMAGE_PICKER_CARD_BACK = 2
    }

}
