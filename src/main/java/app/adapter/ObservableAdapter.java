/*
 * Adapts a call into an RxJava Observable. The call is wrapped in CallEnqueueObservable, and that
 * in BodyObservable, which is what subscribers receive.
 */
package app.adapter;

import com.lzy.okgo.adapter.CallAdapter;

import io.reactivex.Observable;
import net.ixlerel.BodyObservable;
import net.ixlerel.CallEnqueueObservable;
import netcall.HttpCall;

/**
 * Turns a request into an Observable of its converted bodies; each subscription runs the call once.
 */
public class ObservableAdapter<T> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(HttpCall<T> call) {
        return new BodyObservable<>(new CallEnqueueObservable<>(call));
    }
}
