/*
 * Requests Android runtime permissions for an activity and reports the outcome to one
 * PermissionGrant held by the shared instance. requestPermission stores the callback and the
 * permission list. It grants at once below API 23 or when nothing is missing, and otherwise asks
 * the system with PERMISSION_CODE. The host activity must forward onRequestPermissionsResult and
 * onActivityResult to this instance, and both re-check the real permission state rather than
 * reading grantResults. If anything is still missing, a help dialog offers the app's settings
 * screen, and the return from it is judged again in onActivityResult.
 */
package com.wx.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK内部权限申请工具类
 */
public class PPermission {

    /**
     * Message of the help dialog shown when requested permissions remain denied.
     */
    public static final String TIP = "您的手机系统过高，缺少必要权限。\n\n请点击\"设置\"-\"权限\"打开所需权限。";

    public static PPermission instance;

    public static PPermission getInstance() {
        if (instance == null) {
            synchronized (PPermission.class) {
                if (instance == null) {
                    instance = new PPermission();
                }
            }
        }
        return instance;
    }

//    支持的申请
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    public static final String PERMISSION_REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";

    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";

    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static final String PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";


    /**
     * Used both for the runtime request and for launching the settings screen, so each result
     * callback reacts only to this code.
     */
    public static final int PERMISSION_CODE = 1111;
    public String[] requestPermissions;

    private ArrayList<String> getNoGrantedPermission(Activity activity) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return null;
        }
        ArrayList<String> ps = new ArrayList<>();
        for (int i = 0; i < requestPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                ps.add(requestPermissions[i]);
            }
        }
        return ps;
    }

    /**
     * Shared result buffer. getPermission clears and refills it and returns this same list, and
     * requestPermission copies it into the array it hands to the system.
     */
    public List<String> mPermissionList = new ArrayList<>();

    /**
     * If requestPermissions is null, empty or holds an empty entry, nothing is checked and the
     * empty list is returned, which callers read as all granted.
     */
    private List<String> getPermission(Activity activity) {
        mPermissionList.clear();
        if (!hasEmpty(requestPermissions)) {
            for (int i = 0, len = requestPermissions.length; i < len; i++) {
                if (ContextCompat.checkSelfPermission(activity, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(requestPermissions[i]);
                }
            }
        }
        return mPermissionList;
    }

    private boolean hasEmpty(String... requestPermission) {
        if (requestPermission != null && requestPermission.length > 0) {
            for (String ps : requestPermission) {
                if (TextUtils.isEmpty(ps)) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    public interface PermissionGrant {
        void onPermissionGranted();

        void onPermissionRefuse();
    }

    /**
     * Holds only the callback from the most recent requestPermission, since a new request replaces
     * it. Both result handlers return early while it is null.
     */
    public PermissionGrant grant = null;

    /**
     * Opens this app's details page in system settings for a result with PERMISSION_CODE, so
     * coming back lands in onActivityResult.
     */
    private void openSettingActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, PERMISSION_CODE);
    }

    @SuppressLint("NewApi")
    public static void showMessageOK(Activity activity, String message, DialogInterface.OnClickListener sure, DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("帮助");
        builder.setMessage(message);
        builder.setPositiveButton("设置", sure);
        builder.setNegativeButton("取消", cancel);
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Called after the user returns from settings. It refuses if any requested permission is still
     * denied and grants otherwise. Other request codes are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (grant == null) {
            return;
        }
        switch (requestCode) {
            case PERMISSION_CODE:
                        List<String> noPermission = getPermission(activity);
                        if (noPermission.size() > 0) {
                            grant.onPermissionRefuse();
                        } else {
                            grant.onPermissionGranted();
                        }
                break;
        }
    }

    /**
     * Ignores grantResults and re-checks each permission. If any are still missing, it shows the
     * help dialog, where the settings button opens the settings page on the UI thread and cancel
     * calls onPermissionRefuse. Nothing is reported below API 23.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CODE:
                if (grant == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //执行回调
                    List<String> noPermission = getPermission(activity);
                    if (noPermission.size() > 0) {
                        showMessageOK(activity, TIP, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                openSettingActivity(activity);
                                    }
                                });

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                grant.onPermissionRefuse();
                            }
                        });
                    } else {
                        grant.onPermissionGranted();
                    }
                }
                break;
        }
    }

    /**
     * Throws RuntimeException when activity or grant is null. For example, asking for CAMERA and
     * CALL_PHONE with only CAMERA granted sends just CALL_PHONE to the system. If both are already
     * granted, onPermissionGranted runs at once with no system prompt.
     */
    public void requestPermission(Activity activity, PermissionGrant grant, String... requestPermissions) {
        if (activity == null || grant == null) {
            throw new RuntimeException("Permission init error!!");
        } else {
            this.grant = grant;
            this.requestPermissions = requestPermissions;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //SDK版本小于23，没有权限问题
            grant.onPermissionGranted();
        } else {
            List<String> noPermission = getPermission(activity);
            int len = noPermission.size();
            if (len > 0) {
                String[] permissionArray = new String[mPermissionList.size()];
                mPermissionList.toArray(permissionArray);
                ActivityCompat.requestPermissions(activity, permissionArray, PERMISSION_CODE);
            } else {
                grant.onPermissionGranted();
            }
        }
    }
}
