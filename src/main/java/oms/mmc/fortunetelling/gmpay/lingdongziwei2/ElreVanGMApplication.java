/*
 * Sets up the Android application at startup. Crash dispatch and the per-process WebView data
 * directory are configured in every process; all other setup runs only in the main process.
 * Main-process setup covers key-value storage, routing and ads config, accounts, the shared HTTP
 * client, the payment SDK, customer-service and statistics hooks, modules and attribution
 * tracking. The static registries ActionHookRegistry and StringHookRegistry hold lambdas that call
 * back into this application. The payment SDK reads the action hook only when customer service is
 * opened, so it finds whatever hook initAppServices registered earlier.
 */
package oms.mmc.fortunetelling.gmpay.lingdongziwei2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import paycore.PayFeedHandler;
import paycore.PayUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.FirebaseApp;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

import app.cookie.PersistentCookieStore;
import app.crash.CrashReporter;
import app.core.ModuleManager;
import app.base2.BaseSettings;
import app.dispatch.Dispatcher;
import app.http.MmcHttpClient;
import app.service.CustomerServiceLauncher;
import app.service.ElrevanPayCallback;
import app.service.ElrevanPayManager;
import app.service.ElrevanProvider;
import app.elrevan.order.BasePayActivity;
import contacts.ActionHookRegistry;
import contacts.StringHookRegistry;
import prefs.PrefsUtils;
import feature.AdsEnabledProvider;
import feature.FeatureToggle;
import paymodule.AdsConfig;
import paymodule.RouterConfig;
import prefs.ChannelHelper;
import cookie.CookieJarImpl;
import ssl.SslConfigProvider;
import modules.ModuleBuilder;
import account.AccountManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;
import oms.mmc.util.LogUtil;

public class ElreVanGMApplication extends ZiWeiBaseApplication implements AdsEnabledProvider, FeatureToggle {

    /**
     * Passed to PayUtils.init in initGmPay together with appSecret.
     */
    public final String appId = "YOUR_APP_ID";
    public final String  appSecret = "YOUR_APP_SECRET";

    @Override
    public boolean isEnabled() {
        // The feature toggle is reported as on in every case.
        return true;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached so classes in secondary dex files can
        // be loaded before onCreate runs.
        androidx.multidex.MultiDex.install(this);
    }
    @Override
    public void onPostInit() {
        super.onPostInit();
    }

