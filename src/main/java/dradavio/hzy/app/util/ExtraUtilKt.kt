/*
 * Gates actions behind login: a stored non-empty token and phone mean true; otherwise the login
 * screen opens and false is returned, so callers can stop.
 */
@file:JvmName("ExtraUtilKt")

package dradavio.hzy.app.util

import android.content.Context
import android.text.TextUtils

import dradavio.hzy.app.login.LoginLayoutActivity

import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken

/**
 * 未登录到登录界面
 */
fun Context.isNoLoginToLogin(dealType: Int = 0, isShowYouke: Boolean = false): Boolean {
    if (!TextUtils.isEmpty(getToken())
        && !TextUtils.isEmpty(getPhone())
    ) {
        return true
    }
    LoginLayoutActivity.newInstance(this, 1, dealType, false,isShowYouke)
    return false
}
