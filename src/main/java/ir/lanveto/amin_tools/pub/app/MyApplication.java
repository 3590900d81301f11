package ir.lanveto.amin_tools.pub.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;

import com.parse.Parse;

import org.json.JSONObject;

import java.util.Collections;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.model.SuperItem;
import ir.lanveto.amin_tools.pub.utils.CheckMarket;
import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;

/**
 * The application: holds the application context for static code and starts the analytics
 * (Countly) and push (Parse) clients with the servers named in res/values/app_values.xml.
 */
public class MyApplication extends Application implements androidx.work.Configuration.Provider {

    public static Context myContext;
    public static boolean isLog = false;
    public static MediaPlayer mediaPlayer;
    public static boolean isNeedChange = false;

    @Override
    public void onCreate() {
        super.onCreate();
        myContext = getApplicationContext();
        Constants.init(this);

        Countly.sharedInstance().init(new CountlyConfig(this,
                getString(R.string.countly_app_key), getString(R.string.countly_server_url)));
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .build());
        // Saves the installed store that AppMarketIntentManager and the rating links use.
        CheckMarket.getMarkets(this);
    }

    /**
     * WorkManager's start-up (the athan work of Utils.startApplicationService): it starts on first
     * use with this configuration wherever the library's start-up provider has not run first.
     */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    public static Context getContext() {
        return myContext;
    }

    public static float dpTopx(int dp) {
        return dp * myContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Stable id of a list item. User zekrs are shifted past the largest id, so they do not collide
     * with the ids of the other items.
     */
    public static long getID(SuperItem item, int maxId) {
        if (item.getType() == SuperItem.ItemType.UserZekr)
            return item.getID() + maxId;
        return item.getID();
    }

    /**
     * The base colour with its hue turned by a seventh of the circle per index, so the bars of
     * one chart differ and keep the base colour's lightness.
     */
    public static int getChartColor(int index, int baseColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        hsv[0] = (hsv[0] + index * 360f / 7) % 360;
        return Color.HSVToColor(Color.alpha(baseColor), hsv);
    }

    /**
     * A one-key JSON object, as the tools' bundles are stored: ("viewKind", "vajeb") gives
     * {"viewKind":"vajeb"}.
     */
    public static String keyValueToJson(String key, String value) {
        return new JSONObject(Collections.singletonMap(key, value)).toString();
    }

    /**
     * Latin digits replaced by Persian ones; "12" gives "۱۲".
     */
    public static String NumberToFarsi(String number) {
        StringBuilder result = new StringBuilder();
        for (char c : number.toCharArray())
            result.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        return result.toString();
    }
}
