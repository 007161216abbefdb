/*
 * Stand-in for the update server that VersionClient calls, which cannot be reached from here. It
 * serves /app/version: the newest (highest version_code) of the releases it is given, as a JSON
 * array of objects with version_code, version_name, download_url and release_notes.
 */
package com.minozo.stubs

import org.json.JSONArray
import org.json.JSONObject

object UpdateServerStub {
    fun start(releasesJson: String): StubServer {
        val releases = JSONArray(releasesJson).let { array -> List(array.length()) { array.getJSONObject(it) } }
        return StubServer(
            "minozo.update.url",
            mapOf("/app/version" to { _: JSONObject -> releases.maxByOrNull { it.getInt("version_code") } })
        ).start()
    }
}
