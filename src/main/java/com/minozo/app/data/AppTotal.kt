/*
 * Plain value that pairs a package name with a total duration in milliseconds.
 */
package com.minozo.app.data

data class AppTotal(val packageName: String, val totalMillis: Long)
