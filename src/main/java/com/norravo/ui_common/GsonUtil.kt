package com.norravo.ui_common

import com.google.gson.Gson
import com.google.gson.JsonParseException

/** JSON to and from the app's beans, through Gson. */
object GsonUtil {
    private val gson = Gson()

    /** The bean that [json] describes, or null when it is not valid JSON for it. */
    fun <T> gsonToBean(json: String, cls: Class<T>): T? = try {
        gson.fromJson(json, cls)
    } catch (e: JsonParseException) {
        null
    }

    fun gsonString(obj: Any): String = gson.toJson(obj)
}
