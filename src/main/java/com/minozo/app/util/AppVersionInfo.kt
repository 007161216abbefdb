package com.minozo.app.util

/** Metadata of an app release: version, download location and release notes. */
data class AppVersionInfo(
    val versionCode: Int,
    val versionName: String,
    val downloadUrl: String,
    val releaseNotes: String
)
