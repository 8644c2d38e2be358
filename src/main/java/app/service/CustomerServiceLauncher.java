/*
 * Opens the customer-service page in the in-app browser. Its query string carries the device ID,
 * an origin label with the app version, the phone brand and a fixed qtype. For a logged-in user
 * whose profile is loaded, it also adds the nickname and user ID.
 */
package app.service;

import android.content.Context;
import android.os.Build;

import oms.mmc.fortunetelling.independent.elrevan.WebBrowserActivity;
import oms.mmc.util.AppVersionUtil;
import oms.mmc.util.DeviceUtil;
import oms.mmc.web.WebIntentParams;

import prefs.GotoRouter;
import account.AccountManager;

/**
 * 处理消息一对一跳转
 */
public class CustomerServiceLauncher {

    /**
     * 打开紫微客服页
     */
    public static void openCustomerService(Context context) {
        // Parameters are added in a fixed order: device_id, origin_page, origin_terminal, qtype,
        // then the optional user fields.
        StringBuilder content = new StringBuilder();
        content.append("https://support.example/appkefu/index?");
        content.append("device_id=");
        // 设备号
        content.append(DeviceUtil.getDeviceId(context));

        content.append("&origin_page=");
        // 来源页面
        content.append("Android_紫微命盘_V");
        content.append(AppVersionUtil.getVersion(context));

        content.append("&origin_terminal=");
        // 手机类型
        content.append(Build.BRAND);

        content.append("&qtype=");
        // 消息类型（紫微命盘类型）
        content.append("34066");


        // Both checks are needed because getUserInfo is dereferenced for the nickname. A logged-in
        // user without profile data gets the page without the personal fields.
        if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserInfo() != null) {
            content.append("&real_name=");
            // 做专属标识
            content.append(AccountManager.getInstance().getUserInfo().getNickName());

            content.append("&user_id=");
            // 做专属标识
            content.append(AccountManager.getInstance().getUserId());

        }
        // The browser parameters come from GotoRouter with true passed in. Only the URL and title
        // are set here before the browser starts.
        WebIntentParams webIntentParams = GotoRouter.buildWebParams(true);
        webIntentParams.setUrl(content.toString());
        webIntentParams.setTitle("紫微斗數客服");
        WebBrowserActivity.goBrowser(context, webIntentParams);
    }
}
