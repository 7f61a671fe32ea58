package com.wx.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.wx.sdk.base.PBaseDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Resources are found by name in the app's package.
 */
public class PTools {

    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getResString(Context context, String name) {
        return context.getString(getResId(context, name, "string"));
    }

    /**
     * A dialog with the named style showing the named layout.
     */
    public static PBaseDialog getThisDialog(Activity activity, String layoutName, String styleName) {
        PBaseDialog dialog = new PBaseDialog(activity, getResId(activity, styleName, "style"));
        dialog.setContentView(getResId(activity, layoutName, "layout"));
        return dialog;
    }

    /**
     * Today's date, e.g. "20261216".
     */
    public static String getSimpleDateFormat() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
