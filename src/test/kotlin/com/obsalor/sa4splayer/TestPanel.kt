package com.obsalor.sa4splayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

/**
 * The panel for tests: one local server for the test JVM (RetrofitClient is built once), answering
 * each path with what the running test put in [answers] (status 403 for an "error" answer);
 * unknown paths get 404.
 */
object TestPanel {
    val answers = ConcurrentHashMap<String, String>()
    val requests = LinkedBlockingQueue<RecordedRequest>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val body = answers[request.requestUrl!!.encodedPath.substringAfter("/api/")] ?: return MockResponse().setResponseCode(404)
                val code = if (body.contains("\"status\":\"error\"")) 403 else 200
                return MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)
            }
        }
        start()
    }

    init {
        System.setProperty("sa4s.api.url", server.url("/api/").toString())
        // As on a device, Retrofit hands its answers to the main thread (OkHttp, started above, stays on the JDK).
        System.setProperty("java.vm.name", "Dalvik")
    }

    /** Clears the answers, the requests and the app's stored prefs, then sets the given answers. */
    fun reset(vararg pathAndBody: Pair<String, String>, token: String? = null) {
        answers.clear()
        requests.clear()
        answers.putAll(pathAndBody)
        prefs().edit().clear().apply { if (token != null) putString("auth_token", token) }.commit()
    }

    /** A stored token whose status is active, with the config and playlists given. */
    fun active(config: String = CONFIG, playlists: String = PLAYLISTS) = reset(
        "device/status.php" to """{"status":"active","message":"ok","token":null,"expires_at":"2027-01-31"}""",
        "player/config.php" to config,
        "player/playlist.php" to playlists,
        token = "T1"
    )

    fun prefs() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /** The body of the last request to path. */
    fun lastBody(path: String): String = requests.last { it.path!!.endsWith(path) }.body.clone().readUtf8()

    fun item(name: String, type: String, category: String, source: String = "Global") =
        """{"name":"$name","url":"http://127.0.0.1:9/$type/${name.replace(' ', '-')}","type":"$type","category":"$category","source_name":"$source"}"""

    fun playlists(sources: String, vararg items: String) =
        """{"status":"success","sources":[$sources],"playlists":[${items.joinToString(",")}]}"""

    const val GLOBAL = """{"name":"Global","url":"g.m3u","type":"m3u","is_global":true,"isEnabled":true}"""

    val PLAYLISTS = playlists(
        GLOBAL,
        item("News One", "live", "News"), item("News Two", "live", "News"), item("Night One", "live", "Adult XXX"),
        item("The Long Road", "movie", "Action"), item("Show S01E02", "series", "Drama"),
        item("Show S01E01", "series", "Drama"), item("Show S02E01", "series", "Drama")
    )

    const val CONFIG = """{"status":"success","config":{"app_name":"Panel TV","theme_color":"#FF8800","logo_url":"",
        "splash_image":"","api_domain":"","version":"1.0","update_url":"http://127.0.0.1:9/app.apk",
        "subscription":{"status":"active","expires_at":"2027-01-31","passcode":"4411","parental_pin":"1234"}}}"""

    const val REGISTERED = """{"status":"success","message":"ok","activation_code":"735102","device_status":"inactive","passcode":"4411"}"""
}

/** Launches the activities of a test and closes them after it (players released, loads ended). */
class Launcher : ExternalResource() {
    private val scenarios = mutableListOf<ActivityScenario<*>>()
    fun main(): ActivityScenario<MainActivity> = launch(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java))
    fun <A : Activity> launch(intent: Intent): ActivityScenario<A> = ActivityScenario.launch<A>(intent).also { scenarios += it }
    override fun after() = scenarios.forEach { it.close() }
}

fun ComposeTestRule.waitForText(text: String, timeout: Long = 5000) =
    waitUntil(timeout) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
