/*
 * Exercises the app's HTTP request path against a local ServiceStandIn. Each test starts the
 * service and points UrlResolver at its base URL through a system property. It then issues OkGo
 * GET or POST requests and checks what reaches the callback or the Rx subscriber. Callbacks arrive
 * on the main looper, so await pumps the Robolectric main looper until a result is stored. run
 * wraps a GET in an AbstractCallback that stores whichever of success or error comes back. The
 * service is scripted to fail or stall upcoming requests, which drives the error, timeout and
 * retry paths.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.adapter.ObservableAdapter;
import app.api.ApiUrls;
import app.convert.ClassResponseConverter;
import httputil.UrlResolver;
import io.reactivex.Observable;
import netcallback.AbstractCallback;
import netresponse.ApiResponse;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import service.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest {
    ServiceStandIn service;

    @Before
    public void startService() throws Exception {
        // A fresh service per test keeps its request count and any failure or stall scripts from
        // carrying over between tests.
        service = ServiceStandIn.start(0);
        // This is set before any url() call, so URLs resolved afterwards target this service.
        System.setProperty(UrlResolver.SERVICE_PROPERTY, service.baseUrl());
    }

    @After
    public void stopService() {
        // The property is cleared so no later test resolves URLs against this service once it is
        // stopped.
        System.clearProperty(UrlResolver.SERVICE_PROPERTY);
        service.stop();
    }

    static String url(String url) {
        return UrlResolver.getInstance().resolve(url);
    }

    /** Runs the main looper (callbacks are posted there) until the result has come. */
    static <R> R await(AtomicReference<R> result) throws InterruptedException {
        // Gives up after 500 rounds of about 10 ms each, roughly five seconds. On time-out it
        // returns null, so the caller's next dereference or assertion fails instead of the test
        // hanging.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    static <T> ApiResponse<T> run(GetRequest<T> request) throws InterruptedException {
        final AtomicReference<ApiResponse<T>> result = new AtomicReference<>();
        // Both outcomes go into the same reference, so await returns for failures as well as
        // successes.
        request.execute(new AbstractCallback<T>() {
            @Override
            public void onSuccess(ApiResponse<T> response) {
                result.set(response);
            }

            @Override
            public void onError(ApiResponse<T> response) {
                // The base class's error handling still runs before the response is stored.
                super.onError(response);
                result.set(response);
            }
        });
        return await(result);
    }

    @Test
    public void savedContactComesBackFromQuery() throws Exception {
        PostRequest<JsonObject> save = new PostRequest<>(url(ApiUrls.contactsUrl));
        save.upJson("{\"name\":\"李四\",\"gender\":1,\"birthday\":\"19900512083000\",\"calendar_type\":\"solar\"}");
        // The converter parses the response body into a JsonObject, and the adapter exposes the
        // call as an Observable of that type.
        save.converter(new ClassResponseConverter<>(JsonObject.class));
        Observable<JsonObject> saved = save.adapt(new ObservableAdapter<JsonObject>());
        final AtomicReference<JsonObject> contact = new AtomicReference<>();
        // Each emitted JsonObject is stored so await can pick it up on the main looper.
        saved.subscribe(contact::set);
        // The service must answer the save with a non-empty contact_digest, and that digest then
        // identifies the same contact in the query.
        String digest = await(contact).get("contact_digest").getAsString();
        assertFalse(digest.isEmpty());

        // execute() without a callback is the blocking form and returns the raw OkHttp Response.
        Response response = new GetRequest<String>(url(ApiUrls.contactsQueryUrl)).execute();
        // The contact just saved is expected at index 0 of the contacts array, so both its digest
        // and its name must match that entry.
        JsonObject first = JsonParser.parseString(response.body().string()).getAsJsonObject()
                .getAsJsonArray("contacts").get(0).getAsJsonObject();
        assertEquals(digest, first.get("contact_digest").getAsString());
        assertEquals("李四", first.get("name").getAsString());
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        // The next request fails with status 500. It must surface through onError as an
        // unsuccessful response carrying that code.
        service.failNext(1, 500);
        ApiResponse<String> response = run(new GetRequest<String>(url(ApiUrls.contactsQueryUrl)));
        assertFalse(response.isSuccessful());
        assertEquals(500, response.code());
    }

    @Test
    public void timeoutReachesOnError() throws Exception {
        // The 1500 ms stall is well past the 300 ms read timeout set below, so the single attempt
        // times out.
        service.stallNext(1, 1500);
        OkHttpClient quick = new OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build();
        // no retry: the app's start-up sets three for every request
        ApiResponse<String> response = run(new GetRequest<String>(url(ApiUrls.contactsQueryUrl)).client(quick).retryCount(0));
        assertTrue(response.getException() instanceof SocketTimeoutException);
    }

    @Test
    public void retryCountIsHonoured() throws Exception {
        // Two stalled requests each outlast the 300 ms read timeout. With retryCount(2), the first
        // attempt and first retry time out and the second retry is not stalled, which makes three
        // requests in all and one success.
        service.stallNext(2, 1000);
        OkHttpClient quick = new OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build();
        ApiResponse<String> response = run(new GetRequest<String>(url(ApiUrls.contactsQueryUrl)).client(quick).retryCount(2));
        assertTrue(response.isSuccessful());
        assertNotNull(response.body());
        assertEquals(3, service.requestCount);
    }
}
