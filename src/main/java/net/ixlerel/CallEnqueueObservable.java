/*
 * Adapts an asynchronous HttpCall to an RxJava Observable of ApiResponse. Each subscription clones
 * the call and wraps the clone in a CallEnqueueEmitter. That emitter is handed to the observer as
 * its Disposable and then enqueued as the call's callback. Cached and network successes both go to
 * onNext, errors go to onError, and onFinish sends onComplete. Disposing cancels the clone, after
 * which the callbacks that check isCanceled return without signalling.
 */
package net.ixlerel;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.Response;

import netcall.HttpCall;
import netcallback.Callback;
import netresponse.ApiResponse;

// 异步执行请求，并把响应发射给 observer
public class CallEnqueueObservable<T> extends Observable<ApiResponse<T>> {
    public final HttpCall<T> call;

    public CallEnqueueObservable(HttpCall<T> call) {
        this.call = call;
    }

    @Override
    public void subscribeActual(Observer<? super ApiResponse<T>> observer) {
        // Since Call is a one-shot type, clone it for each new observer.
        HttpCall<T> call = this.call.clone();
        // One object serves as both the Disposable and the callback, so disposal and delivery act
        // on the same cloned call.
        CallEnqueueEmitter<T> callback = new CallEnqueueEmitter<>(call, observer);
        // onSubscribe runs before enqueue, so the observer can dispose before any callback
        // arrives.
        observer.onSubscribe(callback);
        call.enqueue(callback);//网络请求
    }

    public static final class CallEnqueueEmitter<T> implements Disposable, Callback<T> {
        public final HttpCall<T> call;
        public final Observer<? super ApiResponse<T>> observer;
        /**
         * Set just before onError or onComplete is sent. It decides whether a later exception
         * thrown by the observer's onNext becomes onError or goes to RxJavaPlugins.
         */
        public boolean done = false;

        public CallEnqueueEmitter(HttpCall<T> call, Observer<? super ApiResponse<T>> observer) {
            this.call = call;
            this.observer = observer;
        }

        @Override
        public void onStart(Request<T, ? extends Request> request) {
        }

        @Override
        public void onCacheSuccess(final ApiResponse<T> response) {
            if (call.isCanceled()) return;//用户 取消了

            // If the observer throws from onNext, the first such exception is sent as onError.
            // Once done is set, later ones go to RxJavaPlugins instead.
            try {
                observer.onNext(response);
            } catch (Exception e) {
                if (done) {
                    RxJavaPlugins.onError(e);
                } else {
                    try {
                        done = true;
                        observer.onError(e);
                    } catch (Throwable inner) {
                        Exceptions.throwIfFatal(inner);
                        RxJavaPlugins.onError(new CompositeException(e, inner));
                    }
                }
            }
        }

        @Override
        public void onError(ApiResponse<T> response) {
            if (call.isCanceled()) return;//用户 取消了
            Throwable t = response.getException();
            try {
                done = true;
                observer.onError(t);
            } catch (Throwable inner) {
                Exceptions.throwIfFatal(inner);
                RxJavaPlugins.onError(new CompositeException(t, inner));
            }
        }

        @Override
        public void onSuccess(ApiResponse<T> response) {
            // A network success takes the same path as a cached one, so a call that reports both
            // produces two onNext calls.
            onCacheSuccess(response);
        }

        @Override
        public void onFinish() {
            if (call.isCanceled()) return;//用户 取消了
            try {
                done = true;
                observer.onComplete();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public T convertResponse(Response response) {
            return null;
        }

        @Override
        public void onUploadProgress(Progress progress) {

        }

        @Override
        public void onDownloadProgress(Progress progress) {

        }

        @Override
        public void dispose() {
            call.cancel();//取消网络请求
        }

        @Override
        public boolean isDisposed() {
            // Disposed state is read from the call itself, so a cancel made anywhere on this clone
            // also counts as disposal.
            return call.isCanceled();
        }
    }
}
