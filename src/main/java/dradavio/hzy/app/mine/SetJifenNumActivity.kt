/*
 * Screen where the user enters an amount and confirms it, which opens the QR code screen with the
 * logged-in user's id, name and url plus that amount. newInstance passes the header title as an
 * intent extra, onCreate stores it, and initView then sets up the header, the input field and the
 * confirm click.
 */
package dradavio.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.qrcode.QRCodeActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

class SetJifenNumActivity: AppBaseActivity(){
    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout) as NestedScrollView
    }

    private var title:String = ""//标题

    override fun onCreate(savedInstanceState: Bundle?) {
        // The !! throws if the activity starts without a "title" extra; newInstance always adds
        // one, falling back to its default title.
        title = intent.getStringExtra("title")!!

        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        (findViewById(R.id.layout_header) as LayoutHeader).setTitle(title)

        AppUtil.setNumberEdittext(findViewById(R.id.content_edit) as EditTextApp,11)

        (findViewById(R.id.confirm_text) as TextViewApp).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: View) {//点击确认
                // Repeated taps that AppUtil.isFastClick reports as too quick are ignored, so the
                // QR screen is not opened twice.
                if(AppUtil.isFastClick()){
                    return
                }
                var amount = ""
                if ((findViewById(R.id.content_edit) as EditTextApp).text == null || (findViewById(R.id.content_edit) as EditTextApp).text.length == 0){
                    amount = "0"
                }else{
                    amount = (findViewById(R.id.content_edit) as EditTextApp).text.toString()
                }
                QRCodeActivity.newInstance(mContext,mContext.getLoginUserId(),mContext.getName(),mContext.getUrl(),"",amount.toDouble())
            }
        })

        initData()
    }

    /**
     * 初始数据
     */
    private fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_set_jifen_num
    }

    companion object {

        /**
         * @param mContext  上下文
         * @param title 标题
         */
        fun newInstance(mContext: Context, title: String = "设置支付积分数量") {
            mContext.startActivity(Intent(mContext, SetJifenNumActivity::class.java)
                    .putExtra("title", title))
        }
    }
}
