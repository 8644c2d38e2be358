/*
 * Builds the URL with OkHttp's HttpUrl, which throws IllegalArgumentException for a URL it cannot
 * parse. Query parameters already in the URL are kept, and the new ones follow them.
 */
package app.util;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public class UrlUtils {
    /**
     * Appends the params to the URL's query, URL-encoded, every value of a key in turn.
     */
    public static String buildUrl(String url, Map<String, List<String>> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder.build().toString();
    }
}
