/*
 * Shows a web page described by a WebIntentParams argument inside a WebView that is built in code
 * and placed in an inflated layout. onCreate checks the arguments and finishes the host activity
 * when they or the URL are missing. onViewCreated then builds the views and wires a WebAgent, the
 * page and chrome clients and two JavaScript bridges before loading the URL. The inner clients
 * share progressBar, errorLayout and webView with the fragment to switch between the page, a
 * progress bar and a reload layout. Activity results are handed to the pay helper and the agent,
 * and teardown in onDestroy unregisters the login receiver and destroys the WebView.
 */
package oms.mmc.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bc.AuthHeaderManager;
import jscallback.JsCallbackHolder;
import oms.mmc.R;
import oms.mmc.util.DeviceUtils;
import oms.mmc.util.LogUtil;
import oms.mmc.util.MediaUtils;
import oms.mmc.web.BaseWebChromeClient;
import oms.mmc.web.BaseWebViewClient;
import oms.mmc.web.JsCallbackSender;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.MMCJsCallJavaV2;
import oms.mmc.web.PayHelper;
import oms.mmc.permissionshelper.PermissionHelper;
import oms.mmc.web.WebAgent;
import oms.mmc.web.WebHostCallback;
import oms.mmc.web.WebIntentParams;
import oms.mmc.widget.BaseLingJiWebView;
import app.pay.PayView;

public class WebIntentFragment extends BaseFragment implements PayView {

    /**
     * Read from the arguments in onCreate and null before that; every init method after
     * onViewCreated assumes it is non-null with a non-empty URL.
     */
    public WebIntentParams intentParams;

    public ProgressBar progressBar;
    public View errorLayout;

    public WebView webView;
    public WebAgent webAgent;

    public PayHelper payHelper;
    public PermissionHelper permissionHelper;
    /** Hands the app's login broadcasts to the page's sender while this screen is open. */
    public AuthHeaderManager.LoginReceiver loginReceiver;

    public WebIntentFragment() { }

    /**
     * When params is null no arguments are set at all, so onCreate finds a null bundle and
     * finishes the host activity.
     */
    public static WebIntentFragment newInstance(WebIntentParams params) {
        WebIntentFragment fragment = new WebIntentFragment();
        Bundle bundle = new Bundle();
        if (params != null) {
            bundle.putParcelable("com_velviria_web_intent_params", params);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Each failed check finishes the activity and returns before initPayHelper, but the view
        // callbacks can still run, so onViewCreated repeats the URL check before calling
        // initViews.
        if (bundle == null) {
            getActivity().finish();
            return;
        }

        intentParams = bundle.getParcelable("com_velviria_web_intent_params");
        if (intentParams == null) {
            getActivity().finish();
            return;
        }

        if (TextUtils.isEmpty(intentParams.getUrl())) {
            getActivity().finish();
            return;
        }

        initPayHelper(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oms_mmc_webbrowser_no_webview, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (intentParams == null || TextUtils.isEmpty(intentParams.getUrl())) {
            return;
        }
        initViews();
    }

    public void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        errorLayout = findViewById(R.id.web_reload_layout);

        FrameLayout container = (FrameLayout) findViewById(R.id.web_container);
        // Inserting at index 0 puts the WebView first in the FrameLayout, so it is drawn beneath
        // the container's other children.
        webView = new BaseLingJiWebView(getActivity());
        container.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        errorLayout.setVisibility(View.GONE);
        // A tap reloads the current page; onPageStarted then hides this layout again and shows the
        // WebView.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        // initWebLoader creates webAgent, which the next three calls use, and the URL loads last
        // so the first load already has the clients and bridges attached.
        initWebLoader();
        initWebViewClient();
        initChromeClient();
        initJsBridge();
        loadUrlWithChannel();

        // An existing helper is kept, but check runs on every initViews.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(getActivity(), webView);
        }
        permissionHelper.check();
    }

