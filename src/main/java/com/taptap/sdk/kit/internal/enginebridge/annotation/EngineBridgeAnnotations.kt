/*
 * Default retention keeps these annotations at runtime, where EngineBridge reads them with
 * findAnnotation.
 */
package com.taptap.sdk.kit.internal.enginebridge.annotation

/** The names under which the engine calls a service, a method, and a parameter in its args. */
annotation class EngineBridgeService(val value: String)

annotation class EngineBridgeMethod(val value: String)

annotation class EngineBridgeParams(val value: String)
