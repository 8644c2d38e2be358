/*
 * The callbacks one pay attempt sends to its screen, as PayUtils maps them.
 */
package paycore;

/** What a pay screen hears from a pay channel: prepared, paid, failed or cancelled by the user. */
public interface PayViewListener {
    void onPayPrepared(String payData);

    void onPaySuccess();

    void onPayFail();

    void onPayCancel();
}
