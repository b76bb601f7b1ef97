/*
 * Implements the core service the engine calls, decoding JSON text arguments and forwarding them
 * to TapTapSdk. The init methods decode the options, pass them to TapTapSdk.init, and then give
 * every registered callback the new session id. The event and record methods parse their
 * properties text and queue uploads. The user, common-property and setting methods change
 * TapTapSdk fields that later records read, so they only affect uploads queued after they run.
 */
package com.taptap.sdk.core.unity

import android.app.Activity
import com.taptap.sdk.core.TapTapEventOptions
import com.taptap.sdk.core.TapTapLanguage
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdk.putAll
import com.taptap.sdk.core.unity.config.CoreInitConfig
import com.taptap.sdk.kit.internal.enginebridge.EngineBridgeCallback
import kotlinx.serialization.json.Json
import org.json.JSONObject

class BridgeCoreServiceImpl : BridgeCoreService {
    /**
     * Keys that the decoded class does not declare are skipped instead of throwing a
     * SerializationException.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Callbacks are never removed, and each one runs after every successful init.
     */
    private val initCallbacks = mutableListOf<EngineBridgeCallback>()

    /**
     * A null text means an empty object, and text that is not a JSON object throws a
     * JSONException.
     */
    private fun props(properties: String?) = JSONObject(properties ?: "{}")

    override fun init(activity: Activity, coreOption: String, otherOptions: Array<String>) {
        // This is the same as initWithSession, with the session id dropped.
        initWithSession(activity, coreOption, otherOptions)
    }

    override fun initWithSession(activity: Activity, coreOption: String, otherOptions: Array<String>): String {
        val options = json.decodeFromString<CoreInitConfig>(coreOption).convertToTapTapSdkOptions()
        // Only the last element is read. An empty array gives default event options, so
        // device_login is logged.
        val eventOptions = otherOptions.lastOrNull()?.let { json.decodeFromString<TapTapEventOptions>(it) }
        // Callbacks run on the calling thread, in the order they were registered, and only if
        // decoding and init did not throw.
        return TapTapSdk.init(activity, options, eventOptions ?: TapTapEventOptions())
            .also { session -> initCallbacks.forEach { it.onResult(session) } }
    }

    override fun addInitCallback(callback: EngineBridgeCallback) { initCallbacks.add(callback) }

    /**
     * This goes to /openlog with only the client and device ids added, not the session, user,
     * channel or settings that /event records carry.
     */
    override fun sendOpenLog(project: String?, version: String?, action: String?, properties: String?) =
        TapTapSdk.send(
            "/openlog",
            TapTapSdk.record(props(properties)).put("project", project).put("version", version).put("action", action)
        )

    override fun logEvent(name: String, properties: String?) = TapTapSdk.logEvent(name, props(properties))

    /**
     * The order fields are put after the given properties, so they overwrite keys of the same
     * name, and null arguments leave their keys out.
     */
    override fun logPurchasedEvent(
        orderID: String?, productName: String?, amount: Long, currencyType: String?, paymentMethod: String?, properties: String?,
    ) = TapTapSdk.logEvent(
        "charge",
        props(properties).put("orderID", orderID).put("productName", productName).put("amount", amount)
            .put("currencyType", currencyType).put("paymentMethod", paymentMethod)
    )

    override fun logDeviceLoginEvent() = TapTapSdk.logEvent(TapTapSdk.DEVICE_LOGIN, JSONObject())

    override fun setUserID(userId: String) = setUserID(userId, null)

    /**
     * The id is set before logging, so the user_login event already carries it, and a null
     * properties text logs {}.
     */
    override fun setUserID(userId: String, properties: String?) {
        TapTapSdk.userId = userId
        TapTapSdk.logEvent("user_login", props(properties))
    }

    override fun setPlatformAndVersion(platform: String, version: String) {
        // These stay until changed, and every /event record sent afterwards carries them at top
        // level.
        TapTapSdk.settings.put("platform", platform).put("version", version)
    }

    override fun addCommonProperties(properties: String?) { TapTapSdk.commonProperties.putAll(props(properties)) }

    /**
     * A null value removes the key, because put with null removes the mapping.
     */
    override fun addCommonProperty(key: String?, value: String?) { TapTapSdk.commonProperties.put(key, value) }

    override fun getDeviceId() = TapTapSdk.deviceId

    /**
     * A null array changes nothing.
     */
    override fun clearCommonProperties(keys: Array<String>?) { keys?.forEach { TapTapSdk.commonProperties.remove(it) } }

    override fun clearCommonProperty(key: String?) { TapTapSdk.commonProperties.remove(key) }

    override fun clearAllCommonProperties() { TapTapSdk.commonProperties = JSONObject() }

    /**
     * Unlike logEvent, these records carry only the given properties, without the common ones,
     * under a type named after the method.
     */
    override fun userAdd(properties: String?) = TapTapSdk.upload("user_add", props(properties))

    override fun userUpdate(properties: String?) = TapTapSdk.upload("user_update", props(properties))

    override fun userInitialize(properties: String?) = TapTapSdk.upload("user_initialize", props(properties))

    override fun deviceAdd(properties: String?) = TapTapSdk.upload("device_add", props(properties))

    override fun deviceUpdate(properties: String?) = TapTapSdk.upload("device_update", props(properties))

    override fun deviceInitialize(properties: String?) = TapTapSdk.upload("device_initialize", props(properties))

    /**
     * Later records leave out user_id, because a null put removes the key.
     */
    override fun clearUser() { TapTapSdk.userId = null }

    override fun updateLanguage(language: Int) {
        // The code is stored rather than the number, so 2 becomes en and an unknown number becomes
        // auto.
        TapTapSdk.settings.put("language", TapTapLanguage.from(language).code)
    }

    override fun setOAID(oaid: String?) { TapTapSdk.settings.put("oaid", oaid) }

    override fun setSDKArtifact(value: String) { TapTapSdk.settings.put("sdk_artifact", value) }
}
