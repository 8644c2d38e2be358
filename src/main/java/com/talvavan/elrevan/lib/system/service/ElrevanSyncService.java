/*
 * Bound service that syncs the user's data after a login broadcast. onBind creates a SyncBinder
 * and registers loginReceiver. The binder lets a client set start, refresh and finish Runnables
 * and trigger startSync. For login types 1 and 3 with a logged-in user, the receiver runs
 * startSync plus a device-id sync and an order sync. Type 2 sends the dade and refresh broadcasts
 * instead. startSync binds the account through ElrevanApi, binds the user id with PayApi and
 * schedules order recovery two seconds later. The callbacks are plain fields read when they fire,
 * so set them before triggering a sync. onDestroy unregisters the receiver and cancels API work.
 */
package com.talvavan.elrevan.lib.system.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import oms.mmc.util.SystemUiUtils;

import account.AccountManager;

import app.api.ElrevanApi;

import paycore.PayCallback;

import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import netcallback.StringCallback;

import netresponse.ApiResponse;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.util.DeviceUtil;
import oms.mmc.util.LogUtil;


import app.elrevan.order.PayOrderRecovery;

import org.json.JSONException;
import org.json.JSONObject;

import payapi.PayApi;

import prefs.AnalyticsKeys;

public class ElrevanSyncService extends Service {

    /**
     * Run synchronously at the start of startSync, on the caller's thread.
     */
    public Runnable startCallback;
    /**
     * Run only from notifySyncComplete, which the failure paths call.
     */
    public Runnable refreshCallback;
    /**
     * Run in both the success and error callbacks of the account bind, before the result is
     * inspected.
     */
    public Runnable finishCallback;
    public SyncBinder binder;

    /**
     * Gives a bound client access to the callback setters and to startSync, which is private on
     * the service.
     */
    public class SyncBinder extends Binder {
        public void setStartCallback(Runnable startCallback) {
            ElrevanSyncService.this.setStartCallback(startCallback);
        }

        public void setRefreshCallback(Runnable refreshCallback) {
            ElrevanSyncService.this.setRefreshCallback(refreshCallback);
        }

        public void setFinishCallback(Runnable finishCallback) {
            ElrevanSyncService.this.setFinishCallback(finishCallback);
        }


