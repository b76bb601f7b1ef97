/*
 * Lets kotlinx.serialization carry an org.json JSONObject as a single string value. Serialization
 * writes the object's JSON text, and deserialization parses that text back into a new JSONObject.
 */
package com.taptap.sdk.core.serialize

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.json.JSONObject

internal object JSONObjectSerializer : KSerializer<JSONObject> {
    /** @suppress */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("JSONObject", PrimitiveKind.STRING)

    /** @suppress */
    override fun serialize(
        encoder: Encoder,
        value: JSONObject,
    ) {
        encoder.encodeString(value.toString())
    }

    /** @suppress */
    override fun deserialize(decoder: Decoder): JSONObject {
        // org.json throws JSONException here if the decoded string is not a JSON object.
        return JSONObject(decoder.decodeString())
    }
}
