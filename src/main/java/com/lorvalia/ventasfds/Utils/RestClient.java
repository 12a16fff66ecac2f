/*
 * Builds the Retrofit interface used by the screens and shows request errors as alert dialogs.
 * Each call to build creates a fresh OkHttp client with 30-second connect, read and write
 * timeouts, plus a Gson-backed Retrofit instance rooted at SharedTools.api_url.
 */
package com.lorvalia.ventasfds.Utils;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class RestClient {

    public static RestInterface build() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30L, TimeUnit.SECONDS);
        client.setReadTimeout(30L, TimeUnit.SECONDS);
        client.setWriteTimeout(30L, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SharedTools.api_url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(RestInterface.class);
    }

    public static void showResponseError(Response response, Context context) {
        // For non-success responses, shows the status code and reason, e.g. "Error del servidor:
        // 500 Internal Server Error".
        SharedTools.ShowAlertDialog("Error del servidor: " + response.code() + " " + response.message(), context);
    }

    public static void showError(Context context, Throwable t) {
        // For transport failures such as timeouts, only the throwable's message is shown.
        SharedTools.ShowAlertDialog("Error de conexión: " + t.getMessage(), context);
    }
}
