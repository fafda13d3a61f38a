/*
 * Streams JSON to a Writer through Android's JsonWriter, passing its token calls through one by
 * one and adding recursive writers for org.json objects and arrays. writeObject and writeArray
 * call each other for nested containers, so a whole JSONObject tree is emitted in one pass with
 * matching begin and end calls. Callers using the single-token methods must keep that pairing
 * themselves.
 */
package json

import android.util.JsonWriter
import java.io.Closeable
import java.io.Writer
import org.json.JSONArray
import org.json.JSONObject

class JsonStreamWriter(writer: Writer) : Closeable {
    private val writer: JsonWriter = JsonWriter(writer)

    override fun close() {
        this.writer.close()
    }

    fun beginArray() {
        this.writer.beginArray()
    }

    fun beginObject() {
        this.writer.beginObject()
    }

    fun endArray() {
        this.writer.endArray()
    }

    fun endObject() {
        this.writer.endObject()
    }

    fun writeName(name: String) {
        this.writer.name(name)
    }

    fun writeString(value: String) {
        this.writer.value(value)
    }

    fun writeBoolean(value: Boolean) {
        this.writer.value(value)
    }

    fun writeDouble(value: Double) {
        this.writer.value(value)
    }

    fun writeLong(value: Long) {
        this.writer.value(value)
    }

    fun writeNumber(value: Number) {
        this.writer.value(value)
    }

    /**
     * Keys are written in the order the JSONObject's iterator gives them. The Long and Double
     * branches come before Number so those types reach their own overloads, while an Integer such
     * as 3 falls through to writeNumber. A value of no listed type, such as JSONObject.NULL, is
     * dropped along with its key.
     */
    fun writeObject(obj: JSONObject) {
        beginObject()
        val keys: Iterator<String> = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // The name is written only for values that are written too
            when (val value = obj.get(key)) {
                is JSONObject -> {
                    writeName(key)
                    writeObject(value)
                }
                is JSONArray -> {
                    writeName(key)
                    writeArray(value)
                }
                is Boolean -> {
                    writeName(key)
                    writeBoolean(value)
                }
                is Long -> {
                    writeName(key)
                    writeLong(value)
                }
                is Double -> {
                    writeName(key)
                    writeDouble(value)
                }
                is Number -> {
                    writeName(key)
                    writeNumber(value)
                }
                is String -> {
                    writeName(key)
                    writeString(value)
                }
            }
        }
        endObject()
    }

    /**
     * Walks indexes 0 until length with the same type order as writeObject. Elements of no listed
     * type are left out, so the written array can be shorter than the source.
     */
    fun writeArray(array: JSONArray) {
        beginArray()
        val len: Int = array.length()
        for (i in 0 until len) {
            when (val value = array.get(i)) {
                is JSONObject -> {
                    writeObject(value)
                }
                is JSONArray -> {
                    writeArray(value)
                }
                is Boolean -> {
                    writeBoolean(value)
                }
                is Long -> {
                    writeLong(value)
                }
                is Double -> {
                    writeDouble(value)
                }
                is Number -> {
                    writeNumber(value)
                }
                is String -> {
                    writeString(value)
                }
            }
        }
        endArray()
    }
}
