/*
 * Runs an HttpCall synchronously on the subscribing thread and emits its single ApiResponse
 * followed by onComplete. Each subscriber gets its own clone of the call, wrapped in a
 * CallDisposable. Disposing cancels that clone, which suppresses any signals not yet sent.
 */
package net.ixlerel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import netcall.HttpCall;
import netresponse.ApiResponse;

// 同步执行请求，并把响应发射给 observer
public class CallExecuteObservable<T> extends Observable<ApiResponse<T>> {
    public final HttpCall<T> call;

    public CallExecuteObservable(HttpCall<T> originalCall) {
        this.call = originalCall;
    }

    @Override
    public void subscribeActual(Observer<? super ApiResponse<T>> observer) {
        // Since Call is a one-shot type, clone it for each new observer.
        HttpCall<T> call = this.call.clone();
        CallDisposable disposable = new CallDisposable(call);
        observer.onSubscribe(disposable);
        boolean terminated = false;
        try {
            // Blocks until the response arrives. Disposal is checked separately before onNext and
            // before onComplete, since it can happen while waiting or inside onNext.
            ApiResponse<T> response = call.execute();
            if (!disposable.isDisposed()) {//没有被 用户 dispose
                observer.onNext(response);
            }
            if (!disposable.isDisposed()) {
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            // terminated means onComplete already ran, so an exception thrown from it goes to
            // RxJavaPlugins rather than becoming a second terminal signal. When the call was
            // disposed, the error is dropped.
            if (terminated) {//已经 complete
                RxJavaPlugins.onError(t);
            } else if (!disposable.isDisposed()) {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }
    }

    public static final class CallDisposable implements Disposable {
        public final HttpCall<?> call;

        public CallDisposable(HttpCall<?> call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            call.cancel();//取消网络请求
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }
    }
}
