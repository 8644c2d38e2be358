/*
 * Keeps at most one pending file-chooser callback, set by onShowFileChooser and answered by
 * onResult, which the host must call from its activity result so the picked files reach the page.
 */
package oms.mmc.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Opens the system file picker for a page's file input through the host's ResultStarter and
 * hands the picked files back to the page.
 */
public class BaseWebChromeClient extends WebChromeClient {

    public static final int REQUEST_CODE_FILE_CHOOSER = 0x5f1;

    /**
     * Starts an activity for a result on behalf of the page.
     */
    public interface ResultStarter {
        void startActivityForResult(Intent intent, int requestCode);
    }

    public final Activity activity;
    public final ResultStarter starter;
    public ValueCallback<Uri[]> filePathCallback;

    public BaseWebChromeClient(Activity activity, ResultStarter starter) {
        this.activity = activity;
        this.starter = starter;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // An earlier request still waiting is answered with null, as if cancelled, before the new
        // callback replaces it, so no callback is left unanswered.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            starter.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // Returning false tells WebView no chooser was shown; clearing the field keeps a later
            // onResult from answering this callback.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult gives null for a cancelled pick, telling the page nothing was chosen; the
        // field is then cleared so each callback is answered once.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
