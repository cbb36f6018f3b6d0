/*
 * A settings screen with one toggle that turns push messages on or off. The toggle's selected
 * state holds the value: initView loads it with getMessageNotify, and each click flips it and
 * saves it at once with setMessageNotify. newInstance opens the screen only after the login check
 * passes.
 */
package dradavio.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.getMessageNotify
import hzy.app.networklibrary.util.setMessageNotify

import kotlinx.android.synthetic.main.mine_activity_message_notify.*

/***
 *desc    ：消息通知
 */
class MessageNotifyActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View = root_layout

    private var title = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        // The title comes from the extra that newInstance always adds, which defaults to 消息通知.
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }
    override fun onResume() {
        super.onResume()
    }
    override fun getLayoutId(): Int = R.layout.mine_activity_message_notify

    override fun initView() {
        layout_header.setTitle(title)
        jieshou_tuisong_msg.isSelected = mContext.getMessageNotify()
        jieshou_tuisong_msg.setOnClickListener {
            // The new value is saved on every click, so leaving the screen needs no extra save
            // step.
            jieshou_tuisong_msg.isSelected = !jieshou_tuisong_msg.isSelected
            mContext.setMessageNotify(jieshou_tuisong_msg.isSelected)
        }
        initData()
    }

    private fun initData() {
    }

    companion object {
        /**
         * 入口方法
         * @param mContext 上下文
         */
        fun newInstance(mContext: BaseActivity, title: String = "消息通知") {
            // When isNoLoginToLogin returns false, nothing is started.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(Intent(mContext, MessageNotifyActivity::class.java).putExtra("title", title))
        }
    }
}
