/*
 * Stand-in for the licence server that LicenseClient calls, which cannot be reached from here. It
 * answers its three calls and always refuses: no licence is valid, no PIN-reset code is sent (there
 * is no recipient) and none verifies.
 */
package com.minozo.stubs

import org.json.JSONObject

object LicenseServerStub {
    fun start(): StubServer = StubServer(
        "minozo.license.url",
        mapOf(
            "/license/verify" to { request ->
                val key = request.optString("license_key")
                JSONObject()
                    .put("valid", false)
                    .put("status", if (key.isBlank()) "missing" else "invalid")
                    .put("grace_ends_at", JSONObject.NULL)
                    .put("message", if (key.isBlank()) "Kein Lizenzschlüssel angegeben." else "Lizenzschlüssel „$key“ ist nicht gültig.")
            },
            "/pin-reset/request" to { _ -> JSONObject().put("result", "no_recipient") },
            "/pin-reset/verify" to { _ -> JSONObject().put("valid", false) },
        )
    ).start()
}
