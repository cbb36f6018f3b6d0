/*
 * An OkHttp interceptor that writes each exchange to the supplied Logger as separate lines: a
 * request line, then headers and text bodies depending on the level, then a response line with
 * status, final URL and elapsed milliseconds. intercept reads the volatile level once per call, so
 * one exchange is logged at a single level. isText decides which bodies get printed and charsetOf
 * how they are decoded; binary bodies are skipped. The response is returned as received, and its
 * body stays readable for the converters after it.
 */
package hzy.app.networklibrary.base;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 请求日志拦截器：按 Level 把请求行、头部和文本正文交给 Logger 输出
 */
public final class BaseHttpLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        /** 不输出 */
        NONE,
        /** 请求行和响应行 */
        BASIC,
        /** 加上头部 */
        HEADERS,
        /** 加上文本正文 */
        BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    /**
     * Starts at NONE, so nothing is logged until setLevel is called; volatile because OkHttp calls
     * intercept on its own threads.
     */
    private volatile Level level = Level.NONE;

    public BaseHttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public BaseHttpLoggingInterceptor setLevel(Level level) {
        // A null level is stored as NONE, so intercept never has to check for null.
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied into a local so a setLevel call from another thread cannot change the detail
        // halfway through one exchange.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        // BODY implies headers too: BODY sets both flags, HEADERS only logHeaders, BASIC neither.
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        // At BASIC only the body size is appended; contentLength is -1 when unknown, giving
        // "(-1-byte body)".
        if (!logHeaders && requestBody != null) {
            sb.append(" (").append(requestBody.contentLength()).append("-byte body)");
        }
        logger.log(sb.toString());

        if (logHeaders) {
            logHeaders(request.headers());
            if (logBody && requestBody != null && isText(requestBody.contentType())) {
                Buffer buffer = new Buffer();
                // The body is copied into a local buffer just for the log line; proceed writes it
                // again when the request is sent.
                requestBody.writeTo(buffer);
                logger.log(buffer.readString(charsetOf(requestBody.contentType())));
            }
            logger.log("--> END " + request.method());
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged and then rethrown, so the caller still receives the
            // IOException.
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        // The URL comes from response.request(), so after a redirect the final URL is shown rather
        // than the first one.
        logger.log("<-- " + response.code() + (response.message().isEmpty() ? "" : " " + response.message())
                + ' ' + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
            ResponseBody responseBody = response.body();
            if (logBody && responseBody != null && isText(responseBody.contentType())) {
                // 只读取缓冲区的副本，正文仍然留给后面的转换器
                BufferedSource source = responseBody.source();
                // Loads the whole body into the source's buffer, however long it is, so the logged
                // text is complete.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                logger.log(buffer.clone().readString(charsetOf(responseBody.contentType())));
            }
            logger.log("<-- END HTTP");
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            logger.log(headers.name(i) + ": " + headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        // A body with no content type counts as text and is decoded as UTF-8 by charsetOf.
        if (type == null) return true;
        String subtype = type.subtype().toLowerCase();
        // Example: application/json; charset=GBK matches "json" and is printed; image/png matches
        // nothing and its body is skipped.
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("plain") || subtype.contains("html");
    }

    private static Charset charsetOf(MediaType type) {
        // Falls back to UTF-8 both when there is no type and when the type names no charset.
        return type == null ? UTF8 : type.charset(UTF8);
    }
}
