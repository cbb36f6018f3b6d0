/*
 * Sends requests for screens and actions and applies a shared finish step to each one. API
 * instances come from HttpClient or a new HttpClientInstance. The four request functions differ
 * only in response type: each moves observer callbacks to the main thread, subscribes the given
 * HttpObserver and adds the subscription to the activity's container. They do nothing when the
 * private switch is off or the view is null. errorInfoCommon and nextInfoCommon end a request by
 * stopping refresh and load-more, hiding the dialog and, for request type 0, updating the page's
 * empty state.
 */
package hzy.app.networklibrary.base

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.util.showToast

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 *  名称: BaseRequestUtil
 *
 *  网络请求工具
 *
 */
object BaseRequestUtil {

    //获取请求api
    val httpApi: API
        get() = HttpClient.create()

    //获取请求api
    fun getHttpInstanceApi(httpMessage: HttpClientInstance.IHttpMessage): API {
        // Builds a new instance on each call with the given message callback.
        return HttpClientInstance().create(httpMessage)
    }

    /**
     * Single-object responses. The baseView argument is only null-checked here, and a null view
     * means no request is made.
     */
    fun <T : BaseDataBean> requestApiEntity(api: Observable<BaseResponse<T>>, mContext: BaseActivity,
                                            baseView: BaseView?, httpObserver: HttpObserver<T>) {
        // With the switch off, nothing subscribes, so the observer never receives any callback.
        if (!isUserApi) return
        if (baseView != null) {
            // observeOn moves only the observer callbacks to the main thread; the thread that does
            // the upstream work is not chosen here.
            val subscription = api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
            mContext.getSubscription().add(subscription)
        }
    }

    /**
     * Paged responses wrapped in BasePageInfoBean, handled the same way as requestApiEntity.
     */
    fun <T : BaseDataBean> requestApiPageList(
        api: Observable<BaseResponse<BasePageInfoBean<T>>>,
        mContext: BaseActivity, baseView: BaseView?, httpObserver: HttpObserver<BasePageInfoBean<T>>
    ) {
        if (!isUserApi) return
        if (baseView != null) {
            val subscription = api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
            mContext.getSubscription().add(subscription)
        }
    }

    /**
     * Plain string responses, handled the same way as requestApiEntity.
     */
    fun requestApiString(api: Observable<BaseResponse<String>>, mContext: BaseActivity, baseView: BaseView?, httpObserver: HttpObserver<String>) {
        if (!isUserApi) return
        if (baseView != null) {
            val subscription = api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
            mContext.getSubscription().add(subscription)
        }
    }

    /**
     * List responses, handled the same way as requestApiEntity.
     */
    fun <T : BaseDataBean> requestApiList(api: Observable<BaseResponse<List<T>>>, mContext: BaseActivity,
                                          baseView: BaseView?, httpObserver: HttpObserver<List<T>>) {
        if (!isUserApi) return
        if (baseView != null) {
            val subscription = api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
            mContext.getSubscription().add(subscription)
        }
    }

    /**
     * 请求异常失败处理
     *
     * @param mContext 基类Activity
     * @param baseView 视图
     * @param error 异常信息
     * @param srl 刷新的view
     * @param requestEntryType 网络请求方式 0:展示界面信息，1：只是动作请求
     * @param isShowToast 是否提示异常信息
     */
    fun errorInfoCommon(mContext: BaseActivity, baseView: BaseView, error: String?, srl: SmartRefreshLayout?, requestEntryType: Int = 0, isShowToast: Boolean = true) {
        // Passing false ends both animations in their failed state.
        srl?.finishRefresh(false)
        srl?.finishLoadmore(false)
        mContext.showDialogLoading(false)
        // For page requests (type 0), the fail view is shown; in BaseFragment this applies only
        // while loading is visible.
        if (requestEntryType == 0) baseView.showEmptyFailView(error)
        // The toast is shown only if loading is no longer visible after the step above and the
        // message is non-empty. For example, an action request (type 1) that fails while the page
        // is still loading shows no toast.
        if (isShowToast && !baseView.emptyLoadingIsVisible()) {
            if (error != null && error.isNotEmpty()) mContext.showToast(error)
        }
    }

    /**
     * 请求成功处理
     *
     * @param mContext 基类Activity
     * @param baseView 视图
     * @param srl 刷新的view
     * @param requestEntryType 网络请求方式 0:展示界面信息，1：只是动作请求
     */
    fun nextInfoCommon(mContext: BaseActivity, baseView: BaseView, srl: SmartRefreshLayout?, requestEntryType: Int = 0) {
        // Passing true ends both animations as successful.
        srl?.finishRefresh(true)
        srl?.finishLoadmore(true)
        mContext.showDialogLoading(false)
        // Only page requests switch to content; action requests (type 1) leave the page state
        // unchanged.
        if (requestEntryType == 0) baseView.showEmptyContentView()
    }

    //=================================开关=====================================
    /**
     * 是否允许发起网络请求
     */
    private var isUserApi: Boolean = true
}
