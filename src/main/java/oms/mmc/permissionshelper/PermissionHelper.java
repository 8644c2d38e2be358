/*
 * Checks and requests runtime permissions for an activity, and records the system's answers in
 * results. check asks only for what is missing, under REQUEST_CODE_WEB. The activity's
 * permission-result callback must then be forwarded to onRequestPermissionsResult, dispatchResult
 * or handleResult, which all record the answers the same way.
 */
package oms.mmc.permissionshelper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions: asks for the ones not yet granted and keeps the answers the system gave.
 */
public class PermissionHelper {

    public static final int REQUEST_CODE_WEB = 1001;

    public Activity activity;
    public WebView webView;
    public final Map<String, Boolean> results = new HashMap<>();

    /**
     * This constructor leaves activity and webView null; activity must be set before check is
     * called.
     */
    public PermissionHelper() {
    }

    /**
     * For a web page that may pick or take photos.
     */
    public PermissionHelper(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Asks for the camera when the page's host has not been granted it yet.
     */
    public void check() {
        List<String> missing = new ArrayList<>();
        // Only the camera is checked here.
        for (String permission : new String[]{Manifest.permission.CAMERA}) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted no request is made, so no result callback follows.
        if (!missing.isEmpty()) {
            requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_WEB);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The loop is bounded by the shorter array. An empty answer, such as an interrupted
        // request, changes nothing, and a repeated answer overwrites the earlier one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public void dispatchResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
