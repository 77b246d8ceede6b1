package app.analytics

import org.json.JSONObject

object JsonMerger {

    /**
     * Lays every key of overrides over the action JSON and returns the result as JSON text.
     */
    fun merge(actionJson: String, overrides: JSONObject): String {
        val merged = JSONObject(actionJson)
        for (key in overrides.keys()) {
            merged.put(key, overrides.get(key))
        }
        return merged.toString()
    }
}
