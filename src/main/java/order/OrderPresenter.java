/*
 * Singleton that builds GET requests through MmcHttpClient, tagging each by kind so release can
 * cancel them through cancelTag. The two paged requests add user id, page and a fixed page size of
 * 10; the others send no parameters.
 */
package order;

import account.AccountManager;
import app.http.MmcHttpClient;
import common.ApiConfig;
import netcallback.StringCallback;

/**
 * Requests of the Q&A zone: the question list, the user's orders and question records page by
 * page, and an order's answer. Each kind of request carries its own tag, so a screen can cancel
 * its own with {@link #release}.
 */
public class OrderPresenter {
    public static final int PAGE_SIZE = 10;
    private static final OrderPresenter INSTANCE = new OrderPresenter();

    public static OrderPresenter getInstance() {
        return INSTANCE;
    }

    public void request(String url, StringCallback callback) {
        // Every call through request shares the one tag, so releasing "markResult" cancels all of
        // them at once.
        MmcHttpClient.<String>getRequest(url).tag("markResult").execute(callback);
    }

    public void requestQuestions(StringCallback callback) {
        MmcHttpClient.<String>getRequest(ApiConfig.ApiUrls.QUESTION_LIST_URL).tag("markHome").execute(callback);
    }

    public void requestOrders(int page, StringCallback callback) {
        requestPage(ApiConfig.ApiUrls.ORDER_LIST_URL, page, "markOrder", callback);
    }

    public void requestRecords(int page, StringCallback callback) {
        requestPage(ApiConfig.ApiUrls.ORDER_RECORD_URL, page, "markRecord", callback);
    }

    /**
     * The service knows the user by id; without a signed-in user it refuses (403).
     */
    private void requestPage(String url, int page, String tag, StringCallback callback) {
        String userId = AccountManager.getInstance().getUserId();
        // A missing user id is sent as an empty parameter rather than left out, so the request is
        // still made.
        MmcHttpClient.<String>getRequest(url).tag(tag)
                .params("user_id", userId == null ? "" : userId)
                .params("page", page)
                .params("page_size", PAGE_SIZE)
                .execute(callback);
    }

    public void release(String... tags) {
        // With no tags the loop does nothing.
        for (String tag : tags) {
            MmcHttpClient.getInstance().cancelTag(tag);
        }
    }
}
