/*
 * Maps the engine's integer language numbers to language codes.
 */
package com.taptap.sdk.core

/** The languages the SDK can show, by the engine's number; -1 and unknown numbers follow the system. */
enum class TapTapLanguage(val code: String) {
    AUTO("auto"),
    ZH_HANS("zh_Hans"),
    EN("en"),
    ZH_HANT("zh_Hant"),
    JA("ja"),
    KO("ko"),
    TH("th");

    companion object {
        /**
         * The number is the entry's position, so 2 gives EN, and both 7 and -1 give AUTO.
         */
        fun from(value: Int): TapTapLanguage = entries.getOrNull(value) ?: AUTO
    }
}
