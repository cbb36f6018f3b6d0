/*
 * Builds the user drawer screen: it defers building its root view until the fragment is visible,
 * wires each menu entry to another screen, dialog or toast, and fills the header from the network.
 * requestData is the single loader, reached from initData, pull-to-refresh and an
 * UpdateUserInfoEvent. A guest gets placeholder avatar and name without a request, while a
 * logged-in user's info is fetched, shown and stored through setUserInfo. The event handler is
 * skipped until isInitRoot is set, so the views exist before any reload touches them.
 */
package dradavio.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.gold.JifenscActivity
import dradavio.hzy.app.main.KefuPhoneDialogFragment
import dradavio.hzy.app.main.YijianfankuiActivity
import dradavio.hzy.app.qrcode.QRCodeActivity
import dradavio.hzy.app.util.isNoLoginToLogin

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.util.getVipText
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineDrawFragment : BaseFragment() {

    /**
     * Filled from the "entryType" argument written by newInstance; stays 0 when the fragment has
     * no arguments.
     */
    private var entryType: Int = 0
    /**
     * Uses mView!!, so it must only be called after the view has been inflated.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    /**
     * super runs first so that mView exists; if the fragment is not yet visible, building the root
     * is left to setUserVisibleHint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * This can be called before the view exists, hence the isInitView guard, and the isInitRoot
     * check keeps the root from being built a second time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //判断是否初始化界面
        if (!isInitView) {
            return
        }
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    /**
     * Runs on the main thread so it can update views; only an event whose eventType equals the
     * class name of UpdateUserInfoActivity triggers a reload, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        if (!isInitRoot) {
            return
        }
        when (event.eventType) {
            UpdateUserInfoActivity::class.java!!.getName() -> {
                requestData()
            }
        }
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlNestScroll(mView.findViewById(R.id.srl), mView.findViewById(R.id.nest_scroll_view), true, false)

        // Pushes view_temp down by the status bar height so the drawer content starts below the
        // status bar.
        viewSetLayoutParamsMarginLinear(mView.findViewById(R.id.view_temp), 0, AppUtil.getStatusHeight(mContext), 0, 0)

        // Pull-to-refresh reruns requestData; both of its paths hand the srl view back to
        // BaseRequestUtil.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
        }

        //点击用户信息
        mView.findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
            // The same isFastClick guard opens each listener, so a tap arriving too soon after
            // another is dropped.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            UpdateUserInfoActivity.newInstance(mContext)
        }
        //优惠券
        mView.findViewById<TextViewApp>(R.id.daijinquan).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            DjqListActivity.newInstance(mContext, false)
        }
        //我的二维码
        mView.findViewById<TextViewApp>(R.id.wodejifen).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Passes the logged-in user's id, name and avatar url, with an empty string and 0.0
            // for the last two arguments.
            QRCodeActivity.newInstance(mContext,
                    mContext.getLoginUserId(),
                    mContext.getName(),
                    mContext.getUrl(),
                    "",
                    0.0)
        }
        //兑换中心
        mView.findViewById<TextViewApp>(R.id.jifenshangcheng).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            JifenscActivity.newInstance(mContext)
        }
        //客服中心
        mView.findViewById<TextViewApp>(R.id.kefuzhongxin).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The dialog's confirm callback hands its content string straight to
            // callPhoneToActivity; the dialog is shown under its own class name as the tag.
            val dialog = KefuPhoneDialogFragment.newInstance()
            dialog.mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    AppUtil.callPhoneToActivity(mContext, content)
                }
            })
            dialog.show(mContext!!.supportFragmentManager, KefuPhoneDialogFragment::class.java.name)
        }
        //意见反馈
        mView.findViewById<TextViewApp>(R.id.yijianfankui).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            YijianfankuiActivity.newInstance(mContext)
        }
        //订单
        mView.findViewById<TextViewApp>(R.id.wodedingdan).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            OrderListActivity.newInstance(mContext)
        }
        //设置中心
        mView.findViewById<TextViewApp>(R.id.setting).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            SettingActivity.newInstance(mContext)
        }
        //商家招募
        mView.findViewById<ImageView>(R.id.shangjiazhaom).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Both recruitment images only show a toast with their label and open nothing.
            mContext.showToast("商家招募")
        }
        //司机招募
        mView.findViewById<ImageView>(R.id.sijizhaom).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mContext.showToast("司机招募")
        }
    }

    /**
     * The first load happens here, through the same path as refresh.
     */
    override fun initData() {
        requestData()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_drawer
    }

    /**
     * When not logged in, it hides the VIP block, shows the default avatar and the guest name,
     * reports completion to BaseRequestUtil with srl and 1, and returns without a request.
     * Otherwise it fetches userInfo for the logged-in id.
     */
    private fun requestData() {
        if (!mContext.isLoginOnly()) {
            mView!!.findViewById<LinearLayout>(R.id.vip_info_layout).visibility = View.GONE

            //设置侧拉界面头像、昵称
            mView!!.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(R.drawable.yhtx_1)
            mView!!.findViewById<TextViewApp>(R.id.name_text).text = "游客"
            BaseRequestUtil.nextInfoCommon(mContext, this, mView!!.findViewById(R.id.srl), 1)
            return
        }
        //获取用户信息
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(mContext.getLoginUserId()), mContext!!, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MineDrawFragment, mView!!.findViewById(R.id.srl), 1)
                // When the response has no data, the completion is still reported, but the views
                // keep whatever they showed before.
                t?.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MineDrawFragment, errorInfo, mView!!.findViewById(R.id.srl), 1)
                //设置侧拉界面头像、昵称
                mView!!.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(R.drawable.yhtx_1)
                // On failure the error text itself is shown in the name field, next to the default
                // avatar.
                mView!!.findViewById<TextViewApp>(R.id.name_text).text = errorInfo ?: ""
            }
        })
    }

    /**
     * 设置用户信息数据
     */
    private fun initViewData(info: PersonInfoBean) {
        //会员等级、背景
        var vipText = getVipText(info.level)
        // getVipText maps the level to a label; an empty label hides the whole VIP block.
        mView!!.findViewById<TextViewApp>(R.id.vip_text).text = vipText
        mView!!.findViewById<LinearLayout>(R.id.vip_info_layout).visibility = if (vipText.isEmpty()) View.GONE else View.VISIBLE
        //会员信息背景设置
        mView!!.findViewById<LinearLayout>(R.id.vip_info_layout).setBackgroundResource(getVipBgResource(info.level))
        //设置升级经验数信息
        mView!!.findViewById<TextViewApp>(R.id.vip_current_text).text = "当前经验" + info.empiric
        mView!!.findViewById<TextViewApp>(R.id.vip_next_text).text = "升级还需" + info.upgradeSurplusEmpiric + "经验"
        //点击会员、经验列表
        mView!!.findViewById<LinearLayout>(R.id.vip_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mContext.isNoLoginToLogin()) {
                QianbaoMingxiActivity.newInstance(mContext, "经验明细", QianbaoMingxiListFragment.ENTRY_TYPE_JINGYAN)
            }
        }

        //存储用户信息
        mContext.setUserInfo(info)

        // 侧滑头像、昵称
        mView!!.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(R.drawable.yhtx_1)
        mView!!.findViewById<TextViewApp>(R.id.name_text).text = info.nickname
    }

    /**
     * 会员背景资源
     */
    private fun getVipBgResource(level: Int): Int {
        // Levels 1 to 4 each pick a background; any other level, such as 0 or 5, falls back to the
        // same drawable as level 1.
        return when (level) {
            3 -> R.drawable.hy_hj_1
            2 -> R.drawable.hy_by_1
            1 -> R.drawable.hy_qt_1
            4 -> R.drawable.hy_zs_1
            else -> R.drawable.hy_qt_1
        }
    }

    companion object {
        /**
         * Stores entryType under the same "entryType" key that onCreate reads back, with 0 as the
         * default.
         */
        fun newInstance(entryType: Int = 0): MineDrawFragment {
            val fragment = MineDrawFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

}
