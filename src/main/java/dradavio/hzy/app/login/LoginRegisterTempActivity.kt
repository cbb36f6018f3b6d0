/*
 * Shows a chooser between login and register. onCreate finishes every other activity and stores
 * entryType and dealType from the intent; each button forwards them to its screen and then
 * finishes this one.
 */
package dradavio.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.login_activity_login_register_temp.*

class LoginRegisterTempActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.login_activity_login_register_temp
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var entryType: Int = 0

    private var dealType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Unlike LoginLayoutActivity, this clears other activities unconditionally.
        AppManager.finishAllActivity()
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        login_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

            // isYijiandenglu keeps its default of true, so this opens OneKeyLoginActivity rather
            // than LoginLayoutActivity.
            LoginLayoutActivity.newInstance(mContext, entryType, dealType,true)
            finish()
        }

        register_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

            RegisterLayoutActivity.newInstance(mContext, entryType, dealType)
            finish()
        }

        initData()
    }

    private fun initData() {

    }

    companion object {
        fun newInstance(mContext: Context, entryType: Int, dealType: Int) {
            // No NEW_TASK flag is added here, so mContext is expected to be an Activity.
            mContext.startActivity(Intent(mContext, LoginRegisterTempActivity::class.java).putExtra("entryType",entryType).putExtra("dealType",dealType))
        }

    }
}
