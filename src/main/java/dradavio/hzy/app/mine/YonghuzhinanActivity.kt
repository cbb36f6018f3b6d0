/*
 * Shows a user-guide screen whose header title comes from the intent. Its two entries, daijia and
 * daibaoyang, get click handlers that first check AppUtil.isFastClick. Unlike the other launchers
 * in this package, newInstance takes a plain Context and starts the screen without any login
 * check.
 */
package dradavio.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.util.AppUtil
import kotlinx.android.synthetic.main.mine_activity_yonghuzhinan.*

/**
 * 用户指南
 */
class YonghuzhinanActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_yonghuzhinan
    }

    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // newInstance always puts this extra, defaulting to "用户指南".
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle(title)
        daijia.setOnClickListener {
            // A click that isFastClick flags as too quick returns at once.
            if (AppUtil.isFastClick()) return@setOnClickListener
        }
        daibaoyang.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
        }
        initData()
    }

    private fun initData() {
    }

    companion object {
        fun newInstance(mContext: Context, title: String = "用户指南") {
            mContext.startActivity(
                Intent(
                    mContext,
                    YonghuzhinanActivity::class.java
                )
                    .putExtra("title", title)
            )
        }
    }
}
