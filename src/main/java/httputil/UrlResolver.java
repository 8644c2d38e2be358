/*
 * Reads the property on every call, so setting or clearing it takes effect on the next request;
 * one shared instance serves all callers.
 */
package httputil;

import okhttp3.HttpUrl;

/**
 * Resolves the URL of every request the HTTP layer builds. With the system property
 * {@value #SERVICE_PROPERTY} set to a base URL (e.g. http://127.0.0.1:8765), the service hosts
 * (any host ending in ".example") are sent to that address instead, path and query kept; without
 * it the URL stays as written.
 */
public class UrlResolver {
    public static final String SERVICE_PROPERTY = "elrevan.service.url";
    public static final UrlResolver instance = new UrlResolver();

    public static UrlResolver getInstance() {
        return instance;
    }

    public String resolve(String url) {
        String service = System.getProperty(SERVICE_PROPERTY);
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (service == null || service.isEmpty() || parsed == null || !parsed.host().endsWith(".example")) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException when the property is not a valid http or
        // https URL.
        HttpUrl target = HttpUrl.get(service);
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }
}
