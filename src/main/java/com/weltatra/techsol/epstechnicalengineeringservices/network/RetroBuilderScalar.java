package com.weltatra.techsol.epstechnicalengineeringservices.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit for RetroInterface, which sends and reads plain Strings. URLS.baseURL is read on each
 * call, so setting it points the app at another server. Callbacks run on the main thread.
 */
public class RetroBuilderScalar {

    /**
     * Retrofit rejects a base URL whose path does not end in "/", so URLS.baseURL must keep its
     * trailing slash, as in ".../api/".
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(URLS.baseURL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        // Callbacks wait on the main looper, so tests only see replies after they
                        // idle that looper.
                        handler.post(command);
                    }
                })
                .build();
    }
}
