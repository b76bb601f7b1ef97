/*
 * Optional allow and reject tip texts, where a key missing from the input decodes as null.
 */
package com.taptap.sdk.compliance.bean

import kotlinx.serialization.Serializable

@Serializable
internal data class UITipsText(
    val allow: TipsDesc? = null,
    val reject: TipsDesc? = null
)
