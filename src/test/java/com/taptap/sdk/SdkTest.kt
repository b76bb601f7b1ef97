/*
 * Drives the core service end to end through EngineBridge under Robolectric, with a local HTTP
 * server that queues every posted JSON body. Each test sends commands the way the engine does and
 * then reads the uploaded records in the order the sender thread posted them. Setup resets the
 * device id and common properties, because TapTapSdk is a process-wide object whose state
 * otherwise carries over between tests. Teardown waits for queued uploads before stopping the
 * server. The last test round-trips the serializable beans and the JSON object serializer.
 */
package com.taptap.sdk

import android.app.Activity
import com.sun.net.httpserver.HttpServer
import com.taptap.sdk.compliance.bean.*
import com.taptap.sdk.compliance.bean.request.*
import com.taptap.sdk.core.*
import com.taptap.sdk.core.serialize.JSONObjectSerializer
import com.taptap.sdk.kit.internal.enginebridge.EngineBridge
import com.taptap.sdk.openlog.model.OpenLogConfig
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.json.JSONException
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.InvocationTargetException
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class SdkTest {
    /**
     * This is filled on the server's thread, so polling with a timeout waits for each asynchronous
     * upload.
     */
    private val uploads = LinkedBlockingQueue<JSONObject>()
    /**
     * Port 0 lets the system pick a free port, which is read back when setting tapsdk.server.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val callbacks = mutableListOf<String>()

    @Before
    fun start() {
        server.createContext("/") {
            // The request path is added to the stored body, so tests can check which endpoint was
            // hit.
            uploads.add(JSONObject(it.requestBody.readBytes().decodeToString()).put("path", it.requestURI.path))
            // A length of -1 means no response body, and status 200 keeps send from logging a
            // failure.
            it.sendResponseHeaders(200, -1)
            it.close()
        }
        server.start()
        System.setProperty("tapsdk.server", "http://127.0.0.1:${server.address.port}")
        TapTapSdk.deviceId = null
        TapTapSdk.commonProperties = JSONObject()
        EngineBridge.init(Robolectric.buildActivity(Activity::class.java).setup().get())
        EngineBridge.registerService(
            "com.taptap.sdk.core.unity.BridgeCoreService",
            "com.taptap.sdk.core.unity.BridgeCoreServiceImpl",
        )
    }

    @After
    fun stop() {
        // An empty task on the single sender thread finishes only after the earlier uploads, so
        // the server is not stopped in the middle of a request.
        TapTapSdk.sender.submit {}.get()
        server.stop(0)
    }

    /**
     * Callback results collect in callbacks, and the return value is the method's result as text
     * or null.
     */
    private fun call(method: String, vararg args: Pair<String, Any>) = EngineBridge.execute(
        JSONObject(mapOf("service" to "BridgeCoreService", "method" to method, "args" to mapOf(*args))).toString()
    ) { callbacks.add(it) }

    /**
     * Automatic device_login is off by default, so most tests need not take that record from the
     * queue.
     */
    private fun init(other: String = """{"disableAutoLogDeviceLogin":true}""", core: String = """{"clientId":"c1"}""") =
        call("initWithSession", "coreOption" to core, "otherOptions" to listOf(other))

    /**
     * The !! throws if nothing arrives within five seconds. A null expectation asserts that the
     * key is absent, because opt returns null for a missing key.
     */
    private fun expect(vararg fields: Pair<String, String?>) {
        val record = uploads.poll(5, SECONDS)!!
        fields.forEach { (key, value) -> assertEquals(key, value, record.opt(key)?.toString()) }
    }

    @Test
    fun initGivesEachCallbackANewSessionIdAndTheOptions() {
        // No args are given, so the bridge passes the test's callback to addInitCallback.
        call("addInitCallback")
        val first = init()
        assertEquals(0, TapTapSdk.options!!.region)
        val coreOption = """{"region":1,"preferredLanguage":2,"channel":"x","disableReflectionOAID":false}"""
        call("init", "coreOption" to coreOption, "otherOptions" to listOf<String>())
        assertEquals(listOf(first, TapTapSdk.sessionId), callbacks)
        assertNotEquals(first, TapTapSdk.sessionId)
        assertEquals(TapTapSdkOptions("", "", 1, "", false, TapTapLanguage.EN, 1), TapTapSdk.options)
        assertTrue(ShadowLog.getLogsForTag("CoreInitConfig").single().msg.endsWith("[channel, disableReflectionOAID]"))
        // Reflection wraps the decoding error in InvocationTargetException. The failed init fires
        // no callback, so the count stays at 2.
        val thrown = assertThrows(InvocationTargetException::class.java) { init(core = "x") }
        assertTrue(thrown.cause is SerializationException)
        assertEquals(2, callbacks.size)
    }

    @Test
    fun deviceIdIsMadeAtFirstInitAndKept() {
        // The id is null here because setup cleared it.
        assertNull(call("getDeviceId"))
        init()
        val id = call("getDeviceId")!!
        // Clearing the field makes init read the stored id back from preferences.
        TapTapSdk.deviceId = null
        init()
        assertEquals(id, call("getDeviceId"))
    }

    @Test
    fun eventCarriesItsPropertiesOverCommonOnesAndWhoWhereAndSettings() {
        // properties is a JSON string whose content is an object, which is the form
        // JSONObjectSerializer reads.
        init("""{"channel":"ch","properties":"{\"a\":1,\"b\":1}"}""")
        expect("name" to "device_login")
        call("setPlatformAndVersion", "platform" to "Android", "version" to "2")
        call("updateLanguage", "language" to 2)
        call("setOAID", "oaid" to "o")
        call("setSDKArtifact", "artifact" to "Unity")
        call("logEvent", "name" to "e", "properties" to """{"b":2}""")
        // b is 2 because event properties overwrite common ones, and language 2 is stored as en.
        expect(
            "path" to "/event", "type" to "track", "name" to "e", "properties" to """{"a":1,"b":2}""", "client_id" to "c1",
            "device_id" to TapTapSdk.deviceId, "session_id" to TapTapSdk.sessionId, "channel" to "ch",
            "platform" to "Android", "version" to "2", "language" to "en", "oaid" to "o", "sdk_artifact" to "Unity",
        )
    }

    @Test
    fun purchaseLeavesAmountAtItsDefaultAndDeviceLoginIsLogged() {
        init()
        call("logPurchasedEvent", "orderID" to "o", "properties" to """{"p":1}""")
        // amount is missing from args, so its default of -1 is sent, and productName and the other
        // null fields are left out.
        expect("name" to "charge", "properties" to """{"p":1,"orderID":"o","amount":-1}""")
        call("logDeviceLoginEvent")
        expect("name" to "device_login")
    }

    @Test
    fun userIdIsCarriedUntilCleared() {
        init()
        call("setUserID", "userID" to "u1", "properties" to """{"vip":1}""")
        expect("name" to "user_login", "user_id" to "u1", "properties" to """{"vip":1}""")
        // Without properties, the one-parameter overload is chosen.
        call("setUserID", "userID" to "u2")
        expect("user_id" to "u2")
        call("clearUser")
        call("logEvent", "name" to "e")
        expect("user_id" to null)
    }

    @Test
    fun clearMethodsLeaveTheRestOfTheCommonProperties() {
        init()
        call("addCommonProperties", "properties" to """{"a":1,"b":1,"c":1}""")
        call("addCommonProperty", "key" to "d", "value" to "x")
        call("clearCommonProperties", "keys" to listOf("a", "b"))
        call("clearCommonProperty", "key" to "c")
        // Both events are queued in order, so the first one still sees d before everything is
        // cleared.
        call("logEvent", "name" to "e")
        call("clearAllCommonProperties")
        call("logEvent", "name" to "e")
        expect("properties" to """{"d":"x"}""")
        expect("properties" to "{}")
    }

    @Test
    fun userAndDeviceRecordsHaveTheirOwnType() {
        init()
        listOf("userAdd", "userUpdate", "userInitialize", "deviceAdd", "deviceUpdate", "deviceInitialize").forEach {
            call(it)
            // userAdd becomes user_add, because each capital letter is replaced by an underscore
            // and its lowercase form.
            expect("type" to it.replace(Regex("[A-Z]")) { c -> "_" + c.value.lowercase() })
        }
    }

    @Test
    fun openLogGoesToItsOwnPath() {
        init()
        call("sendOpenLog", "project" to "p", "version" to "1", "action" to "a", "properties" to "{}")
        expect(
            "path" to "/openlog", "project" to "p", "version" to "1", "action" to "a", "properties" to "{}",
            "client_id" to "c1", "device_id" to TapTapSdk.deviceId,
        )
    }

    /**
     * This passes only if decoding and then encoding gives back the same text, key order included.
     */
    private inline fun <reified T> roundTrip(text: String) =
        assertEquals(text, Json.encodeToString(Json.decodeFromString<T>(text)))

    @Test
    fun jsonObjectsAndBeansEncodeAndDecodeAsDeclared() {
        // The serializer writes the object as a JSON string holding its text, as the next
        // assertion shows.
        val text = Json.encodeToString(JSONObjectSerializer, JSONObject("""{"a":1}"""))
        assertEquals("""{"a":1}""", Json.decodeFromString<String>(text))
        assertEquals("""{"a":1}""", Json.decodeFromString(JSONObjectSerializer, text).toString())
        // A string that holds an array instead of an object throws JSONException.
        assertThrows(JSONException::class.java) { Json.decodeFromString(JSONObjectSerializer, "\"[1]\"") }
        roundTrip<UserAntiConfig>("""{"real_name":{},"anti_addiction":{},"content_rating_check":{},"local":{}}""")
        roundTrip<RealNameConfig>("""{"real_name_text":{"auth_failed":{}},"manual_auth_enable":true}""")
        roundTrip<UITipsText>("""{"reject":{}}""")
        roundTrip<SubmitPaymentRequestParams>("""{"amount":5}""")
        roundTrip<UpgradeTokenRequestParams>("""{"anti_addiction_token_v1":"t"}""")
        val openLog = """{"region":0,"log_level":1,"log_to_console":1,"enable_auto_test_log":0,"data_dir":"d","env":"e",""" +
            """"platform":"p","ua":"u","client_id":"c","client_token":"t","common":{},"app_duration":{}}"""
        roundTrip<OpenLogConfig>(openLog)
        // The default Json throws when the key x replaces ua.
        assertThrows(SerializationException::class.java) { Json.decodeFromString<OpenLogConfig>(openLog.replace("ua", "x")) }
    }
}
