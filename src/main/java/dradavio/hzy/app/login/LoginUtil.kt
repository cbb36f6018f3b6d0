/*
 * Writes and clears the locally stored login session. setLoginInfo saves the token, user id, phone
 * and base-info flag, registers the JPush id with the server when one exists, and then posts
 * LoginDealEvent(false). clearLoginInfo sends an empty registration id, removes the JPush alias
 * for the current user, resets every stored field to empty or zero, and then posts
 * LoginDealEvent(true). Each event is posted last, so subscribers read storage that is already
 * updated.
 */
package dradavio.hzy.app.login

import android.content.Context

import cn.jpush.android.api.JPushInterface

import hzy.app.networklibrary.basbean.LoginDealEvent
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.util.requestUpdateRegisterId
import hzy.app.networklibrary.util.setAppNo
import hzy.app.networklibrary.util.setBanlance
import hzy.app.networklibrary.util.setHasBaseInfo
import hzy.app.networklibrary.util.setName
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUrl
import hzy.app.networklibrary.util.setUserId
import hzy.app.networklibrary.util.setVipStatus

object LoginUtil {

    fun setLoginInfo(mContext: BaseActivity, info: LoginInfoBean) {
        // A null token or account is stored as an empty string, the same value clearLoginInfo
        // writes.
        mContext.setToken(info.token?:"")
        mContext.setUserId(info.userId)
        mContext.setPhone(info.account?:"")
        mContext.setHasBaseInfo(info.isHasBaseInfo)

        var registrationID = JPushInterface.getRegistrationID(mContext)
        // Only a non-empty id is sent; the empty id is what clearLoginInfo sends to unregister.
        if (!registrationID.isNullOrEmpty()) {
            mContext.requestUpdateRegisterId(registrationID)
        }
        loginIM(mContext)
        EventBusUtil.post(LoginDealEvent(false))
    }

    fun clearLoginInfo(mContext: Context) {
        mContext.requestUpdateRegisterId("")
        // The alias lookup reads the stored user id, so it must run before setUserId(0) below.
        JPushInterface.deleteAlias(App.instance(), mContext.getLoginUserId())
        mContext.setToken("")
        mContext.setPhone("")
        mContext.setUserId(0)
        mContext.setVipStatus(0)
        mContext.setUrl("")
        mContext.setHasBaseInfo(0)
        mContext.setName("")
        mContext.setBanlance(0.0)
        mContext.setAppNo("")
        clearIMLogin(mContext)
        EventBusUtil.post(LoginDealEvent(true))
    }

    private fun loginIM(mContext: BaseActivity) {
    }

    private fun clearIMLogin(mContext: Context) {
    }
}
