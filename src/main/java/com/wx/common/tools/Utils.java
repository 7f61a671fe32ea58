package com.wx.common.tools;

import com.wx.miit.WXMiitmdid;

/**
 * <br>
 * 功能描述：工具类<br>
 */
public class Utils {
    /**
     * Instance method that returns the value held by the WXMiitmdid singleton.
     */
    public String getOAID(){
        return WXMiitmdid.getInstance().getOAID();
    }
}
