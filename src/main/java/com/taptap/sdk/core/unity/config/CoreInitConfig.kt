/*
 * Holds the core SDK start-up settings as a kotlinx-serializable class and converts them into
 * TapTapSdkOptions. The conversion first warns about event-related fields that are set but no
 * longer applied, then copies the client credentials, region, version, logging, language and
 * screen orientation.
 */
package com.taptap.sdk.core.unity.config

import android.content.pm.ActivityInfo
import com.taptap.sdk.core.TapTapLanguage
import com.taptap.sdk.core.TapTapSdkOptions
import com.taptap.sdk.kit.internal.TapLogger
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys absent from the decoded input fall back to these values.
 */
@Serializable
internal data class CoreInitConfig(
    val clientId: String = "",
    val clientToken: String = "",
    val region: Int = -1,
    val channel: String = "",
    val gameVersion: String = "",
    val autoIAPEventEnabled: Boolean = false,
    val overrideBuiltInParameters: Boolean = false,
    val properties: String? = null,
    val oaidCert: String = "",
    val enableLog: Boolean = false,
    val preferredLanguage: Int = -1,
    var disableReflectionOAID: Boolean = true,
    var disableAutoLogDeviceLogin: Boolean = false,
    var screenOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
) {
    companion object {
        private const val TAG = "CoreInitConfig"
    }

    fun convertToTapTapSdkOptions(): TapTapSdkOptions {
        // 以下字段已迁移到 TapTapEventOptions，不再由 CoreInitConfig 配置。
        // 若仍被设置，给出警告提示用户改用 TapTapEventOptions。
        warnDeprecatedEventFields()
        // Only region 1 is kept; any other value, including the default -1 or 2, becomes 0.
        return TapTapSdkOptions(
            clientId = clientId,
            clientToken = clientToken,
            region = if (region == 1) 1 else 0,
            gameVersion = gameVersion,
            enableLog = enableLog,
            preferredLanguage = TapTapLanguage.from(preferredLanguage),
            unityScreenOrientation = screenOrientation
        )
    }

    private fun warnDeprecatedEventFields() {
        // Each field is compared against its own default, so a field left at its default is never
        // reported.
        val deprecatedFieldsInUse = mutableListOf<String>()
        if (channel.isNotEmpty()) deprecatedFieldsInUse.add("channel")
        if (autoIAPEventEnabled) deprecatedFieldsInUse.add("autoIAPEventEnabled")
        if (overrideBuiltInParameters) deprecatedFieldsInUse.add("overrideBuiltInParameters")
        if (properties != null) deprecatedFieldsInUse.add("properties")
        if (oaidCert.isNotEmpty()) deprecatedFieldsInUse.add("oaidCert")
        // This field defaults to true, so it counts as in use only when it is set to false.
        if (!disableReflectionOAID) deprecatedFieldsInUse.add("disableReflectionOAID")
        if (disableAutoLogDeviceLogin) deprecatedFieldsInUse.add("disableAutoLogDeviceLogin")

        // Nothing is logged when the list is empty; otherwise a single warning names every field
        // found, e.g. "[channel, oaidCert]".
        if (deprecatedFieldsInUse.isNotEmpty()) {
            TapLogger.logw(
                TAG,
                "CoreInitConfig 中以下字段已废弃且不再生效，请改用 TapTapEventOptions 通过 otherOptions 传递: " +
                        deprecatedFieldsInUse
            )
        }
    }
}