        public void startSync() {
            ElrevanSyncService.this.startSync();
        }
    }

    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without the package extra are ignored, and only broadcasts naming this app's
            // own package are handled.
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("talvavan_login_pkg"))) {
                if (intent.getStringExtra("talvavan_login_pkg").equals(context.getPackageName())) {
                    // A missing extra gives 0, which matches no case, so nothing happens.
                    int login_type = intent.getIntExtra("talvavan_login_type", 0);
                    AccountManager manager = AccountManager.getInstance();
                    switch (login_type) {
                        case 1:
                        case 3:
                            // Login types 1 and 3 share this branch and do nothing unless the
                            // account manager reports a logged-in user.
                            if (manager.isLogin()) {
                                dispatchStartSync(ElrevanSyncService.this);
                                dispatchDeviceSync(ElrevanSyncService.this);
                                dispatchTongsonSync(ElrevanSyncService.this);
                            }
                            break;
                        case 2:
                            // Type 2 does not check the login state before sending its broadcasts.
                            dispatchDadeNotify(ElrevanSyncService.this);
                            dispatchRefreshBroadcast(ElrevanSyncService.this);

                            break;
                    }
                }

            }
        }
    };

    private static void dispatchDadeNotify(ElrevanSyncService service) {
        service.notifyDadeChanged();
    }

    private static void dispatchTongsonSync(ElrevanSyncService service) {
        service.requestTongsonSync();
    }

    private static void dispatchDeviceSync(ElrevanSyncService service) {
        service.requestDeviceSync();
    }

    private static void dispatchStartSync(ElrevanSyncService service) {
        service.startSync();
    }

    private void notifyDadeChanged() {
        sendDadeBroadcast();
    }

    /**
     * The action and the boolean extra use the same string, which receivers must match exactly.
     */
    private void sendDadeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("talvavan_elrevan_dade");
        intent.putExtra("talvavan_elrevan_dade", true);
        sendBroadcast(intent);
    }

    private void startSync() {
        if (startCallback != null) {
            startCallback.run();
        }
        Toast.makeText(getApplicationContext(), R.string.elrevan_toast_tips_start_sync, Toast.LENGTH_SHORT).show();

        // Asynchronous; the toast above appears before any result arrives, and the outcome is
        // handled in the callback.
        ElrevanApi.getInstance().<String>bindAccount(this).execute(new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> rb) {
                // Runs before parsing, so the finish callback fires even when the body is not
                // valid JSON.
                if (getFinishCallback() != null) getFinishCallback().run();
                String b = rb.body();
                try {
                    JSONObject object = new JSONObject(b);
                    // getString throws JSONException when "status" is absent, which routes to the
                    // failure handling in the catch block.
                    String status = object.getString("status");
                    // Only "ok" counts as success and logs the success event; any other status
                    // logs the error event and runs refreshCallback.
                    if ("ok".equals(status)) {
                        Toast.makeText(getApplicationContext(), R.string.elrevan_toast_tips_success_sync, Toast.LENGTH_SHORT).show();
                        MobclickAgent.onEvent(getApplicationContext(), AnalyticsKeys.dataSyncSuccessEvent, AnalyticsKeys.dataSyncSuccessCount);
                    } else {
                        dispatchSyncComplete(ElrevanSyncService.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dispatchSyncComplete(ElrevanSyncService.this);
                }
                // Sent after every success callback, whatever the status turned out to be.
                dispatchRefreshBroadcast(ElrevanSyncService.this);
            }

            @Override
            public void onError(ApiResponse<String> rb) {
                super.onError(rb);
                // 401 Unauthorized: tell the user the login token is no longer valid
                if (rb.code() == 401 && "Unauthorized".equals(rb.message())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.elrevan_dialog_tips_toekn_un), Toast.LENGTH_SHORT).show();
                }

                // The error path also runs the finish callback, so a client's progress state ends
                // either way.
                if (getFinishCallback() != null) {
                    getFinishCallback().run();
                }

                // Failure analytics and refreshCallback run for every error, not only for the 401
                // case.
                dispatchSyncComplete(ElrevanSyncService.this);
                dispatchRefreshBroadcast(ElrevanSyncService.this);
            }
        });

        // The pay-side user binding is skipped when no user id is available.
        String userId = AccountManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            PayApi.bindUserId(getApplicationContext(), ElrevanSyncService.class.getSimpleName(), userId, new PayCallback<Boolean>() {
                @Override
                public void onCallBack(Boolean aBoolean) {
                    aBoolean.booleanValue();
                }
            });
        }

        //每次进入绑定流程后再检测是否需要恢复钱包订单
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms after startSync on the looper of the thread that called it, because
                // new Handler() binds to that thread's looper; it starts whether or not the
                // account bind succeeds.
                PayOrderRecovery.getInstance().startRecovery(getApplicationContext());
            }
        }, 2000);
    }

    private static void dispatchSyncComplete(ElrevanSyncService service) {
        service.notifySyncComplete();
    }

    /**
     * Called only on failure paths: it logs the data-sync error event and then runs
     * refreshCallback if one is set.
     */
    private void notifySyncComplete() {
        MobclickAgent.onEvent(getApplicationContext(), AnalyticsKeys.dataSyncErrorEvent, AnalyticsKeys.dataSyncFailedCount);
        if (refreshCallback != null) {
            refreshCallback.run();
        }
    }

    private void requestDeviceSync() {
        HttpParams params = new HttpParams();
        // user_id is sent only for a logged-in user with a non-empty id; device_id is always sent.
        if (AccountManager.getInstance().isLogin() && !TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getUserId())) {
            params.put("user_id", AccountManager.getInstance().getUserInfo().getUserId());
        }
        params.put("device_id", DeviceUtil.getDeviceId(getApplicationContext()));

        // The request runs on the io scheduler, and its results are delivered on the main thread.
        ElrevanApi.getInstance().<String>syncUserId(this, params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                // 请求之前
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // 请求成功
                try {
                    // A body that is not JSON, or that lacks "code", is only printed, with no
                    // retry and no callback.
                    JSONObject object = new JSONObject(s);
                    String status = object.getString("code");
                    if ("200".equals(status)) {
                        //同步成功
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // 请求出错
                LogUtil.log("Tongson throwable:" + e.getMessage());
            }

            @Override
            public void onComplete() {
                // 请求结束
            }
        });
    }

    /**
     * Same pattern as requestDeviceSync, but it sends username, devicesn and appkey to the
     * order-sync endpoint and reads "status" instead of "code".
     */
    private void requestTongsonSync() {
        HttpParams params = new HttpParams();
        if (AccountManager.getInstance().isLogin() && !TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getUserId())) {
            params.put("username", AccountManager.getInstance().getUserInfo().getUserId());
        }

        //手机的唯一序列号
        params.put("devicesn", DeviceUtil.getDeviceId(getApplicationContext()));
        String key = "YOUR_APP_KEY";
        params.put("appkey", key);
        ElrevanApi.getInstance().<String>syncOrder(this, params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                // 请求之前
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // A missing "status" throws JSONException, which is printed and otherwise
                    // ignored.
                    String status = object.getString("status");
                    if ("1".equals(status)) {
                        //同步成功
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log("Tongson throwable:" + e.getMessage());
            }

            @Override
            public void onComplete() {
                // 请求结束
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind replaces the stored binder with a new one.
        binder = new SyncBinder();
        // The receiver is registered here rather than in onCreate, so login broadcasts are heard
        // only after a client has bound.
        registerLoginReceiver();
        return binder;
    }

    private void registerLoginReceiver() {
        Context applicationContext = getApplicationContext();
        SystemUiUtils.registerReceiverCompat(applicationContext, loginReceiver,
                new IntentFilter("mmc.talvavan.login.action"), false);
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) getApplicationContext().unregisterReceiver(loginReceiver);
    }

    @Override
    public void onDestroy() {
        // The receiver is removed first so no login broadcast starts work while the pending API
        // calls are being cancelled.
        unregisterLoginReceiver();
        ElrevanApi.getInstance().cancel(this);
        super.onDestroy();
    }

    public void setStartCallback(Runnable startCallback) {
        this.startCallback = startCallback;
    }

    public void setRefreshCallback(Runnable refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public Runnable getFinishCallback() {
        return finishCallback;
    }

    public void setFinishCallback(Runnable finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * Sends two separate broadcasts: talvavan_elrevan_refresh_person with talvavan_elrevan_login set,
     * and the click action with talvavan_elrevan_load_subs set. Receivers match these strings, so
     * rename them together.
     */
    private void broadcastRefresh() {
        Intent in1 = new Intent();
        in1.setAction("talvavan_elrevan_refresh_person");
        in1.putExtra("talvavan_elrevan_login", true);
        sendBroadcast(in1);


        Intent in2 = new Intent();
        in2.setAction("mmc.talvavan.elrevan.action.click");
        in2.putExtra("talvavan_elrevan_load_subs", true);
        sendBroadcast(in2);
    }

    /**
     * Used after the account-bind success and error callbacks, and for login type 2.
     */
    private static void dispatchRefreshBroadcast(ElrevanSyncService service) {
        service.broadcastRefresh();
    }

}
