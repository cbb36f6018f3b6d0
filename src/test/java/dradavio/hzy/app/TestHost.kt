package dradavio.hzy.app

import android.os.Looper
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

    fun start() {
        server.port()
    }

    /** Calls one of the stand-in's own paths (/standin/...) and returns its body. */
    fun standin(path: String, vararg params: Pair<String, String>): String {
        val query = params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        val conn = URL("http://127.0.0.1:${server.port()}/standin/$path?$query").openConnection() as HttpURLConnection
        return conn.inputStream.bufferedReader().use { it.readText() }
    }

    /** Runs the main looper (its clock keeping pace with real time) until [done] holds or [timeoutMs] of real time passes. */
    fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs)
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }
}
