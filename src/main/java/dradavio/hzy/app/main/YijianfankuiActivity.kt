/*
 * Runs a feedback form where the user writes up to 200 characters, toggles categories from a fixed
 * list and picks photos through LayoutPhotoSelect. Submitting checks that the text is not empty
 * and then asks the photo layout to upload. The upload's completion comes back as a
 * PhotoSelectEvent, which is matched by this activity's hashCode and request code 188.
 * requestUpdateData then sends the text, the image URLs and the comma-joined category names, and
 * finishes the screen on success. Picked photos return through onActivityResult under the same
 * request code 188.
 */
package dradavio.hzy.app.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.util.isNoLoginToLogin

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.entity.LocalMedia

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class YijianfankuiActivity : AppBaseActivity() {
    companion object {

        fun newInstance(mContext: BaseActivity) {
            // When isNoLoginToLogin returns false, no feedback screen is started.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(Intent(mContext, YijianfankuiActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_yijianfankui
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("意见反馈")
        findViewById<TextViewApp>(R.id.confirm_text).setText("提交")
        findViewById<LayoutHeader>(R.id.layout_header).getViewLine().visibility = View.VISIBLE

        // 188 为图片选择的请求码
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(mContext, 4, 188, findViewById(R.id.photo_num_tip_text), AppUtil.getDisplayW(), 4)
        // The 200-character limit matches the "/200" counter below.
        AppUtil.setLengthInputFilter(findViewById(R.id.yijian_edit), 200)
        findViewById<TextViewApp>(R.id.num_tip_text).setText("0/200")
        findViewById<EditTextApp>(R.id.yijian_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter is recomputed from the full text after each change, so 37 characters
                // shows "37/200".
                findViewById<TextViewApp>(R.id.num_tip_text).setText("" + findViewById<EditTextApp>(R.id.yijian_edit).text.toString().length + "/200")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        initAutoLayout()
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            ////过滤多次点击
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Only an empty string is rejected, so text made only of spaces passes this check.
            if (findViewById<EditTextApp>(R.id.yijian_edit).text.toString().length == 0) {
                mContext.showToast("请输入您的意见")
                return@setOnClickListener
            }
            // Nothing is sent here; submission continues in eventInfo once the upload reports
            // back.
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext)
        }

    }

    /**
     * Clearing first keeps the list free of duplicates if this runs again. Each chip flips both
     * its bean's isSelectBase and the view's selected state, so getJubaoLiyou can read the
     * selection from the beans alone.
     */
    private fun initAutoLayout() {
        val array = arrayOf("导航定位","派单","车费","客服","优惠活动","司机服务","产品功能","其他")
        mListKind.clear()
        for (i in 0 until array.size) {
            val item = KindInfoBean()
            item.name = array[i]
            mListKind.add(item)
        }
        findViewById<AutoLineLayout>(R.id.auto_layout).removeAllViews()
        for (i in 0 until mListKind.size) {
            val layout=FankuiKindLayout(mContext)
            val item = mListKind.get(i)
            layout.findViewById<TextViewApp>(R.id.text_item).setText(item.name ?: "")
            layout.findViewById<TextViewApp>(R.id.text_item).isSelected = item.isSelectBase
            layout.findViewById<TextViewApp>(R.id.text_item).setOnClickListener {
                if (item.isSelectBase) {
                    item.isSelectBase = false
                    layout.findViewById<TextViewApp>(R.id.text_item).isSelected = false
                } else {
                    item.isSelectBase = true
                    layout.findViewById<TextViewApp>(R.id.text_item).isSelected = true
                }
            }
            findViewById<AutoLineLayout>(R.id.auto_layout).addView(layout)
        }
    }
    /**
     * The field is initialised at construction, so it exists before initView calls initAutoLayout
     * even though it is declared below it.
     */
    private val mListKind = java.util.ArrayList<KindInfoBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent, another request code or a cancelled pick is ignored.
        if (data != null) {
            if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                val listSelect = java.util.ArrayList<PhotoListBean>()
                selectList.forEach {
                    val item = PhotoListBean()
                    // Only the local path of each picked item is kept, and the whole list is
                    // handed to the layout.
                    item.photoPath = it.path
                    listSelect.add(item)
                }
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, listSelect, findViewById(R.id.photo_num_tip_text))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The eventType string is compared with this instance's hashCode, so upload results meant
        // for other screens are skipped.
        if (mContext.hashCode().toString() == event.eventType) {
            if (event.requestCode == 188) {
                val content = findViewById<EditTextApp>(R.id.yijian_edit).text.toString()
                requestUpdateData(content, event.photo)
            }
        }
    }

    /**
     * Builds the string from the selected names in list order, separated by commas. For example,
     * selecting 派单 and 客服 gives "派单,客服", and selecting nothing gives an empty string.
     */
    private fun getJubaoLiyou(): String {
        var jubaoLiyou = ""
        mListKind.forEach {
            if (it.isSelectBase) {
                if (jubaoLiyou.length == 0) {
                    jubaoLiyou = it.name ?: ""
                } else {
                    jubaoLiyou = jubaoLiyou + "," + (it.name ?: "")
                }
            }
        }
        return jubaoLiyou
    }

    private fun requestUpdateData(content: String, imageUrls: String) {
        // On success the common handler runs, the server message is shown as a toast and the
        // activity finishes. On error only the common error handler runs, so the form stays open.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.fankui(content, imageUrls, getJubaoLiyou()), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@YijianfankuiActivity, null, 1)
                mContext.showToastCenterText(t.getMsg())
                finish()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@YijianfankuiActivity, errorInfo, null, 1)
            }
        })
    }
}
