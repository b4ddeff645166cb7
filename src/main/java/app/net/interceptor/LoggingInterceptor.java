/*
 * Writes one debug line before a request goes on down the chain and one after its response
 * returns.
 */
package app.net.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request line and its answer's status and time (tag "http").
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d("http", "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Whole milliseconds, truncated: 2,999,999 ns gives 2. If proceed throws, no closing line
        // is logged.
        long tookMs = (System.nanoTime() - start) / 1_000_000;
        Log.d("http", "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }
}
