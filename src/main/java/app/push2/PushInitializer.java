/*
 * Contract for starting a push SDK with a context and an optional resource package name.
 */
package app.push2;

import android.content.Context;

public interface PushInitializer {
    /**
     * 初始化推送 SDK
     */
    void initialize(Context context, String resourcePackage);
}
