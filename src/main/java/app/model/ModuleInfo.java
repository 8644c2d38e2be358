/*
 * Reads a module name and an optional data string from JSON. A missing modulename key, or text
 * that is not valid JSON, returns null after printing the exception.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleInfo {
    public String moduleName;
    public String data;

    public static ModuleInfo parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            ModuleInfo moduleInfo = new ModuleInfo();
            moduleInfo.moduleName = jsonObject.getString("modulename");
            // data is optional, so a missing key does not make the parse fail.
            moduleInfo.data = jsonObject.optString("data");
            return moduleInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
