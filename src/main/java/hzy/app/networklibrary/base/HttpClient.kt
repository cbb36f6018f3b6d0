/*
 * Builds a Retrofit API client whose base URL and auth header name and value are chosen from the
 * running app's package name, the debug flag and the stored login data. requestPath and tokenKey
 * pick the driver variant only when the package equals PACKAGE_NAME_DJ. tokenValue sends the user
 * id instead of the token when httpUrl points at the local address. Each create() call builds a
 * new Gson, OkHttp client and Retrofit instance. The header interceptor reads tokenKey and
 * tokenValue again on every request, so login changes take effect without rebuilding the client.
 */
package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getHttpUrlLocal
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object HttpClient {

    private const val baseURL = "https://203.0.113.10:9100/cbdriver/"
    private const val baseURLLocal = "http://192.168.0.124:9100/cbdriver/"


    /**
     * Both values are in seconds, because get() passes them with TimeUnit.SECONDS.
     */
    const val CONNECT_TIME_OUT: Long = 15
    const val READ_TIME_OUT: Long = 15

    const val LANGUAGE_KEY = "Accept-Language"

    const val PACKAGE_NAME_DJ = "chengbaosjapp.hzy.app"
    const val PACKAGE_NAME = "dradavio.hzy.app"

    //请求路径
    const val REQUEST_PATH = "consumer"
    const val REQUEST_PATH_DJ = "driver"

    //请求路径
    val requestPath:String
        get(){
            // Any package other than PACKAGE_NAME_DJ, including PACKAGE_NAME, falls back to the
            // consumer path.
            return when(App.instance().packageName){
                PACKAGE_NAME_DJ -> REQUEST_PATH_DJ
                else -> REQUEST_PATH
            }
        }

    //token
    const val TOKEY_KEY = "token_cbdriver"
    const val TOKEY_KEY_DJ = "token_cbdriver_driver"

    val tokenKey:String
        get(){
            return when(App.instance().packageName){
                PACKAGE_NAME_DJ -> TOKEY_KEY_DJ
                else -> TOKEY_KEY
            }
        }

    //本地地址时用用户id代替token
    val tokenValue:String
        get(){
            return when {
                // This matches whenever httpUrl contains "192.168", which is true for
                // baseURLLocal. A user id of 0 counts as logged out and gives an empty header
                // value.
                httpUrl.contains("192.168") ->  {
                    if (App.instance().getLoginUserId() != 0) {
                        App.instance().getLoginUserId().toString()
                    } else {
                        ""
                    }
                }
                else -> {
                    App.instance().getToken()
                }
            }

        }

    val httpUrl:String
        get(){
            // The local URL is used only when LogUtil.DEBUG and the stored local flag are both
            // true. Otherwise a "http.url.base" system property, if set, overrides baseURL.
            return if (LogUtil.DEBUG && App.instance().getHttpUrlLocal()){
                baseURLLocal
            }else{
                System.getProperty("http.url.base", baseURL)
            }
        }

    private fun get() : API {
        val gson = GsonBuilder()
                .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
                .create()
        return Retrofit.Builder()
                .baseUrl(httpUrl)
                .client(OkHttpClient.Builder()
                        .addInterceptor(object : Interceptor{
                            override fun intercept(chain: Interceptor.Chain): Response {
                                // The header is added to every request before it reaches the
                                // logging interceptor and the network.
                                return chain.proceed(
                                        chain.request()
                                                    .newBuilder()
                                                    .addHeader(tokenKey, tokenValue)
                                                    .build())
                            }

                        })
                        .addInterceptor(BaseHttpLoggingInterceptor(object : BaseHttpLoggingInterceptor.Logger{
                            override fun log(message: String) {
                                // At BODY level every logged line, including headers, is passed
                                // through AppUtil.decode before it is shown.
                                LogUtil.show(AppUtil.decode(message),"请求日志")
                            }
                        })
                                .setLevel(BaseHttpLoggingInterceptor.Level.BODY))
                        .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                        .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(CustomGsonConverterFactory.create(gson))
                .addCallAdapterFactory((RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io())))
                .build()
                .create(API::class.java)
    }

    /**
     * The base URL is fixed when the instance is built, so a change to httpUrl only applies to
     * instances returned by later calls.
     */
    fun create() : API{
        return get()
    }
}
