package net.ixlerel;

import com.lzy.okgo.exception.HttpException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import netresponse.ApiResponse;

// 只发射响应体，非成功的响应转为 HttpException
public final class BodyObservable<ResponseT> extends Observable<ResponseT> {
  public final Observable<ApiResponse<ResponseT>> source;

  public BodyObservable(Observable<ApiResponse<ResponseT>> source) {
    this.source = source;  //这里的source 是我们的需要发射的对象
  }

  @Override public void subscribeActual(Observer<? super ResponseT> observer) {
    source.subscribe(new BodyObserver<ResponseT>(observer));
  }

  /**
   * Unwraps each ApiResponse. Once a failed response has been sent on as onError, the source's
   * completion is dropped and a later error goes to RxJavaPlugins, so downstream never sees two
   * terminal signals.
   */
  public static class BodyObserver<R> implements Observer<ApiResponse<R>> {
    public final Observer<? super R> observer;
    public boolean terminated;

    public BodyObserver(Observer<? super R> observer) {
      this.observer = observer;
    }

    @Override public void onSubscribe(final Disposable disposable) {
      observer.onSubscribe(disposable);
    }

    @Override public void onNext(ApiResponse<R> response) {
      if (response.isSuccessful()) {
        observer.onNext(response.body());//请求成功 取出 body
      } else {//请求出错
        // This is set before calling onError, so a later onComplete or onError from source is not
        // forwarded.
        terminated = true;
        Throwable t = new HttpException(response);
        try {
          observer.onError(t);
        } catch (Throwable inner) {
          Exceptions.throwIfFatal(inner);
          // onError itself threw and the stream is already terminated, so both throwables go to
          // the global handler.
          RxJavaPlugins.onError(new CompositeException(t, inner));
        }
      }
    }

    @Override public void onComplete() {
      // After a forwarded error the source's own completion is dropped.
      if (!terminated) {
        observer.onComplete();
      }
    }

    @Override public void onError(Throwable throwable) {
      if (!terminated) {
        observer.onError(throwable);
      } else {
        // This should never happen! onNext handles and forwards errors automatically.
        Throwable broken = new AssertionError(
            "This should never happen! Report as a bug with the full stacktrace.");
        // The incoming error is kept as the cause so it is not lost when reported.
        broken.initCause(throwable);
        RxJavaPlugins.onError(broken);
      }
    }
  }
}