    /**
     * Appends the channel as a query parameter, e.g. "page?a=1" with channel "x" becomes
     * "page?a=1&channel=x" and "page" becomes "page?channel=x"; a URL containing "channel"
     * anywhere is left as it is.
     */
    public void loadUrlWithChannel() {
        String url = intentParams.getUrl();
        String channel = intentParams.getChannel();
        if (!TextUtils.isEmpty(channel) && !url.contains("channel")) {
            url = url.contains("?") ? url + "&" : url + "?";
            url += "channel=" + channel;
        }
        webView.loadUrl(url);
    }

    public void initWebLoader() {
        webAgent = new WebAgent(webView);
        webAgent.init();

        String extraParams = intentParams.getExtraParams();
        // Extra params go into the user-agent tag only when a token is present; otherwise null is
        // passed.
        String params = TextUtils.isEmpty(intentParams.getToken()) ? null : extraParams;
        String deviceNo = DeviceUtils.getDeviceId(getActivity());
        String url = WebAgent.buildUserAgent(getActivity(), intentParams.getAppId(), intentParams.isShowSslWarning(), params, deviceNo, intentParams.getVersion());

        webAgent.setUserAgent(url);
    }

    public void initWebViewClient() {
        CustomWebViewClient webViewClient = new CustomWebViewClient(getActivity());
        webAgent.setWebViewClient(webViewClient);
    }


    /**
     * Starts the activity on the host, so results arrive in the host activity's onActivityResult
     * and reach this fragment's onActivityResult only if the activity forwards them.
     */
    public class ActivityStarter implements BaseWebChromeClient.ResultStarter {

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    public void initChromeClient() {
        ActivityStarter resultStarter = new ActivityStarter();
        CustomWebChromeClient chromeClient = new CustomWebChromeClient(getActivity(), resultStarter);
        webAgent.setChromeClient(chromeClient);
    }

    /**
     * A host that does not implement WebHostCallback makes this throw from onViewCreated.
     */
    public void initJsBridge() {
        if (!(getActivity() instanceof WebHostCallback)) {
            throw new IllegalArgumentException("当前Fragment对应的Activity必须实现IGetPayActivity接口");
        }

        Class payActClass = ((WebHostCallback) getActivity()).getPayActClass();
        JsCallbackSender jsCallbackSender;
        // A sender already held by JsCallbackHolder is reused and rebound to this activity,
        // WebView and params; otherwise a new one is built. Both bridge objects share that one
        // sender.
        if (JsCallbackHolder.getInstance().getSender() == null) {
            jsCallbackSender = new JsCallbackSender(getActivity(), payActClass, webView, intentParams);
        } else {
            jsCallbackSender = JsCallbackHolder.getInstance().getSender();
            jsCallbackSender.update(getActivity(), payActClass, webView, intentParams);
        }
        webAgent.addJsInterface(new MMCJsCallJava(jsCallbackSender), "lingjiWebApp");
        webAgent.addJsInterface(new MMCJsCallJavaV2(jsCallbackSender), "MMCWKEventClient");
        // The receiver calls sendLoginStatus on the sender; it exists only after initJsBridge has
        // run, which onDestroy checks.
        loginReceiver = new AuthHeaderManager.LoginReceiver(getActivity(), jsCallbackSender::sendLoginStatus);
    }

    /**
     * The helper is created only when a token is present, so without a token payHelper stays null
     * and onActivityResult skips it; saved state is restored before the fragment is attached as
     * the view.
     */
    public void initPayHelper(@Nullable Bundle savedInstanceState) {
        if (intentParams == null) {
            return;
        }

        if (TextUtils.isEmpty(intentParams.getToken())) {
            return;
        }

        payHelper = new PayHelper();
        payHelper.restore(savedInstanceState);
        payHelper.attach(this);
    }

