/*
 * Receives one pay-server answer; every PayApi request ends here.
 */
package paycore;

/** The answer of one pay-server call; null when the call failed or the answer did not parse. */
public interface PayCallback<T> {
    void onCallBack(T data);
}
