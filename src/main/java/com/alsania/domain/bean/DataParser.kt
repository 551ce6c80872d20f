/*
 * Gson type adapter that keeps a JSON value as its raw text instead of binding it to a type.
 */
package com.alsania.domain.bean

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

class DataParser : TypeAdapter<String>() {

    @Throws(IOException::class)
    override fun write(writer: JsonWriter?, value: String?) {
        writer?.jsonValue(value)
    }

    override fun read(reader: JsonReader?): String {
        // Any element is accepted, so {"a":1} reads back as the string {"a":1}.
        return JsonParser().parse(reader).toString()
    }
}
