/*
 * Shows a mostly static screen with the installed version name and clickable views that open
 * agreement pages, call AppUtil.goToMarket, or run an update check. initView wires up the
 * listeners, and each one first drops rapid repeat taps using AppUtil.isFastClick. The update
 * check only shows a toast. It runs after a tap, and also when a RESULT_OK result arrives for
 * request code 10012. getUpgradeExt turns a JSON string into an UpgradeInfoBean and returns null
 * for anything it cannot parse.
 */
package dradavio.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.common.XieyiActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.mine_activity_about_us.*

class AboutUsActivity : AppBaseActivity() {


    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_about_us
    }


    override fun initView() {
        layout_header.setTitle("关于我们")


        // versionName is read from the installed package info, so a versionName of 1.2.0 is shown
        // as V1.2.0.
        jianchagengxin.setContentStr("V${packageManager.getPackageInfo(packageName, 0).versionName}")

        jianchagengxin.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            requestUpgrade()
        }


        yinsixieyi.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(mContext, XieyiActivity.TYPE_XIEYI_YINSI, "隐私协议")
        }

        yonghuxieyi.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(mContext, 0, "用户协议")
        }

        daijiafuwu_xieyi.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(mContext, XieyiActivity.TYPE_XIEYI_CHUXING_FUWU, "出行服务协议")
        }

        daijiafuwu_xieyi2.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(mContext, XieyiActivity.TYPE_XIEYI_DAIJIA, "代驾服务协议")
        }

        qupingfen.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            //去评分
            AppUtil.goToMarket(mContext)
        }

    }

    //获取更新信息
    private fun getUpgradeExt(json: String?): UpgradeInfoBean? {
        // Returns null for null or empty input and for text that does not start with '{'. For
        // example, "[1]" returns null without ever reaching Gson.
        if (!json.isNullOrEmpty()) {
            if (json!!.startsWith("{")) {
                // Any exception Gson raises while parsing is printed and turned into a null
                // result, so callers see null instead of a crash.
                try {
                    val gson = Gson()
                    val beanType = object : TypeToken<UpgradeInfoBean>() {}.type
                    return gson.fromJson<UpgradeInfoBean?>(json, beanType)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
            }

        }
        return null
    }

    //提示已是最新版本
    private fun requestUpgrade() {
        mContext.showToast("当前已是最新版本")

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the result code and the request code must match. Any other result is ignored once
        // the base class has handled it.
        if (resultCode == Activity.RESULT_OK && requestCode == 10012) {
            requestUpgrade()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }


    companion object {
        /**
         * Starts the screen from the given context without any extras.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
    }
}
