/*
 * Callback that reports whether the billing connection succeeded or failed.
 */
package app.pay.gm;

/** Runs a store query that waited for the billing connection. */
public interface ConnectCallback {
    void onConnectSuccess();

    void onConnectFail();
}
