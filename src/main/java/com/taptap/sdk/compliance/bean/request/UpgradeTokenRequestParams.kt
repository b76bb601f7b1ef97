/*
 * Serializable request body with one optional token, serialized under the key
 * anti_addiction_token_v1 and null by default.
 */
package com.taptap.sdk.compliance.bean.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpgradeTokenRequestParams(
    @SerialName("anti_addiction_token_v1")
    val v1Token: String? = null,
)
