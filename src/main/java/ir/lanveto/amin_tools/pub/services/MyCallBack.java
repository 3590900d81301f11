/*
 * Turns Retrofit's two-outcome Callback into three hooks: success, a server error parsed into an
 * ErrorModel, and failure. onResponse and onFailure are final, so subclasses only implement the
 * three abstract methods.
 */
package ir.lanveto.amin_tools.pub.services;

import ir.lanveto.amin_tools.pub.model.ErrorModel;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

public abstract class MyCallBack<T> implements Callback<T> {


    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful()) {
                onResponseRequest(call, response);
            } else {

                // Reads RestClient's static Retrofit, so a service must already have been built
                // through RestClient.getIServic for this to be non-null.
                Converter<ResponseBody, ErrorModel> converter =
                        RestClient.getRetrofit()
                                .responseBodyConverter(ErrorModel.class, new Annotation[0]);


                // This empty ErrorModel is passed on when the error body cannot be converted.
                ErrorModel error = new ErrorModel();

                try {
                    error = converter.convert(response.errorBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                onErrorRequest(call, error);
            }


        } catch (Exception e) {
            // Any exception, including one thrown inside onResponseRequest, is routed to
            // onFailureRequest.
            e.printStackTrace();
            onFailureRequest(call, e);
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        onFailureRequest(call, t);
    }

    public abstract void onResponseRequest(Call<T> call, Response<T> response);

    public abstract void onFailureRequest(Call<T> call, Throwable t);

    public abstract void onErrorRequest(Call<T> call, ErrorModel error);
}
