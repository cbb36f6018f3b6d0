/*
 * Lets the logged-in user edit their profile: it loads the current info from the server, shows the
 * avatar, nickname and phone, and lets the user pick and crop a new avatar from the gallery or
 * camera. Control runs from initView to initData, requestData and initViewData to fill the form.
 * On confirm it runs uploadPhoto, which uploads a local image to OSS if needed, then
 * requestUpdateData, which posts an UpdateUserInfoEvent and closes the screen. The shared field
 * headIcon holds the server value at first, then a local path after picking, then the uploaded
 * file name. Pickers for sex, birthday and area keep their selected indices in fields so they
 * reopen at the last choice.
 */
package dradavio.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.common.InputContentDialogFragment
import dradavio.hzy.app.util.isNoLoginToLogin

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType
import cn.luck.picture.lib.entity.LocalMedia

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import kotlinx.android.synthetic.main.mine_activity_userinfo_update.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 用户资料修改
 */
class UpdateUserInfoActivity:AppBaseActivity() {
    /**
     * Indices into OptionData.areaList1/2/3 that showChoose passes back to the picker as the
     * initial selection; they start at 0 and are updated on every confirmed choice.
     */
    private var option1 = 0//默认选中的省
    private var option2 = 0//默认选中的市
    private var option3 = 0//默认选中的区
    private var optionSex = 0//默认选中的性别
    /**
     * Filled on the first changeSex call only, so reopening the picker never adds the two entries
     * twice.
     */
    private val mListSex = ArrayList<String>()

    /**
     * Ids read from the chosen area entries in showChoose; they stay empty strings until the user
     * confirms an area.
     */
    private var option1Id = ""//省Id
    private var option2Id = ""//市Id
    private var option3Id = ""//区Id

