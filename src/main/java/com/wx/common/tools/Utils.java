package com.wx.common.tools;

import com.wx.core.oaid.OaidManager;

/**
 * <br>
 * 功能描述：工具类<br>
 */
public class Utils {
    /**
     * Instance method that returns the value held by the OaidManager singleton.
     */
    public String getOAID(){
        return OaidManager.getInstance().getOaid();
    }
}
