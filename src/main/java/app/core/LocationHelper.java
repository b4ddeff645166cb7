/*
 * Reads the device's last known position once and reports it to the server. start stores the
 * Activity and calls requestLocation. That method picks an enabled provider, reads its last fix if
 * a location permission is held, converts the coordinates into the shared latitude and longitude
 * fields, and calls uploadLocation. The listener updates the same fields with raw values and
 * forwards them to the callback.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.peltario.mall.entity.BaseEntity;

import java.util.List;

import app.util.CoordinateConverter;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LocationHelper {
    public interface LocationCallback {
        void onLocationUpdate(double latitude, double longitude);
    }
    public static LocationHelper instance;
    public Activity activity;
    public LocationCallback callback;
    public double latitude = 0, longitude = 0;

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Needs start to have set activity first. Only enabled providers count, preferred in the order
     * network, GPS, passive; with none enabled, a toast shows and nothing else happens.
     */
    public final void requestLocation() {
        LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        // Every branch below either replaces this default or returns, so it only keeps the
        // variable definitely assigned.
        String provider = LocationManager.NETWORK_PROVIDER;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是网络定位
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS定位
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            provider = LocationManager.PASSIVE_PROVIDER;
        } else {
            Toast.makeText(activity, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return;
        }
        //检查定位权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        } else {
            //获取Location
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                //不为空,读取经纬度
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Log.i("locate", "首次获取到位置信息：" + latitude + "==" + longitude);
                // 转换坐标后再上报
                String[] converted = CoordinateConverter.convert(latitude, longitude);
                latitude = Double.parseDouble(converted[0]);
                longitude = Double.parseDouble(converted[1]);
                Log.i("locate", "首次获取到位置信息2：" + latitude + "==" + longitude);
                uploadLocation();
            } else {
                Log.i("locate", "首次获取到位置信息：失败");
            }
        }
    }

    /**
     * Each update overwrites the fields with raw provider coordinates, without conversion or
     * upload, and then notifies the callback if one is set.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            //更新当前经纬度
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.i("locate", "位置改变：" + latitude + "..." + longitude);
            if(callback != null) {
                callback.onLocationUpdate(latitude, longitude);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };


    public void start(Activity activity) {
        this.activity = activity;
        requestLocation();
    }

    /**
     * Sends nothing when no user is logged in, or when both coordinates are still 0, their initial
     * value. The call runs on an I/O thread, and the success and error handlers are both empty, so
     * its outcome is not acted on.
     */
    public void uploadLocation() {
        if(!AppState.getInstance().isLoggedIn()) {
            return;
        }
        if(latitude == 0 && longitude == 0) {
            return;
        }
        RequestParams params = new RequestParams()
                .putString("coordsys", "GCJ-02")
                .putDouble("longitude", longitude)
                .putDouble("latitude", latitude);
        Log.i("locate", "上发位置状态");
        ApiClient.getApiService().uploadCoordinate(params.toRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                            @Override
                            public void accept(
                                    BaseEntity entity) {
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) {
                            }
                        });
    }
}
