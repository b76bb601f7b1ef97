/*
 * Compliance types with no properties, so each one encodes as {}.
 */
package com.taptap.sdk.compliance.bean

import kotlinx.serialization.Serializable

@Serializable class Prompt
@Serializable class TipsDesc
@Serializable class UserState
@Serializable class AntiPolicy
@Serializable class AgeCheckResult
@Serializable class Local
