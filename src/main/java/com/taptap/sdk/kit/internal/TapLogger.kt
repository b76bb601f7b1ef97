/*
 * Writes warnings to Android's log under the given tag.
 */
package com.taptap.sdk.kit.internal

import android.util.Log

object TapLogger {
    fun logw(tag: String, message: String) {
        Log.w(tag, message)
    }
}
