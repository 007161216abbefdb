package com.minozo.app

import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.minozo.app.data.AppDatabase
import com.minozo.start.screenTexts
import com.minozo.stubs.FakeAndroidKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Starts the app through MainActivity, with the keystore stand-in and a fresh database. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2000dp")
abstract class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    val app: MinoZoApp get() = ApplicationProvider.getApplicationContext()
    val db: AppDatabase get() = app.database
    lateinit var scenario: ActivityScenario<MainActivity>

    @Before fun installStandIns() {
        // Compose's test dispatcher resumes effects on the thread that resumes them; Room's queries
        // then run on the calling thread, so no Compose state is written off the main thread.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
        })
        FakeAndroidKeyStore.install()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    // AppDatabase keeps one instance per process; every test starts with a new one, once the
    // activity that reads it is gone.
    @After fun dropDatabase() {
        if (::scenario.isInitialized) scenario.close()
        ArchTaskExecutor.getInstance().setDelegate(null)
        WorkManagerTestInitHelper.closeWorkDatabase()
        AppDatabase::class.java.getDeclaredField("instance").run {
            isAccessible = true
            (get(null) as AppDatabase?)?.close()
            set(null, null)
        }
    }

    /** A set-up device of [role] named [name] with the PIN 1234. */
    fun setUp(role: String, name: String = "Mia") = with(app.settings) {
        setupComplete = true
        userRole = role
        displayName = name
        setPin("1234")
    }

    fun seed(block: suspend AppDatabase.() -> Unit) = runBlocking { db.block() }
    fun <T> query(block: suspend AppDatabase.() -> T): T = runBlocking { db.block() }

    fun launch() { scenario = ActivityScenario.launch(MainActivity::class.java) }
    fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** Waits until [text] is on screen (database flows arrive from other threads), scrolling lists to it. */
    fun see(text: String) = try {
        compose.waitUntil(5_000) {
            compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() || false.also { reveal(text, true) }
        }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("\"$text\" not on screen: ${compose.screenTexts()}")
    }
    fun gone(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()
    }
    /** Scrolls the screen's list so that [text] is inside the window, where a touch reaches it. */
    private fun reveal(text: String, substring: Boolean = false) =
        runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring)) }
    fun click(text: String) { see(text); reveal(text); compose.onNodeWithText(text).performClick(); compose.waitForIdle() }
    fun type(label: String, text: String) { see(label); reveal(label); compose.onNodeWithText(label).performTextInput(text); compose.waitForIdle() }
}
