package com.taptap.sdk.core

import com.taptap.sdk.core.serialize.JSONObjectSerializer
import kotlinx.serialization.Serializable
import org.json.JSONObject

/** Passed to init in otherOptions; properties, JSON object text, are the initial common properties. */
@Serializable
data class TapTapEventOptions(
    val channel: String? = null,
    @Serializable(with = JSONObjectSerializer::class)
    val properties: JSONObject? = null,
    val disableAutoLogDeviceLogin: Boolean = false,
)
