package com.minozo.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.minozo.app.ui.DashboardScreen
import com.minozo.app.ui.FamilyScreen
import com.minozo.app.ui.PinGateScreen
import com.minozo.app.ui.RemoteChangeScreen
import com.minozo.app.ui.RemoteControlScreen
import com.minozo.app.ui.SettingsScreen
import com.minozo.app.ui.SetupScreen
import com.minozo.app.ui.theme.MinoZoTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MinoZoTheme {
                Surface {
                    var setupComplete by remember { mutableStateOf((application as MinoZoApp).settings.setupComplete) }
                    if (!setupComplete) {
                        SetupScreen(onFinished = { setupComplete = true })
                        return@Surface
                    }
                    var screen by rememberSaveable { mutableStateOf("dashboard") }
                    val back = { screen = "dashboard" }
                    BackHandler(enabled = screen != "dashboard", onBack = back)
                    when (screen) {
                        "family" -> FamilyScreen(onBack = back)
                        "remoteChange" -> RemoteChangeScreen(onBack = back)
                        // Settings open only behind the PIN gate.
                        "pinGate" -> PinGateScreen(onUnlocked = { screen = "settings" }, onCancel = back)
                        "settings" -> SettingsScreen(onBack = back)
                        "remoteControl" -> RemoteControlScreen(onBack = back)
                        else -> DashboardScreen(
                            onOpenSettings = { screen = "pinGate" },
                            onOpenFamily = { screen = "family" },
                            onOpenRemoteChange = { screen = "remoteChange" },
                            onOpenRemoteControl = { screen = "remoteControl" },
                        )
                    }
                }
            }
        }
    }
}
