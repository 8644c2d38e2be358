/*
 * One shared instance cancels, through the shared HTTP client, every request tagged with the given
 * context. release must therefore get the same context that was used as the request tag.
 */
package cleanup;

import android.content.Context;

import app.http.MmcHttpClient;

/**
 * Releases what a pay screen leaves behind when it closes: the pay-server requests sent with that
 * screen as their tag are cancelled, so no answer arrives for a closed screen.
 */
public class ResourceCleaner {
    private static final ResourceCleaner INSTANCE = new ResourceCleaner();

    public static ResourceCleaner getInstance(Context context) {
        return INSTANCE;
    }

    public void release(Context context) {
        MmcHttpClient.getInstance().cancelTag(context);
    }
}
