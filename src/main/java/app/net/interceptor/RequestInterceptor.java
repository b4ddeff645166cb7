package app.net.interceptor;

import java.io.IOException;

import app.core.AppState;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs requests of a logged-in user with "Authorization: Bearer <token>". The stored token
 * already carries the "Bearer " prefix. Guests' requests go out unchanged.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (AppState.getInstance().isLoggedIn()) {
            request = request.newBuilder()
                    .header("Authorization", AppState.getInstance().getToken())
                    .build();
        }
        return chain.proceed(request);
    }
}