    /**
     * Finds this process's name by matching the current pid against the running processes. Returns
     * null for a null context or when no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public final void initStatisticsCallback() {
        // Sends every statistics string event (activity, pathId, desc) to PrefsUtils.onEvent.
        StringHookRegistry.setHook((activity, pathId, desc) -> PrefsUtils.getInstance().onEvent(activity, pathId, desc));
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so the logging flag is already in place when the base class
        // runs.
        UMConfigure.setLogEnabled(LogUtil.debug);
        super.onCreate();
        initCrashReport();
        // Runs in every process, before the main-process check, because each secondary process
        // needs its own WebView data directory.
        setWebViewDataDirectory();
        // True only when the current process name equals the package name, so secondary processes
        // skip everything below.
        if (isMainProcess()) {
            CrashReporter.init(this);
            //初始化MMKV
            MMKV.initialize(this);

            LogUtil.debug = false;
            ModuleManager.getInstance().init(this, "G11");

            initRouter();
            initEventBus();
            initHttp();
            initAppServices();
            initGmPay();
            initStatisticsCallback();
            // The inherited instance is assigned only after the core services have been set up,
            // and before modules are built.
            instance = this;
            initModules();
            initAppsFlyer();
        }
    }

    public void initModules() {
        //初始化模块配置
        new ModuleBuilder(this).setCallback(new ElrevanPayCallback()).build();
    }

    public final void initAppsFlyer(){
        // Conversion callbacks ignore their data, and the attribution callbacks only write a log
        // line.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                LogUtil.log("moore", "onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtil.log("moore", "onAttributionFailure");
            }
        };
        // The AppsFlyer dev key is read from a string resource rather than held in code.
        String devKey = this.getResources().getString(R.string.apps_flyer_dev_key);
        AppsFlyerLib.getInstance().init(devKey, conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().start(this);
        FirebaseApp.initializeApp(this);
    }

    public final void initEventBus() {
        BaseSettings settings = new BaseSettings();
        // The default settings are handed to AccountManager before its init is called.
        AccountManager.getInstance().setConfig(settings);
        AccountManager.getInstance().init(this);
    }

    public final void initHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        MyHttpLoggingInterceptor loggingInterceptor = new MyHttpLoggingInterceptor("MMCHttp");
        // Logging starts at NONE and is raised to BODY only when debug is on.
        loggingInterceptor.setPrintLevel(MyHttpLoggingInterceptor.Level.NONE);
        if (LogUtil.debug) {
            loggingInterceptor.setPrintLevel(MyHttpLoggingInterceptor.Level.BODY);
        }
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        // 60 * 1000 ms gives 60 seconds each for read, write and connect.
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.cookieJar(new CookieJarImpl(new PersistentCookieStore(this)));
        SslConfigProvider.SslSocketConfig config = SslConfigProvider.getSslConfig();
        // The socket factory and trust manager come as one pair from SslConfigProvider.
        builder.sslSocketFactory(config.sslSocketFactory, config.trustManager);
        OkHttpClient okHttpClient = builder.build();
        HttpParams params = new HttpParams();
        // Registers the built client with 3 retries, the common parameter ziweidoushu=2044 and an
        // empty HttpParams.
        MmcHttpClient.getInstance()
                .setApplication(this)
                .setOkHttpClient2(okHttpClient)
                .setRetryCount(3)
                .addCommonParams("ziweidoushu", "2044")
                .addParams(params);
    }

    public final void initGmPay() {
        PayUtils.init(false, appId, appSecret, new PayFeedHandler() {
            @Override
            public void openCustomerService(Context context) {
                // Looks up the hook at call time and does nothing if none is registered. It passes
                // the application context, not the context argument.
                if (ActionHookRegistry.getHook() != null) {
                    ActionHookRegistry.getHook().handle(getApplicationContext());
                }
            }

            @Override
            public void onFeedback(Context context) {
            }
        });


    }

    public final void initCrashReport() {
        // Hands the package name to Dispatcher as the crash-report setup.
        Dispatcher.getInstance().dispatch(this, "oms.mmc.fortunetelling.gmpay.lingdongziwei2");

    }


    public final void initAppServices() {
        ElreVanGMApplication application = this;
        // The hook ignores its own argument's role beyond passing it along; onServiceInit then
        // uses the application context instead.
        ActionHookRegistry.setHook(context -> {
            application.onServiceInit(context);
        });
    }

    public final void initRouter() {
        RouterConfig config = new RouterConfig();
        config.setEnableOrder(true);
        config.setEnableRecord(true);
        config.setEnableShare(true);
        config.setEnableService(true);
        config.setEnablePay(true);

        // Registers the pay manager and provider classes with the router flags set above, using
        // the debug state and the pay activity's bizCode.
        AdsConfig.init(this, isDebug(), BasePayActivity.bizCode, ElrevanPayManager.class, null, ElrevanProvider.class, config);
    }

    public final boolean isMainProcess() {
        return ChannelHelper.getCurrentProcessName(getApplicationContext()).equals(getApplicationInfo().packageName);
    }

    public final void onServiceInit(Context context) {
        // The context parameter is unused; customer service is always opened with the application
        // context.
        CustomerServiceLauncher.openCustomerService(getApplicationContext());
    }

    public void setWebViewDataDirectory(){
        // Android 9.0(P版本)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // setDataDirectorySuffix exists from API 28 on. Android does not let one WebView data
            // directory be shared across processes, so each non-main process uses its own name as
            // the suffix.
            String processName = getProcessName(this);
            if (!getProcessName(this).equals(getPackageName())) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    // The call throws if WebView is already in use in this process. The error is
                    // printed and startup continues.
                    e.printStackTrace();
                }
            }
        }
    }



}
