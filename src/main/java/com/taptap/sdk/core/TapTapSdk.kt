/*
 * Turns events and user or device records into JSON bodies and posts them one at a time on a
 * background thread. init must run first, because it fixes the device id, options, event options
 * and session id that every record carries. logEvent puts the common properties under the event's
 * own. upload wraps the result with type, name, session, user, channel and settings, record adds
 * the client and device ids, and send posts the body to a path. A failed post is only logged.
 */
package com.taptap.sdk.core

import android.content.Context
import com.taptap.sdk.kit.internal.TapLogger
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executors

/** The SDK's state, and its uploads to the server that the system property tapsdk.server names. */
object TapTapSdk {
    private const val TAG = "TapTapSdk"
    const val DEVICE_LOGIN = "device_login"

    var options: TapTapSdkOptions? = null
    var eventOptions = TapTapEventOptions()
    var sessionId: String? = null
    var deviceId: String? = null
    var userId: String? = null
    var commonProperties = JSONObject()

    /**
     * Keys put here are copied onto the top level of every /event record last, so they win over
     * fields of the same name.
     */
    val settings = JSONObject()

    /**
     * There is a single thread, so uploads leave in the order they were queued.
     */
    val sender = Executors.newSingleThreadExecutor()

    /** Starts a new session and returns its id; the device id is made once and kept. */
    fun init(context: Context, options: TapTapSdkOptions, eventOptions: TapTapEventOptions): String {
        val prefs = context.getSharedPreferences("tapsdk", Context.MODE_PRIVATE)
        // The stored id is read first, so a device id survives new sessions and restarts. A new
        // UUID is written only when none is stored.
        deviceId = prefs.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("device_id", it).apply() }
        this.options = options
        this.eventOptions = eventOptions
        // Common properties are added to rather than replaced, so keys from an earlier init stay
        // unless they are overwritten.
        eventOptions.properties?.let { commonProperties.putAll(it) }
        sessionId = UUID.randomUUID().toString()
        // This is logged after the new session id is set, so device_login carries that id.
        if (!eventOptions.disableAutoLogDeviceLogin) logEvent(DEVICE_LOGIN, JSONObject())
        return sessionId!!
    }

    fun logEvent(name: String, properties: JSONObject) {
        // Event properties are put after the common ones, so the event wins on a shared key:
        // common {a:1,b:1} plus {b:2} gives {a:1,b:2}.
        upload("track", JSONObject().putAll(commonProperties).putAll(properties), name)
    }

    /**
     * org.json removes a key that is put with null, so non-track records carry no name key, and a
     * null user id or channel leaves that key out.
     */
    fun upload(type: String, properties: JSONObject, name: String? = null) {
        send(
            "/event",
            record(properties).put("type", type).put("name", name).put("session_id", sessionId)
                .put("user_id", userId).put("channel", eventOptions.channel).putAll(settings)
        )
    }

    fun record(properties: JSONObject): JSONObject =
        JSONObject().put("properties", properties).put("client_id", options?.clientId).put("device_id", deviceId)

    fun send(path: String, record: JSONObject) {
        sender.execute {
            val server = System.getProperty("tapsdk.server")
            try {
                val connection = URL(server + path).openConnection() as HttpURLConnection
                // Enabling output makes HttpURLConnection send a POST.
                connection.doOutput = true
                connection.outputStream.use { it.write(record.toString().toByteArray()) }
                // Reading responseCode completes the request. Any non-2xx status (404 / 100 is 4)
                // becomes an IOException, so it is logged like a network failure.
                if (connection.responseCode / 100 != 2) throw IOException("HTTP ${connection.responseCode}")
            } catch (e: IOException) {
                TapLogger.logw(TAG, "upload to $server$path failed: $e")
            }
        }
    }

    /**
     * Copies every key of other into this object, overwriting duplicates, and returns this so that
     * calls can chain.
     */
    fun JSONObject.putAll(other: JSONObject): JSONObject = apply {
        other.keys().forEach { put(it, other.get(it)) }
    }
}
