package rentatec.vts_unitrack;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client behind ApiUtils. One client is kept for the last base URL asked for;
 * a different URL builds a new one. Callbacks are posted to the main thread.
 */
public class RetrofitClient {

    private static Retrofit retrofit = null;
    private static String retrofitUrl;

    public static Retrofit getClient(String baseUrl) {
        // baseUrl must not be null. Asking again for the same URL returns the cached client.
        if (!baseUrl.equals(retrofitUrl)) {
            // Retrofit rejects a base URL that does not end in "/".
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            retrofitUrl = baseUrl;
        }
        return retrofit;
    }
}
