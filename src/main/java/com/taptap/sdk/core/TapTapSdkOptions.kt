/*
 * Holds the settings that init keeps, and clientId goes into every record.
 */
package com.taptap.sdk.core

data class TapTapSdkOptions(
    val clientId: String,
    val clientToken: String,
    val region: Int,
    val gameVersion: String,
    val enableLog: Boolean,
    val preferredLanguage: TapTapLanguage,
    val unityScreenOrientation: Int,
)
