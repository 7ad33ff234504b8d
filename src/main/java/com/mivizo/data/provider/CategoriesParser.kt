/*
 * Turns a JSON array of category objects into Category values tagged with the kind given at
 * construction. The array is walked token by token, and each object element is parsed into a tree.
 * Only objects holding both category_id and category_name are kept; all other elements are
 * skipped.
 */
package com.mivizo.data.provider

import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.mivizo.core.Category
import com.mivizo.core.ContentKind
import com.mivizo.core.ProviderFailure
import com.mivizo.data.provider.XtreamJson.text
import java.io.Reader

class CategoriesParser(private val kind: ContentKind) {
    fun parse(reader: Reader): List<Category> = buildList {
        JsonReader(reader).use { json ->
            if (json.peek() != JsonToken.BEGIN_ARRAY) throw ProviderFailure.InvalidResponse()
            json.beginArray()
            while (json.hasNext()) {
                when (json.peek()) {
                    JsonToken.BEGIN_OBJECT -> {
                        val item = JsonParser.parseReader(json).asJsonObject
                        item.text("category_id")?.let { id ->
                            item.text("category_name")?.let { title ->
                                add(Category(id = id, name = title, kind = kind))
                            }
                        }
                    }
                    else -> json.skipValue()
                }
            }
            json.endArray()
            // Requires the document to end right after the array.
            if (json.peek() != JsonToken.END_DOCUMENT) throw ProviderFailure.InvalidResponse()
        }
    }
}
