/*
 * Opens a page that shows a title passed in the launch intent as tip text, while the header title
 * is left blank. newInstance puts the title into the intent, and onCreate reads it before the base
 * class sets up the view.
 */
package dradavio.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

class JijiaguizeActivity : AppBaseActivity() {
    private var title = ""

    companion object {
        /**
         * The default title is used only when the caller passes none, and it is stored under the
         * "title" extra that onCreate reads.
         */
        fun newInstance(mContext: Context, title: String = "出行计价规则说明"){
            mContext.startActivity(Intent(mContext, JijiaguizeActivity::class.java).putExtra("title", title))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title is read before super.onCreate, so it is already set if the base setup calls
        // initView.
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    //获取页面布局
    override fun getLayoutId(): Int = R.layout.main_activity_jijiaguize


    override fun initView() {
        // The header stays blank because the title is shown in the tip text below it.
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("")
        findViewById<TextViewApp>(R.id.title_tip_text).apply {
            text = title
        }
        initData()
    }


    private fun initData() {

    }
}
