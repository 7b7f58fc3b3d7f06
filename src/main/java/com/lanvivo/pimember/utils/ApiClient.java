package com.lanvivo.pimember.utils;

import b.s;

import java.util.concurrent.TimeUnit;

import okhttp3.x;

/**
 * Lazily created singleton that holds one Retrofit instance for ApiService.
 */
public class ApiClient {

    private static ApiClient instance;
    private s retrofit;

    private ApiClient() {
        okhttp3.a.a_2 loggingInterceptor = new okhttp3.a.a_2();
        loggingInterceptor.a(okhttp3.a.a_2.a_3.BASIC);

        // This builder is thrown away; only the one built next is used.
        new x.a_2().a(loggingInterceptor);
        // Connect, read and write timeouts are 160 s each, so a call to a server that does not
        // respond can block for minutes.
        x httpClient = new x.a_2()
                .a(loggingInterceptor)
                .a(160, TimeUnit.SECONDS)
                .b(160, TimeUnit.SECONDS)
                .c(160, TimeUnit.SECONDS)
                .a(true)
                .a();

        // the built Gson instance is not used
        new com.google.a.g().a().b();

        retrofit = new s.a_2()
                .a("https://members.example/services/")
                .a(httpClient)
                .a(b.a.a.a_2.a())
                .a();
    }

    /**
     * synchronized so that concurrent first calls cannot create two clients.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        // Creates a new proxy on every call; the underlying client is shared.
        return retrofit.a(ApiService.class);
    }
}
