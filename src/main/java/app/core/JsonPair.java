/*
 * Builds a key and int value from a two-element JSON array, so ["a",3] gives key "a" and value 3.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonPair extends JsonBase {

    public JsonPair(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        this.key = jsonArray.getString(0);
        this.value = jsonArray.getInt(1);
        this.setEnabled(true);
    }
}
