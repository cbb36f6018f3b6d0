/*
 * Serves as the Rx subscriber base for BaseResponse calls. It sends server statuses and transport
 * failures to two abstract callbacks: next for success and error for a message. No callback is
 * made while mContext is finishing or destroyed. Subclasses implement next and error. A 401 status
 * also calls tokenInvalid on the activity. Thrown errors are turned into localized strings.
 */
package hzy.app.networklibrary.base

import android.util.Log
import com.google.gson.JsonParseException
import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.NetworkUtil
import retrofit2.HttpException
import rx.Subscriber
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException

abstract class HttpObserver<T>(val mContext : BaseActivity) : Subscriber<BaseResponse<T>>() {

    override fun onCompleted() {
    }

    override fun onNext(response : BaseResponse<T>) {
        LogUtil.show("====onNext.status:${response.status}=======","BaseResponse")
        // The statuses 0 and 200 both count as success. Any other status except 401 goes to error.
        when(response.status){
            0, 200 ->{
                if (!mContext.isFinishing && !mContext.isDestroyed){
                    next(response)
                }
            }
            401 ->{
                if (!mContext.isFinishing && !mContext.isDestroyed){
                    mContext.tokenInvalid()
                }
                // The check runs again after tokenInvalid, so error is skipped if that call
                // finished or destroyed the activity.
                if (!mContext.isFinishing && !mContext.isDestroyed){
                    // The fallback text covers both a null and an empty msg. For example, msg ""
                    // gives token_invalid_text.
                    error(if ((response.msg ?: "").isNullOrEmpty()) mContext.getString(R.string.token_invalid_text) else response.msg)
                }
            }
            else -> {
                if (!mContext.isFinishing && !mContext.isDestroyed){
                    // Only a null msg falls back here. An empty msg reaches error as "".
                    error(response.msg ?: mContext.getString(R.string.fuwuqi_neibu_yichang_text))
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        try {

            if (!mContext.isFinishing && !mContext.isDestroyed){
                // The network check comes first, so an offline device reports no_internet_text
                // even when e is an HttpException or a timeout.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    error(mContext.getString(R.string.no_internet_text))
                }else if (e is HttpException) {
                    // Only 404 gets its own text. Every other HTTP error code shares
                    // fuwuqi_yichang_text.
                    if (e.code() == 404) {
                        error(mContext.getString(R.string.shengji_weihu_text))
                    }else{
                        error(mContext.getString(R.string.fuwuqi_yichang_text))
                    }
                } else if (e is JsonParseException) {
                    error(mContext.getString(R.string.json_geshi_cuowu_text))
                }else if (e is SocketException){
                    error(mContext.getString(R.string.socket_exception_text))
                } else if (e is  SocketTimeoutException){
                    error(mContext.getString(R.string.wangluo_buhao_text))
                } else if (e is IOException){
                    error(mContext.getString(R.string.io_exception_text))
                }else{
                    error(mContext.getString(R.string.weizhi_cuowu_text))
                }
            }
            // The failure is logged even when the activity is gone and no callback ran.
            Log.wtf("HttpObserver", e)
        }catch (e1: Exception){
            e1.printStackTrace()
        }
    }

    abstract fun error(errorInfo : String)

    abstract fun next(t: BaseResponse<T>)

}
