/*
 * Describes the open-log configuration as one kotlinx-serialization data class, whose snake_case
 * JSON keys map onto Kotlin property names.
 */
package com.taptap.sdk.openlog.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * logToConsole and enableAutoTestLog are Int rather than Boolean, so their JSON values are
 * numbers; staticDeviceInfo uses the JSON key common.
 */
@Serializable
data class OpenLogConfig(
    val region: Int,
    @SerialName("log_level")
    val logLevel: Int,
    @SerialName("log_to_console")
    val logToConsole: Int,
    @SerialName("enable_auto_test_log")
    val enableAutoTestLog: Int,
    @SerialName("data_dir")
    val dataDir: String,
    val env: String,
    val platform: String,
    val ua: String,
    @SerialName("client_id")
    val clientId: String,
    @SerialName("client_token")
    val clientToken: String,
    @SerialName("common")
    val staticDeviceInfo: StaticDeviceInfo,
    @SerialName("app_duration")
    val appDurationParams: AppDurationParams,
)
