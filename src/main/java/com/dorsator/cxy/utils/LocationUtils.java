/*
 * Builds one uncached GET to the location-update URL carrying user_id, lat and lng as query
 * parameters, and ignores whatever the server answers.
 */
package com.dorsator.cxy.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class LocationUtils {

    /**
     * Sends the newest last known location of any enabled provider to the server (which uses it
     * for the users' distances). Needs the location permission; does nothing without a fix.
     */
    public static void getLocation(Activity activity) {
        // Without a stored user id there is no member to attach the position to, so it returns
        // before touching the location service.
        String myUid = SharedPrefrenceUtil.getString(activity, "my_user_id", "");
        if (TextUtils.isEmpty(myUid)) {
            return;
        }
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // The location with the largest getTime wins. A GPS reading from an hour ago therefore
        // loses to a network one from a minute ago.
        for (String provider : lm.getProviders(true)) {
            Location last = lm.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location == null) {
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry 0 means an identical URL from an earlier call goes to the server again
        // instead of being answered from xUtils' cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.SERVER_URL + ConstantUtils.UPDATA_LOCATION_URL
                + "&user_id=" + myUid + "&lat=" + location.getLatitude() + "&lng=" + location.getLongitude(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }
}
