/*
 * Open-log types with no properties, so each one encodes as {}.
 */
package com.taptap.sdk.openlog.model

import kotlinx.serialization.Serializable

@Serializable class StaticDeviceInfo
@Serializable class AppDurationParams
