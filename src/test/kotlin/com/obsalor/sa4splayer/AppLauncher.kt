/*
 * Drives the app end to end under Robolectric with native graphics: start optionally seeds the
 * token, launches MainActivity, then alternates clicks with show. show is the shared step. It
 * waits until no indeterminate progress bar remains, prints every semantics root's texts
 * depth-first through print, and draws the window into a PNG numbered by step, so screen-0 is the
 * first screen and screen-N follows the Nth click.
 */
package com.obsalor.sa4splayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start, not a test (no test pattern matches its name): does the host's part, as
 * Android would, and launches MainActivity against the panel at -Dsa4s.api.url. Then it prints
 * the texts that each screen shows and writes target/screen-N.png. -Dsa4s.token stores a token
 * first; -Dsa4s.clicks="A;B" clicks the texts A, then B.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // An empty property counts as absent; commit writes synchronously, so the token is stored
        // before the activity starts.
        System.getProperty("sa4s.token")?.takeIf { it.isNotEmpty() }?.let {
            ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .edit().putString("auth_token", it).commit()
        }
        java.util.logging.LogManager.getLogManager().reset()
        // Code that reads java.vm.name now sees Dalvik, as it would on a device.
        System.setProperty("java.vm.name", "Dalvik")
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        show(scenario, 0)
        // Blank pieces are dropped, so "A;;B" clicks A then B and writes screens 1 and 2.
        System.getProperty("sa4s.clicks").orEmpty().split(';').filter { it.isNotBlank() }.forEachIndexed { i, text ->
            println("--- click \"$text\"")
            // Matching is on the whole text, and when several nodes match only the first is
            // clicked; no match makes onFirst fail.
            compose.onAllNodesWithText(text).onFirst().performClick()
            show(scenario, i + 1)
        }
    }

    private fun show(scenario: ActivityScenario<MainActivity>, n: Int) {
        // An indeterminate progress bar stands for loading; if one is still shown after 20
        // seconds, waitUntil throws and the run stops.
        compose.waitUntil(20_000) { compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
        Thread.sleep(500)
        compose.waitForIdle()
        // Dialogs and popups have their own roots, so their texts are printed too.
        val roots = compose.onAllNodes(isRoot()).fetchSemanticsNodes()
        println("=== screen $n")
        roots.forEach { print(it) }
        val file = File("target/screen-$n.png")
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("(screenshot: $file)")
        }
    }

    private fun print(node: SemanticsNode) {
        // Editable text is added only when non-empty, so an empty field prints nothing.
        val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() })
        texts.forEach { println("  $it") }
        node.children.forEach { print(it) }
    }
}