    /**
     * Empty until initViewData runs. It is replaced by a local file path after picking a photo,
     * and by the OSS file name after a successful upload.
     */
    private var headIcon = ""

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_userinfo_update
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Seeds the dialog with the TextView's hint and current text; a confirmed value overwrites the
     * TextView text. The fast-click guard stops a double tap from opening two dialogs.
     */
    private fun openInputContentDialog(textView: TextView, maxLength: Int = 60, isInputNumber: Boolean = false, isInputFloat: Boolean = false){
        if (AppUtil.isFastClick()){
            return
        }
        val fragment = InputContentDialogFragment.newInstance(textView.hint.toString(), textView.text.toString(), maxLength, isInputNumber, isInputFloat)
        fragment.mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                textView.text = content
            }
        })
        fragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle("编辑资料")

        // The steps run in order: fast-click guard, then nickname check, then phone check. A
        // failed check returns before any network work starts.
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }

            if (nicheng.getContentIsEmpty(mContext)){
                return@setOnClickListener
            }
            if(shoujihao.getContentIsEmpty(mContext)){
                return@setOnClickListener
            }
            AppUtil.hideInput(this)
            // The current headIcon decides whether an upload is needed before the update request
            // is sent.
            uploadPhoto(headIcon)

        }

        //对手机号码的输入框做限制
        AppUtil.setNumberEditNoLimit(shoujihao.getContentEdit(), 11)
        // The avatar click listener is attached before the first request, so it works while the
        // data is still loading.
        initClickPhoto()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Hides the keyboard so it does not cover the bottom picker.
     */
    private fun changeSex(textView: TextView) {
        AppUtil.hideInput(mContext)
        if (mListSex.isEmpty()) {
            mListSex.add("男")
            mListSex.add("女")
        }
        PickerDialogUtil.initStringPickerView(mContext,
                optionSex,
                mListSex,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                        textView.text = mListSex[options1]
                        // Stored so the next picker opens on this choice; picking "女" stores 1.
                        optionSex = options1
                    }
                }, "选择性别", R.color.black)
                .show()
    }


    /**
     * The picker opens on the date in the TextView if it has one, or else on today minus 12 years.
     * The selectable range is 1900-01-01 to today minus 6 years.
     */
    private fun changeDate(textView: TextView) {
        AppUtil.hideInput(mContext)
        val textStr = textView.text.toString()
        //时间选择器
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -12)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(textStr)){
            // The text must match yyyy-MM-dd; SimpleDateFormat.parse throws ParseException for
            // anything else.
            startDate.time = simpleDateFormat.parse(textStr)
        }

        val minDate = Calendar.getInstance()
        // Month is zero-based in Calendar, so 0 means January.
        minDate.set(1900,0,1)

        val maxDate = Calendar.getInstance()
        maxDate.add(Calendar.YEAR, -6)

        PickerDialogUtil.initTimePickView(mContext, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                // Writes the selection back in the same yyyy-MM-dd pattern that the parse above
                // expects.
                textView.text = simpleDateFormat.format(date)
            }
        }, startDate, minDate, maxDate, "选择生日")
                .show()
    }

    /**
     * Shows the empty-layout loading state before the first fetch; retry repeats the same two
     * steps.
     */
    private fun initData(){
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        //重试
        showEmptyLoading()
        requestData()
    }

    private fun initViewData(data: PersonInfoBean){
        headIcon = data.headIcon ?: ""
        header_icon.setHeadIcon(headIcon)
        nicheng.setContentStr(data.nickname)
        // Falls back to the account when phone is null or empty, so the field still shows an
        // identifier.
        shoujihao.setContentStr(if (data.phone.isNullOrEmpty()) data.account else data.phone)
    }

    private fun showChoose(textView: TextView) {
        AppUtil.hideInput(this)
        // Loads the area lists into OptionData before they are indexed below.
        OptionData.getAreaList(mContext)

        // The third-level list is passed as null, so only two columns are shown.
        PickerDialogUtil.initCityPickView(mContext,
                option1, option2, option3,
                OptionData.areaList1, OptionData.areaList2, null,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                        val name1 = OptionData.areaList1[options1].name

                        val name2 = OptionData.areaList2[options1][options2].name

                        option1Id = OptionData.areaList1[options1].id
                        option2Id = OptionData.areaList2[options1][options2].id
                        // The third-level id is still read from areaList3 at the picked indices.
                        option3Id = OptionData.areaList3[options1][options2][options3].id

                        // Province and city names are joined with no separator.
                        textView.text = "$name1$name2"

                        option1 = options1
                        option2 = options2
                        option3 = options3
                    }
                })
                .show()
    }

    /**
     * Fetches the profile for the logged-in user id. A null data field leaves the form as it is.
     */
    private fun requestData() {

            BaseRequestUtil.requestApiEntity(
                    BaseRequestUtil.httpApi.userInfo(mContext.getLoginUserId()),
                    mContext, this,
                    object : HttpObserver<PersonInfoBean>(mContext) {
                        override fun next(t: BaseResponse<PersonInfoBean>) {
                            // The shared success handler runs before the fields are filled.
                            BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null)
                            val data = t.data
                            data?.also {
                                initViewData(it)
                            }
                        }

                        override fun error(errorInfo: String) {
                            BaseRequestUtil.errorInfoCommon(mContext, this@UpdateUserInfoActivity, errorInfo, null)
                        }
                    })

    }

    /**
     * 提交信息请求
     */
    private fun requestUpdateData() {

        // The nickname, phone number and headIcon are sent; sex, birthday and area selections
        // kept in this class are not part of this request.
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.updateUserInfo(mContext.getLoginUserId(),
                        nicheng.getContentTextStr() ?: "",
                        shoujihao.getContentTextStr() ?: "",
                        headIcon
                ),
                mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        // The extra argument 1 separates this call from the ones in requestData,
                        // which pass no fourth argument.
                        BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null,1)
                        mContext.showToastCenterText(t.msg)
                       val eventBean = UpdateUserInfoEvent()
                        // The class name is used as the event type so subscribers can tell which
                        // screen posted the event.
                        eventBean.eventType = UpdateUserInfoActivity::class.java.name
                        EventBusUtil.post(eventBean)
                        // Finishes only after the event is posted, so listeners hear about the
                        // change even though this screen closes.
                        finish()
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@UpdateUserInfoActivity, errorInfo, null,1)
                    }
                })
    }

    private fun initClickPhoto(){
        // Request code 188 must match the check in onActivityResult, or the picked photo is
        // ignored.
        header_icon_layout.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            initPictureSelector(188)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on a non-null Intent with code 188 and RESULT_OK. The cropped path is used
        // when the media was cut; if several images came back, the last one wins.
        if (null != data) {
            if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
                //相册或者相机回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (media: LocalMedia in selectList){
                    if (media.pictureType.contains("image", true)){
                        //照片--相机拍摄和相册选择
                        val path = if (media.isCut){
                            media.cutPath
                        }else{
                            media.path
                        }
                         headIcon = path
                        header_icon.setHeadIcon(headIcon)
                    }
                }
            }
        }
    }

    /**
     * The gallery opens only after both storage permissions are granted. Either kind of denial
     * shows the same explanation dialog.
     */
    private fun initPictureSelector(requestCode: Int){
        StringUtil.requestPermissions(mContext, object :BasePermission{
            override fun grantPermission(permission: String) {
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)
                        .selectionMode(PictureConfig.SINGLE)// 单选
                        .previewImage(true)
                        .imageSpanCount(3)
                        .isCamera(true)
                        .isGif(false)
                        .isZoomAnim(true)
                        .enableCrop(true)// 是否裁剪
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestCode)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(permission: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(permission: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun uploadPhoto(imageUrl: String){
        showDialogLoading(true)
        //为空不上传图片或者是网络地址不用上传图片
        if (imageUrl.isEmpty()){
            requestUpdateData()
            return
        }else if (imageUrl.startsWith("http", true)){
            requestUpdateData()
            return
        }
        // A local path is uploaded under Constant.DIR_IMG before the profile request is sent.
        OSSUploadUtil.uploadOss(mContext, imageUrl,Constant.DIR_IMG,
                object : OSSUploadProgressCallback {
                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}", this@UpdateUserInfoActivity)
                        // The returned file name replaces the local path, so the update request
                        // sends the uploaded name.
                        headIcon = fileName
                        requestUpdateData()
                    }

                    override fun onFail() {
                        LogUtil.show("========${Thread.currentThread().name}", this@UpdateUserInfoActivity)
                        // headIcon keeps the local path here, so the next confirm tries the upload
                        // again.
                        showDialogLoading(false)
                        this@UpdateUserInfoActivity.showToast("上传图片失败")
                    }

                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}", this@UpdateUserInfoActivity)
                    }

                })
    }

    companion object{
        /**
         * @param mContext 上下文
         */
        fun newInstance(mContext: BaseActivity) {
            // Returns without opening the screen when isNoLoginToLogin returns false.
            if (!mContext.isNoLoginToLogin()) return

            val intent = Intent(mContext, UpdateUserInfoActivity::class.java)
            mContext.startActivity(intent)
        }
    }

}
