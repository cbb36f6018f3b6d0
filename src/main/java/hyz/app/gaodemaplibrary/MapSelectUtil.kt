/*
 * Shows a dialog for choosing between two map apps. If the chosen app is installed, the caller's
 * destination goes to MapNaviUtils to start navigation. If not, a confirm prompt opens, and
 * confirming it opens a download page in a view. All work runs later in dismiss-listener
 * callbacks, not before this method returns.
 */
package hyz.app.gaodemaplibrary

import android.content.Intent
import android.net.Uri
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.TipDialogFragment
import hzy.app.networklibrary.util.showToast

/**
 * Description: map select util<br></br>
 */
object MapSelectUtil {


    /**
     * 选择地址dialog
     * @param mContext BaseActivity
     * @param latitude Double
     * @param longitude Double
     * @param addressName String?
     */
    fun selectMapDialogFragment(mContext: BaseActivity, latitude: Double, longitude: Double, addressName: String?) {
        val fragment: MapSelectTipDialogFragment = MapSelectTipDialogFragment.newInstance()
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                when (type) {
                    MapSelectTipDialogFragment.TYPE_MAP_BAIDU -> {
//                        百度地图
                        if (MapNaviUtils.isBaiduMapInstalled()) {
                            // The start point is 0.0, 0.0 with a null name, so only the
                            // destination comes from the caller. A null addressName is passed as
                            // an empty string.
                            MapNaviUtils.openBaiDuNavi(mContext, 0.0, 0.0, null, latitude, longitude, addressName ?: "")
                        } else {
                            val tipDialog = TipDialogFragment.newInstance("还未安装百度地图！\n是否下载百度地图？")
                            // This prompt's listener uses the no-argument onConfirmClick, so the
                            // page opens only after the user confirms.
                            tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    try {
                                        val uri = Uri.parse("http://map.baidu.com/zt/client/index/")
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        mContext.startActivity(intent)
                                        // This is called right after startActivity so the custom
                                        // bottom-in animation applies to the opened view.
                                        mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                    } catch (e: Exception) {
                                        // If the view cannot be started, the error is caught,
                                        // logged and shown as a toast instead of crashing the
                                        // activity.
                                        e.printStackTrace()
                                        mContext.showToast("链接地址错误")
                                    }

                                }
                            }
                            // The tip dialog's class name is used as the fragment tag, the same
                            // tag as the other branch's prompt.
                            tipDialog.show(mContext.supportFragmentManager, TipDialogFragment::class.java.name)
                        }
                    }
                    MapSelectTipDialogFragment.TYPE_MAP_GAODE -> {
//            高德地图
                        if (MapNaviUtils.isGdMapInstalled()) {
                            // As in the other branch, only the destination is given and the start
                            // stays unset.
                            MapNaviUtils.openGaoDeNavi(mContext, 0.0, 0.0, null, latitude, longitude, addressName ?: "")
                        } else {
                            val tipDialog = TipDialogFragment.newInstance("还未安装高德地图！\n是否下载高德地图？")
                            tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    try {
                                        val uri = Uri.parse("http://www.autonavi.com/")
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        mContext.startActivity(intent)
                                        mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        mContext.showToast("链接地址错误")
                                    }

                                }
                            }
                            tipDialog.show(mContext.supportFragmentManager, TipDialogFragment::class.java.name)
                        }
                    }
                }
            }
        }
        fragment.show(mContext.supportFragmentManager, MapSelectTipDialogFragment::class.java.name)
    }
}
