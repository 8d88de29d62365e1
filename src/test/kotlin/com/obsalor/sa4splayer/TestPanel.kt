package com.obsalor.sa4splayer

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

/**
 * The panel for tests: one local server for the test JVM (RetrofitClient is built once), answering
 * each path with what the running test put in [answers]; unknown paths get 404.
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
    }

    /** Clears the answers, the requests and the app's stored prefs, then sets the given answers. */
    fun reset(vararg pathAndBody: Pair<String, String>, token: String? = null) {
        answers.clear()
        requests.clear()
        answers.putAll(pathAndBody)
        prefs().edit().clear().apply { if (token != null) putString("auth_token", token) }.commit()
    }

    fun prefs() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /** The body of the last request to path. */
    fun lastBody(path: String): String = requests.last { it.path!!.endsWith(path) }.body.readUtf8()

    const val REGISTERED = """{"status":"success","message":"ok","activation_code":"735102","device_status":"inactive","passcode":"4411"}"""
}

fun ComposeTestRule.waitForText(text: String, timeout: Long = 5000) =
    waitUntil(timeout) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
