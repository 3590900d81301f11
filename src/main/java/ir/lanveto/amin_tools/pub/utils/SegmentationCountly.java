/*
 * Builds a fresh map of three analytics segmentation values on each call: device id, app version
 * and market package name.
 */
package ir.lanveto.amin_tools.pub.utils;

import android.content.Context;

import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.helper.PrefManager;

import java.util.HashMap;

public class SegmentationCountly {
    public static HashMap<String, String> get(Context context) {

        // Preferences are read through the application context, not the context that was passed
        // in.
        PrefManager prefManager = new PrefManager(MyApplication.getContext());

        HashMap<String, String> segmentation = new HashMap<String, String>();
        segmentation.put("AndroidId", UiUtils.getDeviceAndroidId());
        segmentation.put("VersionName", UiUtils.getAppVersionName());
        segmentation.put("Market", prefManager.getCurrentMarketPakageName());
        return segmentation;
    }
}
