package api;

import java.util.Map;

import app.http.response.PkResponseData;
import body.TextRequestBody;
import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The Retrofit calls of ApiRequests; every URL is a full one built by ApiRequestHelper.
 */
public interface ApiService {

    @GET
    Observable<PkResponseData> getJson(@Url String url);

    @POST
    Observable<PkResponseData> postJson(@Url String url, @Body TextRequestBody body);

    /**
     * Retrofit takes no query map before an @Url, so the upload's params travel as headers.
     */
    @POST
    Observable<PkResponseData> upload(@HeaderMap Map<String, Object> params, @Url String url, @Body RequestBody body);
}
