/*
 * Serializable request body that carries one integer payment amount for submission.
 */
package com.taptap.sdk.compliance.bean.request

import kotlinx.serialization.Serializable

@Serializable
data class SubmitPaymentRequestParams(
    val amount: Int
)
