/*
 * Carries the real-name verification settings decoded from JSON by kotlinx.serialization.
 */
package com.taptap.sdk.compliance.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys default to no text and manual verification disabled.
 */
@Serializable
internal data class RealNameConfig(
    /** TapTap 实名认证文案 */
    @SerialName("real_name_text")
    val realNameText: RealNameText? = null,
    /** 开发者接入 TapTap 实名后，是否开启手动认证 */
    @SerialName("manual_auth_enable")
    val manualAuthEnable: Boolean = false,
)
