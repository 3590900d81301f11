/*
 * Builds IService proxies on each call, with a fresh OkHttp client, Gson and Retrofit every time.
 * The newest Retrofit is kept in a static field, which MyCallBack reads to parse error bodies. A
 * logged-in user's token goes into the base URL as an access_token query string. An authenticator
 * logs in again when the server sends an authentication challenge, then retries with the new
 * token.
 */
package ir.lanveto.amin_tools.pub.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import androidx.preference.PreferenceManager;

import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LoginRes;

import java.io.IOException;
import java.util.Date;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    private static String KEY_TOKEN = "access_token";
    /**
     * Appended straight onto the base URL, so a token "abc" yields baseUrl + "?access_token=abc".
     */
    private static String KEY_TOKEN_FOR_URL = "?" + KEY_TOKEN + "=";

    /**
     * Overwritten by every getClient call, including the nested one made inside the authenticator.
     */
    private static Retrofit mRetrofit;

    private RestClient() {
    }

    public static IService getIServic() {
        return getClient();
    }

    private static IService getClient() {

        PrefManager mPrefManager = new PrefManager(MyApplication.getContext());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // OkHttp calls this when the server challenges a request; returning null stops the retry
        // and hands the original response back.
        httpClient.authenticator(new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) throws IOException {
                // Refresh your access_token using a synchronous api request
                if (mPrefManager.isUserLogin()) {
                    // Builds a whole new client to run login synchronously on the current thread,
                    // which also replaces mRetrofit.
                    retrofit2.Response res = RestClient.getClient().login().execute();
                    if (res.isSuccessful()) {
                        String newToken = ((LoginRes) res.body()).getToken();
                        mPrefManager.setUserToken(newToken);
                        // Retries the same request with access_token replaced by the new token,
                        // which is also saved for later clients.
                        return response.request().newBuilder()
                                .url(response.request().url().newBuilder().setQueryParameter(KEY_TOKEN, newToken).build())
                                .build();
                    } else
                        return null;
                } else
                    return null;
            }
        });


        // Date fields are handled by the registered UTCDateTypeAdapter.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .registerTypeAdapter(Date.class, new UTCDateTypeAdapter()).create();

        // A URL saved in the default shared preferences takes priority over IService.BASE_URL.
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext()).getString("web_service_url", IService.BASE_URL);
        mRetrofit = new Retrofit.Builder()
                .baseUrl(mPrefManager.isUserLogin() ?
                        baseUrl + KEY_TOKEN_FOR_URL + mPrefManager.getUserToken() :
                        baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build()).build();


        return mRetrofit.create(IService.class);
    }


    /**
     * Returns the Retrofit built most recently, or null if getIServic has not yet run.
     */
    public static Retrofit getRetrofit() {

        return mRetrofit;
    }

    /**
     * Uses a plain Gson, so the date settings configured in getClient do not apply here.
     */
    public static String GsonToString(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    public static Gson StringToGson(String str) {
        GsonBuilder g = new GsonBuilder();
        return g.create();
    }


}
