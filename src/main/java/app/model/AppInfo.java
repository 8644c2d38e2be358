/*
 * Turns a JSON description of an app into an AppInfo and converts its version string into an
 * integer code. A missing required key or a version that cannot be parsed returns null after the
 * exception is printed.
 */
package app.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class AppInfo {
    public String title;
    public String desc;
    public String url;
    public int versionCode;
    public String packageName;
    public String iconUrl;

    public static AppInfo parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            AppInfo data = new AppInfo();
            data.title = jsonObject.getString("title");
            data.desc = jsonObject.getString("desc");
            data.url = jsonObject.getString("url");
            data.packageName = jsonObject.getString("packname");

            // With dots, the parts are joined without separators: "1.2.10" becomes "1210", giving
            // versionCode 1210. A version made only of dots joins to nothing and returns null. A
            // version without dots is parsed directly.
            String version = jsonObject.getString("version");
            if (version.contains(".")) {
                String[] split = version.split("[.]");
                StringBuilder res = new StringBuilder();
                for (String item : split) {
                    res.append(item);
                }
                if (TextUtils.isEmpty(res.toString())) {
                    return null;
                }
                data.versionCode = Integer.parseInt(res.toString());
            } else {
                data.versionCode = Integer.parseInt(version);
            }
            // iconurl is optional, so optString does not throw when it is absent. The title, desc,
            // url, packname and version keys must exist, or getString throws into the catch.
            data.iconUrl = jsonObject.optString("iconurl");
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", packname='" + packageName + '\'' +
                ", version=" + versionCode +
                ", img='" + iconUrl + '\'' +
                '}';
    }
}
