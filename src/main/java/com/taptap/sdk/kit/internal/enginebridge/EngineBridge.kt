/*
 * Dispatches JSON commands to registered service objects by reflection. registerService must run
 * before execute for that service, and init supplies the Activity given to any parameter of that
 * type. execute picks a method by its annotation name and the argument keys, fills its parameters
 * from args, and returns the result as text.
 */
package com.taptap.sdk.kit.internal.enginebridge

import android.app.Activity
import com.taptap.sdk.kit.internal.enginebridge.annotation.EngineBridgeMethod
import com.taptap.sdk.kit.internal.enginebridge.annotation.EngineBridgeParams
import com.taptap.sdk.kit.internal.enginebridge.annotation.EngineBridgeService
import org.json.JSONArray
import org.json.JSONObject
import kotlin.reflect.KClass
import kotlin.reflect.KParameter
import kotlin.reflect.full.declaredMemberFunctions
import kotlin.reflect.full.findAnnotation

/** Runs the engine's commands {"service":…, "method":…, "args":{…}} by the annotation strings. */
object EngineBridge {
    /**
     * This stays null until init runs.
     */
    private var activity: Activity? = null
    /**
     * Entries are keyed by the service annotation's name. Each pair holds the interface class,
     * whose annotations drive dispatch, and the implementation instance that the methods run on.
     */
    private val services = mutableMapOf<String, Pair<KClass<*>, Any>>()

    fun init(activity: Activity) {
        this.activity = activity
    }

    fun registerService(serviceClass: String, implClass: String) {
        val service = Class.forName(serviceClass).kotlin
        // Registering the same name again replaces the earlier pair. The implementation needs a
        // no-argument constructor.
        services[service.findAnnotation<EngineBridgeService>()!!.value] =
            service to Class.forName(implClass).getDeclaredConstructor().newInstance()
    }

    /** Runs, of the methods so named, the one with fewest parameters that takes every given argument. */
    fun execute(command: String, callback: EngineBridgeCallback? = null): String? {
        val json = JSONObject(command)
        // getValue throws NoSuchElementException for a name that was never registered.
        val (service, impl) = services.getValue(json.getString("service"))
        val args = json.optJSONObject("args") ?: JSONObject()
        // When a name has overloads with one and two annotated parameters and args give only the
        // first key, both match and the shorter overload runs. If no overload matches, minBy
        // throws NoSuchElementException.
        val method = service.declaredMemberFunctions
            .filter { it.findAnnotation<EngineBridgeMethod>()?.value == json.getString("method") }
            .filter { f -> args.keys().asSequence().all { key -> f.parameters.any { it.key == key } } }
            .minBy { it.parameters.size }
        // Parameters that are not covered are left out of the map, so callBy uses their declared
        // defaults. A Unit result becomes null, and any other result is returned through toString.
        return method.callBy(method.parameters.mapNotNull { p ->
            when {
                p.kind == KParameter.Kind.INSTANCE -> p to impl
                p.type.classifier == Activity::class -> p to activity
                p.type.classifier == EngineBridgeCallback::class -> p to callback
                // Int and Long parameters are read as numbers. A JSON array becomes a String
                // array, and anything else becomes its text, so a nested object arrives as JSON
                // text.
                args.has(p.key) -> p to when (p.type.classifier) {
                    Int::class -> args.getInt(p.key!!)
                    Long::class -> args.getLong(p.key!!)
                    else -> args.get(p.key!!).let { if (it is JSONArray) Array(it.length(), it::getString) else "$it" }
                }
                else -> null
            }
        }.toMap()).takeUnless { it == Unit }?.toString()
    }

    /**
     * This is null for a parameter without the params annotation, so such a parameter never
     * matches an args key.
     */
    private val KParameter.key get() = findAnnotation<EngineBridgeParams>()?.value
}
