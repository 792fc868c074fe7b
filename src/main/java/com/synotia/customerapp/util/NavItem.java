/*
 * Holds a title and an icon resource id for one navigation entry. The constructor only copies both
 * values and sends any exception to Logcat, Crashlytics and ExceptionLoggingManager.
 */
package com.synotia.customerapp.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.synotia.customerapp.api.ExceptionLoggingManager;

/*
   create an instance of a NavItem
*/

public class NavItem {
    public String   mTitle;
    int    mIcon;
    private static final String TAG_NAME = "NavItem";

    public NavItem(String title, int icon) {
        try{
            mTitle = title;
            mIcon = icon;
        } catch (Exception e) {
            Log.d(TAG_NAME, "Exception from NavItem");
            Crashlytics.logException(e);
            new ExceptionLoggingManager("NA", "NA", e.getMessage(), "NavItem.java", "1.0");
        }
    }
}
