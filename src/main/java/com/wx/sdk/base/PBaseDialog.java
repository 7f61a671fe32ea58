/*
 * A Dialog built from a theme resource, with a helper that finds child views by their id name
 * through PTools instead of by compiled ids.
 */
package com.wx.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.wx.sdk.utils.PTools;

public class PBaseDialog extends Dialog {

    public PBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The view with the named id, or null.
     */
    public View findView(String idName) {
        return findViewById(PTools.getResId(getContext(), idName, "id"));
    }
}
