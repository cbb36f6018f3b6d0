/*
 * Builds the Retrofit API proxy used for network calls. Every request carries an auth header and
 * has its full body logged. Each log line is decoded, written to the log and passed to the
 * listener given to create. Each create call stores its listener and then builds a new Gson,
 * OkHttpClient and Retrofit, so nothing is cached between calls. Replies are parsed by
 * CustomGsonConverterFactory, using a Gson that has NullStringToEmptyAdapterFactory registered.
 */
package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class HttpClientInstance {
    private var httpMessage: IHttpMessage? = null

    interface IHttpMessage {
        fun httpMessage(message : String)
    }


    /**
     * The base URL and timeouts are read from HttpClient once, at build time. The token header is
     * read again on every request.
     */
    private  fun get() : API {
        val gson = GsonBuilder()
                .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
                .create()

        return Retrofit.Builder()
                .baseUrl(HttpClient.httpUrl)
                .client(OkHttpClient.Builder()
                        .addInterceptor(object : Interceptor{
                            // HttpClient.tokenKey and tokenValue are read inside intercept, so a
                            // token changed after the proxy was built still goes out on the next
                            // request.
                            override fun intercept(chain: Interceptor.Chain): Response {
                                return chain.proceed(
                                        chain.request()
                                                    .newBuilder()
                                                    .addHeader(HttpClient.tokenKey, HttpClient.tokenValue)
                                                    .build())
                            }
                        })
                        .addInterceptor(BaseHttpLoggingInterceptor(object  : BaseHttpLoggingInterceptor.Logger{
                            override fun log(message: String) {
                                // The decoded text, not the raw line, is what goes to both the log
                                // and the listener.
                                var message = AppUtil.decode(message)
                                LogUtil.show(message,"请求日志")
                                // httpMessage is always set by create before get runs, so any
                                // proxy made through create reports its log lines to that
                                // listener.
                                httpMessage?.httpMessage(message)

                            }
                        })
                                .setLevel(BaseHttpLoggingInterceptor.Level.BODY))
                        .connectTimeout(HttpClient.CONNECT_TIME_OUT, TimeUnit.SECONDS)
                        .readTimeout(HttpClient.READ_TIME_OUT, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(CustomGsonConverterFactory.create(gson))
                .addCallAdapterFactory((RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io())))
                .build()
                .create(API::class.java)
    }

    /**
     * This only logs a line that contains "{", ends with "}" and holds "code":200 with no space.
     * For example, `<-- {"code":200,"data":1}` logs `{"code":200,"data":1}`, the text from the
     * first brace on.
     */
    private fun getDataJson(message: String?) {
        if (message != null && message.isNotEmpty() && message.contains("{") && message.endsWith("}") && message.contains("""
                "code":200
            """.trimIndent()
            )) {
            val jsonStr = message.substring(message.indexOf("{"))
            LogUtil.show("json数据jsonStr:${jsonStr}\n完整日志message:$message","litepal")
        }
    }

    /**
     * The listener must be set before get runs, because the logging callback reads the field.
     */
    fun create(httpMessage: IHttpMessage) : API{
        this.httpMessage = httpMessage
        return get()
    }
}
