/*
 * Lazily builds one MallApi service on the first getApiService call and returns that same instance
 * on every later call. Requests go through an OkHttp client with three interceptors and 120-second
 * connect, read and write timeouts. Retrofit parses replies with Gson and wraps calls as RxJava 2
 * types. The base address is read from ServerConstants, so ServerConfig must hold the server URL
 * before the service is first built.
 */
package app.core;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import app.mall.api.MallApi;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.CallAdapter;
import retrofit2.converter.gson.GsonConverterFactory;
import app.net.interceptor.LoggingInterceptor;
import app.net.interceptor.RequestInterceptor;
import app.net.interceptor.ResponseInterceptor;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    public static MallApi apiService;
    public static Converter.Factory converterFactory = GsonConverterFactory.create();
    public static CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();

    public static MallApi getApiService() {
        if (apiService == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp runs application interceptors in the order they are added for requests and in
            // reverse for responses, so logging sees each request first and each response last.
            builder.addInterceptor(new LoggingInterceptor());
            builder.addInterceptor(new RequestInterceptor());
            builder.addInterceptor(new ResponseInterceptor());
            OkHttpClient okHttpClient = builder.connectTimeout(120L, TimeUnit.SECONDS)
                    .readTimeout(120L, TimeUnit.SECONDS)
                    .writeTimeout(120L, TimeUnit.SECONDS).build();
            apiService = new Retrofit.Builder()
                    .client(okHttpClient)                                                                // 配置OkHttpClient
                    .baseUrl(ServerConstants.baseUrl)                                    // 设置baseUrl
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(callAdapterFactory)
                    .build().create(MallApi.class);                                        // 创建并返回MallApi的实例
        }
        return apiService;
    }
}
