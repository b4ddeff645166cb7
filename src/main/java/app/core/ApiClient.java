package app.core;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import app.mall.api.MallApi;
import app.net.BodyConverter;
import app.net.RestClient;
import app.net.ServiceCallAdapter;
import app.net.gson.GsonBodyConverterFactory;
import app.net.interceptor.LoggingInterceptor;
import app.net.interceptor.RequestInterceptor;
import app.net.interceptor.ResponseInterceptor;
import app.net.json.JsonConverterFactory;
import app.net.rx.RxCallAdapterFactory;

/**
 * Holds one shared MallApi, built on first use without locking.
 */
public class ApiClient {
    public static MallApi apiService;
    public static BodyConverter.Factory converterFactory = GsonBodyConverterFactory.create();
    public static ServiceCallAdapter.Factory callAdapterFactory = RxCallAdapterFactory.create();

    public static MallApi getApiService() {
        if (apiService == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp application interceptors see the request in the order added, and the response
            // in reverse order.
            builder.addInterceptor(new LoggingInterceptor());
            builder.addInterceptor(new RequestInterceptor());
            builder.addInterceptor(new ResponseInterceptor());
            // Connect, read and write each allow 120 seconds.
            OkHttpClient okHttpClient = builder.connectTimeout(120L, TimeUnit.SECONDS)
                    .readTimeout(120L, TimeUnit.SECONDS)
                    .writeTimeout(120L, TimeUnit.SECONDS).build();
            apiService = new RestClient.Builder()
                    .client(okHttpClient)                                                                // 配置OkHttpClient
                    .baseUrl(ServerConstants.baseUrl)                                    // 设置baseUrl
                    .addConverterFactory(JsonConverterFactory.create())
                    .addCallAdapterFactory(callAdapterFactory)
                    .build().create(MallApi.class);                                        // 创建并返回MallApi的实例
        }
        return apiService;
    }
}
