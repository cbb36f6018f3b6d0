/*
 * Shows whether the logged-in account has a linked third-party entry of type 2, and offers a
 * button to link one. initView wires the button and then starts loading: a loading state is shown
 * and the user-info request is sent, and retry repeats the same two steps. The response's
 * thirdList decides the message, and the button is hidden only when a type-2 entry has both a
 * nickname and an account. The button calls weixinLogin. requestWxLogin overrides a base-class
 * hook: it sends the bind request and, on success, shows the given name and hides the button.
 */
package dradavio.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.util.weixinLogin

import kotlinx.android.synthetic.main.mine_activity_bind_third_tip.*

class BindThirdTipActivity : AppBaseActivity() {


    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_bind_third_tip
    }


    override fun initView() {
        layout_header.setTitle("第三方账号绑定")

        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            //打开微信登录
            mContext.weixinLogin()
        }

        initData()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 初始化数据
     */
    private fun initData(){
        // The loading state is shown before the request so it is already visible while the request
        // runs.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * 请求数据
     */
    private fun requestData(){
        // The request uses the logged-in user id. On success, nextInfoCommon runs before the data
        // is read; on failure, the shared error handler runs.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(mContext.getLoginUserId()),mContext,this,object : HttpObserver<PersonInfoBean>(mContext){
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@BindThirdTipActivity,errorInfo,null)
            }

            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@BindThirdTipActivity,null)
                // When data is null, the text and the button stay as they were.
                if(t.data != null){
                    //为空没有账号未绑定
                    if(!t.data!!.thirdList.isEmpty()){
                        //查找微信账号
                        var weixinName = ""
                        var weixinOpenId = ""
                        // The loop does not stop at the first match, so with two type-2 entries
                        // the second entry's values win. A null nickname or account becomes an
                        // empty string.
                        for (bean in t.data!!.thirdList){
                            if(bean.type == 2){
                                weixinName = bean.nickname ?: ""
                                weixinOpenId = bean.account ?: ""
                            }
                        }
                        // An entry missing either value counts as unbound. For example, nickname
                        // "abc" with a null account still shows the unbound message and keeps the
                        // button visible.
                        if(weixinName.isEmpty() || weixinOpenId.isEmpty()){
                            phone_tip_text.text =  "账号未与微信账号进行绑定"
                            confirm_text.visibility = View.VISIBLE
                        }else{
                            phone_tip_text.text =  "与微信账号 $weixinName 已绑定"
                            confirm_text.visibility = View.GONE
                        }

                    }else{
                        phone_tip_text.text =  "账号未与微信账号进行绑定"
                        confirm_text.visibility = View.VISIBLE
                    }
                }
            }
        })
    }



    //微信登录
    override fun requestWxLogin(platformAccount: String, name: String, url: String) {
        // Unlike the user-info request, the success and error handlers here pass 1 as a trailing
        // argument to the common handlers.
        showDialogLoading(true)
        //绑定微信
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.bindWeixin(platformAccount,name), mContext, this, object : HttpObserver<String>(mContext) {
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@BindThirdTipActivity, errorInfo, null, 1)
            }

            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@BindThirdTipActivity, null,1)
                // On success the screen is updated from the name passed in, without requesting the
                // user info again.
                phone_tip_text.text =  "与微信账号 $name 已绑定"
                confirm_text.visibility = View.GONE
            }

        })
    }




    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, BindThirdTipActivity::class.java))
        }
    }
}
