/*
 * Sends every line of a command file through the bridge and prints the command, its result and any
 * callback output. The commands property names the file, and the final empty task waits for queued
 * uploads to be sent.
 */
package com.taptap.sdk.example

import android.app.Activity
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.kit.internal.enginebridge.EngineBridge
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import java.io.File

/** Stand-in for the game engine: sends each line of the file -Dcommands through the bridge. */
@RunWith(RobolectricTestRunner::class)
class EngineExample {
    @Test
    fun run() {
        EngineBridge.init(Robolectric.buildActivity(Activity::class.java).setup().get())
        EngineBridge.registerService(
            "com.taptap.sdk.core.unity.BridgeCoreService",
            "com.taptap.sdk.core.unity.BridgeCoreServiceImpl",
        )
        File(System.getProperty("commands")).forEachLine { line ->
            println(line)
            // Methods that return nothing print null.
            println("  -> " + EngineBridge.execute(line) { println("  callback: $it") })
        }
        TapTapSdk.sender.submit {}.get()
    }
}
