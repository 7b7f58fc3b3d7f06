/*
 * Builds one shared Retrofit setup for the members server and hands out service proxies from it.
 * getInstance creates the single ApiClient lazily under the class lock. Its constructor wires an
 * OkHttp client into Retrofit with AppUrls.BASE_URL and a Gson converter. That client has basic
 * logging, 160-second connect, read and write timeouts, and retry on connection failure.
 * getApiService then turns the Retrofit setup into ApiService calls.
 */
package com.lanvivo.pimember.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient {

    private static ApiClient instance;
    private Retrofit retrofit;

    private ApiClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        new OkHttpClient.Builder().addInterceptor(loggingInterceptor);
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(160, TimeUnit.SECONDS)
                .readTimeout(160, TimeUnit.SECONDS)
                .writeTimeout(160, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        // the built Gson instance is not used
        new com.google.gson.GsonBuilder().setLenient().create();

        // Retrofit rejects a base URL that does not end in a slash, so a pimember.server.url value
        // without one makes this throw on the first getInstance.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppUrls.BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        // Each call builds a new proxy over the same shared Retrofit and OkHttp client.
        return retrofit.create(ApiService.class);
    }
}
