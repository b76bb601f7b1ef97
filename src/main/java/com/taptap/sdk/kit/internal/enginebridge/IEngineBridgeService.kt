/*
 * Declares the marker type for bridge services and the callback that carries text results.
 */
package com.taptap.sdk.kit.internal.enginebridge

/** What every service that the engine calls through [EngineBridge] is. */
interface IEngineBridgeService

/** Hands a result back to the engine. */
fun interface EngineBridgeCallback {
    fun onResult(result: String)
}
