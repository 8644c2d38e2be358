/*
 * Callbacks a payment plugin uses to show or hide progress and to display messages.
 */
package app.pay;

public interface PayView {

    void hideProgress();

    void showProgress();

    void showMessage(String text);
}
