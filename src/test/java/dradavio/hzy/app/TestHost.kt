package dradavio.hzy.app

import android.content.Context
import android.os.Looper
import com.google.gson.JsonParser
import hzy.app.networklibrary.util.setHasBaseInfo
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * The host's part for tests and the start: the backend stand-in on a free loopback port, the
 * setting that points the app at it, and a main looper that runs while background requests finish.
 */
object TestHost {
    private val server: BackendServer by lazy {
        BackendServer.start(0).also {
            System.setProperty("http.url.base", "http://127.0.0.1:${it.port()}/cbdriver/")
        }
    }

    /**
     * Only touches the server to force the lazy start; later calls do nothing more.
     */
    fun start() {
        server.port()
    }

    /** Calls one of the stand-in's own paths (/standin/...) and returns its body. */
    fun standin(path: String, vararg params: Pair<String, String>): String {
        // Values are URL-encoded as UTF-8, keys are not. With no params the URL still ends in "?".
        val query = params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        val conn = URL("http://127.0.0.1:${server.port()}/standin/$path?$query").openConnection() as HttpURLConnection
        // HttpURLConnection throws from inputStream on a status of 400 or more, so a refused call
        // fails the test here.
        return conn.inputStream.bufferedReader().use { it.readText() }
    }

    /** Posts a form to one of the backend's own API paths (consumer/...) and returns its JSON body. */
    fun post(path: String, token: String = "", vararg params: Pair<String, String>): String {
        val conn = URL("http://127.0.0.1:${server.port()}/cbdriver/$path").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        // The header is sent even when the token is empty, as before login.
        conn.setRequestProperty("token_cbdriver", token)
        conn.outputStream.use { out -> out.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
        return conn.inputStream.bufferedReader().use { it.readText() }
    }

    /** Signs [phone] in with an sms code, as a user would have before, and stores the login the way the app keeps it. */
    fun signIn(context: Context, phone: String): String {
        post("consumer/user/send_code", "", "phone" to phone, "action" to "3")
        val code = JsonParser().parse(standin("lastCode", "phone" to phone)).asJsonObject["data"].asString
        val data = JsonParser().parse(post("consumer/user/login", "", "account" to phone, "code" to code, "entryType" to "1")).asJsonObject["data"].asJsonObject
        context.setToken(data["token"].asString)
        context.setUserId(data["userId"].asInt)
        context.setPhone(phone)
        context.setHasBaseInfo(1)
        return data["token"].asString
    }

    /** At a test's end: lets answers still on their way land on this test's main looper, not on the next test's start. */
    fun settle() {
        // The condition never holds, so this always runs the full 300 ms.
        idleUntil(300) { false }
    }

    /** Runs the main looper (its clock keeping pace with real time) until [done] holds or [timeoutMs] of real time passes. */
    fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
        // Each round moves looper time 20 ms and then sleeps 20 ms, so delayed posts fall due
        // roughly in step with real work. A 5000 ms limit gives at most about 125 rounds.
        val end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs)
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            if (done()) return true
            Thread.sleep(20)
        }
        // Checked once more, so a condition that came true during the last sleep still counts.
        return done()
    }
}
