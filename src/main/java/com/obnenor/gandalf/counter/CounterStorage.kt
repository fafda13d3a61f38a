/*
 * Persists integer counts in a private SharedPreferences file, under keys built from an event name
 * and a counter name. Reads return 0 for absent keys, and writes go through apply.
 */
package com.obnenor.gandalf.counter

import android.content.Context
import android.content.SharedPreferences

class CounterStorage(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("gandalf.counter.prefs", Context.MODE_PRIVATE)

    /**
     * For example, event "signup" and counter "global_clicks" give the key "signup.global_clicks".
     */
    private fun buildKey(event: String, counter: String): String {
        return "$event.$counter"
    }

    private fun resetKey(key: String) {
        // Writes 0 rather than removing the entry, so the key stays in the file.
        putValue(key = key, value = 0)
    }

    private fun putValue(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun getCount(event: String, counter: String): Int {
        return prefs.getInt(buildKey(event = event, counter = counter), 0)
    }

    // Resets every stored count whose key contains the given counter name.
    fun resetMatching(counter: String) {
        // Matches by substring anywhere in the key, so counter "global_clicks" resets
        // "signup.global_clicks" and any other key containing that text; each match is written
        // separately.
        prefs.all.forEach { (key, _) -> if (key.contains(other = counter)) resetKey(key = key) }
    }

    fun setCount(event: String, counter: String, count: Int) {
        putValue(key = buildKey(event = event, counter = counter), value = count)
    }

    companion object
}
