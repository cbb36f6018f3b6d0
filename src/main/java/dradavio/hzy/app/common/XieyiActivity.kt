/*
 * Shows one text document, picked by an integer type (the TYPE_ constants) and given a title
 * through intent extras. initView sets up the header and starts the request, and retry sends the
 * same request again. A response with content fills the text view, while missing or empty content
 * shows a no-data view naming the title.
 */
package dradavio.hzy.app.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import kotlinx.android.synthetic.main.common_activity_xieyi.*

class XieyiActivity : AppBaseActivity() {


    override fun getEmptyLayout(): View {
        return root_layout
    }


    companion object {
        fun newInstance(mContext: Context, type: Int, title: String) {
            mContext.startActivity(Intent(mContext, XieyiActivity::class.java).putExtra("title", title)
                    .putExtra("type", type))
        }

        const val TYPE_UPDATE = -10;

        /**
         * 隐私政策
         */
        const val TYPE_XIEYI_YINSI = 1


        const val TYPE_XIEYI_SHIMINGRENZHEGNXIEYI = 2
        /**
         * 出行服务平台用户协议
         */
        const val TYPE_XIEYI_CHUXING_FUWU = 3

        /**
         *代驾用户个人信息保护政策
         */
        const val TYPE_XIEYI_YINSI_DRIVER = 4
        //安全中心
        const val TYPE_XIEYI_ANQUANZHONGXIN = 5
        /**
         * 联系客服
         */
        const val TYPE_LIANXI_KEFU = 6

        /**
         * 代驾用户协议
         */
        const val TYPE_XIEYI_DAIJIA = 8

        const val TYPE_XIEYI_PERSON = 0
    }

    private var type = 0

    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are read before super.onCreate runs.
        title = intent.getStringExtra("title")
        // When the extra is missing, type defaults to 0, which is TYPE_XIEYI_PERSON.
        type = intent.getIntExtra("type", 0)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle(title)
        layout_header.getViewLine().visibility = View.VISIBLE
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData(type)
    }

    // Sends the same request again with the stored type.
    override fun retry() {
        showEmptyLoading()
        requestData(type)
    }

    private fun requestData(type: Int) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getXieyi(type), mContext, this@XieyiActivity,
                object : HttpObserver<XieyiBean>(mContext) {
                    override fun next(t: BaseResponse<XieyiBean>) {
                        // The shared success handling runs first. Then null data shows a no-data
                        // view, with the title added to its text.
                        BaseRequestUtil.nextInfoCommon(mContext, this@XieyiActivity, null)
                        t.data?.let { initViewData(it) } ?: showEmptyNoDataView("暂无$title")
                    }

                    override fun error(errorInfo: String) {
                        // Failures go to the shared error handling together with this activity.
                        BaseRequestUtil.errorInfoCommon(mContext, this@XieyiActivity, errorInfo, null)
                    }
                })
    }

    private fun initViewData(info: XieyiBean) {
        // Content is set even when empty. Null or empty content then also switches to the no-data
        // view.
        xieyi_text.text = info.content ?: ""
        if (info.content.isNullOrEmpty()) showEmptyNoDataView("暂无$title")
    }


    override fun getLayoutId(): Int {
        return R.layout.common_activity_xieyi
    }
}
