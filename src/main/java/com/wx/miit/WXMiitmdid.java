/*
 * Fetches the Google advertising ID on a background thread and keeps it in a lazily created
 * singleton so other code can read it later. setDeviceId starts the fetch, and getOAID returns
 * whatever gaid holds at that moment. That value stays "0" until a fetch finishes, and a failed
 * fetch leaves it unchanged.
 */
package com.wx.miit;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class WXMiitmdid {


    public static final int DEFAULT_STATUS = 0;

    private static volatile WXMiitmdid instance;
    /**
     * This field is written by the fetch thread and read by callers on other threads; volatile
     * makes the new value visible to them once it is set.
     */
    private volatile String gaid = "0";
    private final static String TAG = "msa_action";


    private void getGAID(Context ctx){
        // getAdvertisingIdInfo blocks and refuses to run on the main thread, hence the new thread.
        // Each call starts another one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                } catch (IOException e) {
                    Log.e(TAG, "与 Google Play 服务的信号连接失败。");
                } catch (GooglePlayServicesNotAvailableException e) {
                    // 表示此设备上未安装 Google Play。
                    Log.e(TAG, "表示此设备上未安装 Google Play。");
                } catch (GooglePlayServicesRepairableException e) {
                    // Google Play 服务可恢复的错误。
                    Log.e(TAG, "表示连接到 Google Play 服务时出现可恢复的错误。");
                } catch (Exception exception) {
                    Log.e(TAG, "Exception:" + exception.toString());
                }
                if (adInfo != null) {
                    //这里获取了 AdvertisingId
                    gaid = adInfo.getId();
                    Log.e(TAG, "gaid:" + gaid);
                } else {
                    Log.e(TAG, "WXMiitmdid-getGAID adInfo is null");
                }
            }
        }).start();

    }

    public static WXMiitmdid getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the volatile field keeps other threads from seeing a partly built object.
        if (instance == null) {
            synchronized (WXMiitmdid.class) {
                if (instance == null) {
                    instance = new WXMiitmdid();
                }
            }
        }
        return instance;
    }

    //获取 GAID
    public String getOAID() {
        if(gaid == "0"){
            Log.e(TAG, "未能成功获取GAID");
        }else{
            Log.e(TAG, "获取的GAID为："+gaid);
        }
        // This doesn't wait for the fetch, so a read right after setDeviceId can still return "0".
        return gaid;
    }

    /**
     * 设备标识初始化(初始化成功后才可获取 GAID)。
     *
     * @param context context
     */
    public void setDeviceId(Context context) {
        Log.e(TAG, "执行 miit InitSdk");
        getGAID(context);
    }
}
