/*
 * Reads and writes two booleans, "flag" and "isActive", in a private SharedPreferences file named
 * by the app_name string resource. Each one reads as false until it is set.
 */
package com.synotia.customerapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.synotia.customerapp.R;

public class PreferenceHelper {
    private SharedPreferences prefs;
    private Boolean flag;
    private Boolean isActive;
    private Context context;

    public PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        this.context = context;
    }

    public Boolean getFlag() {
        return prefs.getBoolean("flag", false);
    }

    /**
     * commit writes to disk before returning, so a later getFlag sees the new value. A null
     * argument throws when it is unboxed for putBoolean.
     */
    public void setFlag(Boolean flag) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("flag", flag);
        edit.commit();
    }

    public Boolean getIsActive() {
        return prefs.getBoolean("isActive", false);
    }

    public void setIsActive(Boolean isActive) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("isActive", isActive);
        edit.commit();
    }

}
