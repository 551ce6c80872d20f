package async;

import io.reactivex.rxjava3.core.Observable;

/** Image work (download, decode) as an RxJava 3 Observable that runs the action per subscriber. */
public final class ImageTasks {

    private ImageTasks() {
    }

    public static <T> Observable<T> create(final EmitterAction<T> action) {
        return Observable.create(e -> action.subscribe(new Emitter<T>() {
            @Override
            public void onNext(T value) {
                e.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                e.onError(error);
            }

            @Override
            public void onComplete() {
                e.onComplete();
            }
        }));
    }
}
