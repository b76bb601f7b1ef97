/*
 * Declares the calls a game engine makes into the core SDK through the engine bridge. The service
 * annotation names the service "BridgeCoreService", each method annotation gives the bridge method
 * name, and each parameter annotation gives the key its value is read under. Options and property
 * sets cross the bridge as String values. Optional parameters default to null, or to -1 for the
 * purchase amount, when the caller leaves them out.
 */
package com.taptap.sdk.core.unity

import android.app.Activity
import com.taptap.sdk.kit.internal.enginebridge.EngineBridgeCallback
import com.taptap.sdk.kit.internal.enginebridge.IEngineBridgeService
import com.taptap.sdk.kit.internal.enginebridge.annotation.EngineBridgeMethod
import com.taptap.sdk.kit.internal.enginebridge.annotation.EngineBridgeParams
import com.taptap.sdk.kit.internal.enginebridge.annotation.EngineBridgeService

@EngineBridgeService("BridgeCoreService")
interface BridgeCoreService : IEngineBridgeService {
    /**
     * Takes the core options as one string and each further option set as an element of the array.
     * Unlike initWithSession, it returns nothing to the caller.
     */
    @EngineBridgeMethod("init")
    fun init(
        activity: Activity,
        @EngineBridgeParams("coreOption") coreOption: String,
        @EngineBridgeParams("otherOptions") otherOptions: Array<String>,
    )

    /**
     * Takes the same inputs as init, but hands a String result back across the bridge.
     */
    @EngineBridgeMethod("initWithSession")
    fun initWithSession(
        activity: Activity,
        @EngineBridgeParams("coreOption") coreOption: String,
        @EngineBridgeParams("otherOptions") otherOptions: Array<String>,
    ): String

    /**
     * The callback carries no params annotation, so it is not read from a named key the way the
     * other arguments are.
     */
    @EngineBridgeMethod("addInitCallback")
    fun addInitCallback(callback: EngineBridgeCallback)

    @EngineBridgeMethod("sendOpenLog")
    fun sendOpenLog(
        @EngineBridgeParams("project") project: String? = null,
        @EngineBridgeParams("version") version: String? = null,
        @EngineBridgeParams("action") action: String? = null,
        @EngineBridgeParams("properties") properties: String? = null,
    )

    @EngineBridgeMethod("logEvent")
    fun logEvent(
        @EngineBridgeParams("name") name: String,
        @EngineBridgeParams("properties") properties: String? = null,
    )

    /**
     * If amount is omitted it defaults to -1L, while every other field defaults to null.
     */
    @EngineBridgeMethod("logPurchasedEvent")
    fun logPurchasedEvent(
        @EngineBridgeParams("orderID") orderID: String? = null,
        @EngineBridgeParams("productName") productName: String? = null,
        @EngineBridgeParams("amount") amount: Long = -1L,
        @EngineBridgeParams("currencyType") currencyType: String? = null,
        @EngineBridgeParams("paymentMethod") paymentMethod: String? = null,
        @EngineBridgeParams("properties") properties: String? = null,
    )

    @EngineBridgeMethod("logDeviceLoginEvent")
    fun logDeviceLoginEvent()

    /**
     * Both setUserID overloads map to the same bridge name. A Kotlin call passing only userId
     * resolves to this overload, because Kotlin prefers a candidate that needs no default
     * arguments.
     */
    @EngineBridgeMethod("setUserID")
    fun setUserID(
        @EngineBridgeParams("userID") userId: String,
    )

    /**
     * This overload adds an optional properties string under the key "properties".
     */
    @EngineBridgeMethod("setUserID")
    fun setUserID(
        @EngineBridgeParams("userID") userId: String,
        @EngineBridgeParams("properties") properties: String? = null,
    )

    @EngineBridgeMethod("setPlatformAndVersion")
    fun setPlatformAndVersion(
        @EngineBridgeParams("platform") platform: String,
        @EngineBridgeParams("version") version: String,
    )

    @EngineBridgeMethod("addCommonProperties")
    fun addCommonProperties(
        @EngineBridgeParams("properties") properties: String? = null,
    )

    /**
     * Sets a single key/value pair, where addCommonProperties takes a whole property set as one
     * string.
     */
    @EngineBridgeMethod("addCommonProperty")
    fun addCommonProperty(
        @EngineBridgeParams("key") key: String? = null,
        @EngineBridgeParams("value") value: String? = null,
    )

    /**
     * The return type allows null, so callers must handle a missing device ID.
     */
    @EngineBridgeMethod("getDeviceId")
    fun getDeviceId(): String?

    @EngineBridgeMethod("clearCommonProperties")
    fun clearCommonProperties(
        @EngineBridgeParams("keys") keys: Array<String>? = null,
    )

    @EngineBridgeMethod("clearCommonProperty")
    fun clearCommonProperty(
        @EngineBridgeParams("key") key: String? = null,
    )

    @EngineBridgeMethod("clearAllCommonProperties")
    fun clearAllCommonProperties()

    /**
     * Each user and device add, update and initialize method takes its property set as one
     * nullable string under the key "properties".
     */
    @EngineBridgeMethod("userAdd")
    fun userAdd(
        @EngineBridgeParams("properties") properties: String? = null,
    )

    @EngineBridgeMethod("userUpdate")
    fun userUpdate(
        @EngineBridgeParams("properties") properties: String? = null,
    )

    @EngineBridgeMethod("userInitialize")
    fun userInitialize(
        @EngineBridgeParams("properties") properties: String? = null,
    )

    @EngineBridgeMethod("deviceAdd")
    fun deviceAdd(
        @EngineBridgeParams("properties") properties: String? = null,
    )

    @EngineBridgeMethod("deviceUpdate")
    fun deviceUpdate(
        @EngineBridgeParams("properties") properties: String? = null,
    )

    @EngineBridgeMethod("deviceInitialize")
    fun deviceInitialize(
        @EngineBridgeParams("properties") properties: String? = null,
    )

    @EngineBridgeMethod("clearUser")
    fun clearUser()

    /**
     * The language is passed as an Int, not as a language string.
     */
    @EngineBridgeMethod("updateLanguage")
    fun updateLanguage(
        @EngineBridgeParams("language") language: Int,
    )

    @EngineBridgeMethod("setOAID")
    fun setOAID(
        @EngineBridgeParams("oaid") oaid: String? = null,
    )

    /**
     * The Kotlin parameter is named value, but the bridge reads it under the key "artifact".
     */
    @EngineBridgeMethod("setSDKArtifact")
    fun setSDKArtifact(
        @EngineBridgeParams("artifact") value: String,
    )
}
