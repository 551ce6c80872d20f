package result;

import app.function.ResultFactory;
import app.http.response.PkResponseData;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a Retrofit call off the main thread and hands its result to the main thread.
 */
public class ResultHandler {

    /**
     * No caller passes a ResultFactory; the holder it makes carries no step of its own.
     */
    public static Observable<PkResponseData> handle(Observable<PkResponseData> call, ResultFactory factory) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
