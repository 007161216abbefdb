/*
 * The start command (see README): MainActivity under Robolectric with the stand-ins from stubs/
 * (keystore, licence server, update server with stubs/releases.json); prints the texts the screen
 * shows and writes target/screen.png.
 */
package com.minozo.start

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.minozo.app.MainActivity
import com.minozo.stubs.FakeAndroidKeyStore
import com.minozo.stubs.LicenseServerStub
import com.minozo.stubs.UpdateServerStub
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The texts on screen, in layout order; a field shows its label and its content. */
fun SemanticsNodeInteractionsProvider.screenTexts(): List<String> =
    onAllNodes(SemanticsMatcher("has text") { SemanticsProperties.Text in it.config || SemanticsProperties.EditableText in it.config }, useUnmergedTree = true)
        .fetchSemanticsNodes()
        .flatMap { node ->
            node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.ifEmpty { null })
        }

/**
 * Runs as a Robolectric JUnit test on a 411×891 dp screen; NATIVE graphics mode makes view.draw
 * below produce real pixels instead of an empty bitmap.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * An empty compose rule launches nothing itself; it attaches to the activity that
     * ActivityScenario starts, so waitForIdle and screenTexts see MainActivity's content.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        // The keystore provider must be registered before the activity opens the app's encrypted
        // settings.
        FakeAndroidKeyStore.install()
        // Both servers start before launch, so their URL system properties are set before the app
        // reads them; the releases file path is resolved against the working directory.
        val servers = listOf(LicenseServerStub.start(), UpdateServerStub.start(File("stubs/releases.json").readText()))
        println("=== stand-ins: licence server ${System.getProperty("minozo.license.url")}, update server ${System.getProperty("minozo.update.url")}")
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Waiting for idle lets composition settle, so the printed texts are those of the finished
        // first frame.
        compose.waitForIdle()
        println("=== Zeitwächter: the screen shows")
        compose.screenTexts().forEach { println("  $it") }
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap matches the decor view's size, so the screenshot covers the whole window
            // including system bars drawn by it.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // PNG ignores the quality argument because it is lossless; the target directory must
            // already exist, or outputStream throws.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("=== screenshot: target/screen.png")
        servers.forEach { it.stop() }
    }
}