    /**
     * The PayView callbacks for progress and messages have empty bodies.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void hideProgress() {
    }

    /**
     * Every result goes to both the pay helper and the agent whatever the request code, pay helper
     * first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (payHelper != null) {
            payHelper.handleResult(requestCode, resultCode, data);
        }

        if (webAgent != null) {
            webAgent.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (loginReceiver != null) {
            // Unregisters through the context the receiver was built with.
            loginReceiver.context.unregisterReceiver(loginReceiver.receiver);
        }
        // The WebView is hidden and emptied before super.onDestroy and destroyed after it; any
        // Throwable from destroy is swallowed, and the field is cleared so reloadUrl and
        // onBackPressed see null afterwards.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
        }

        super.onDestroy();

        if (webView != null) {
            try {
                webView.destroy();
            } catch (Throwable ex) {
                // Failures while destroying the WebView are ignored
            }

            if (webView != null) {
                webView = null;
            }
        }
    }

    /**
     * Returns true when back was consumed by stepping back in the page history; false leaves the
     * back press to the caller.
     */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * Only the permission helper receives the result; super is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.handleResult(requestCode, permissions, grantResults);
        }
    }

    public class CustomWebChromeClient extends BaseWebChromeClient {


        public CustomWebChromeClient(Activity activity, ResultStarter starter) {
            super(activity, starter);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 100 hides the bar; any other value shows it with that progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // In debug builds an extra dialog shows the URL and message; the base handling still
            // runs and its result is returned.
            if (LogUtil.DEBUG) {
                showAlertDialog("WebView Alert消息", "地址 : " + url + "\n" + "消息 : " + message);
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    public class CustomWebViewClient extends BaseWebViewClient {

        /**
         * Cleared at each onPageStarted and set by onReceivedError, so onPageFinished can tell
         * whether the load that just ended failed.
         */
        public boolean pageError = false;

        public CustomWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageError = false;
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
       }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view,url);
            progressBar.setVisibility(View.GONE);
            // A failed load keeps the reload layout visible even though the page reported
            // finished.
            if(pageError){
              webView.setVisibility(View.GONE);
              errorLayout.setVisibility(View.VISIBLE);
              return;
            }else{
              webView.setVisibility(View.VISIBLE);
              errorLayout.setVisibility(View.GONE);
              // The page's MMCReady function is called only after a load that finished without an
              // error.
              webView.loadUrl("javascript:MMCReady()");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pageError = true;
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);

        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // With warnings turned off the load is cancelled without asking the user.
            if (intentParams.isShowSslWarning()) {
                showSslWarningDialog(handler);
            } else {
                handler.cancel();
            }
        }
    }

    /**
     * The dialog is built once and reused, while sslErrorHandler is replaced on every call, so its
     * buttons act on the most recent handler.
     */
    public AlertDialog sslWarningDialog;
    private SslErrorHandler sslErrorHandler;
    public final void showAlertDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.com_velviria_pay_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public void showSslWarningDialog(final SslErrorHandler handler) {
        sslErrorHandler = handler;
        if (sslWarningDialog == null) {
        	   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
               builder.setTitle(getString(R.string.oms_mmc_webView_ssl_warming_title));
               builder.setMessage(getString(R.string.oms_mmc_webView_ssl_warming));
               builder.setPositiveButton(getString(R.string.oms_mmc_webView_ssl_continue), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       sslErrorHandler.proceed();
                   }
               });
               builder.setNegativeButton(getString(R.string.oms_mmc_webView_ssl_cancel), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       sslErrorHandler.cancel();
                   }
               });
               // Not cancelable, so the dialog closes only through a button, which always answers
               // the handler.
               builder.setCancelable(false);
               sslWarningDialog = builder.create();
		}
        if (sslWarningDialog != null && !sslWarningDialog.isShowing()) {
            sslWarningDialog.show();
        }
    }
    /**
     * Does nothing once onDestroy has cleared webView.
     */
    public void reloadUrl() {
        if (webView != null) {
            webView.reload();
        }
    }
}
