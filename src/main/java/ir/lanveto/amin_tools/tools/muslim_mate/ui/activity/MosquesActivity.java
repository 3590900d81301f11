/*
 * Turns the saved location and a place kind into a maps search and closes at once, without showing
 * a layout of its own. It reads the kind from a JSON extra, picks a localized search string for it
 * and builds a geo: URI at the saved coordinates. With no saved location it opens the location
 * picker instead.
 */
package ir.lanveto.amin_tools.tools.muslim_mate.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.utils.ActivityLoader;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Nearby places: hands a geo: search for the kind named by "searchPlace" in tools_bundle_key
 * ("mosque", "emamzadeh" or "restaurant") at the saved location to a maps app, then closes.
 */
public class MosquesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationInfo locationInfo = ConfigPreferences.getLocationConfig(this);
        if (locationInfo == null) {
            MessageShower.makeLongToast(this, R.string.muslim_mate_no_location).show();
            ActivityLoader.startSelectLocationTabsActivity(this);
            finish();
            return;
        }
        // Stays "mosque" when the extra is missing or is not JSON holding a searchPlace string,
        // since any failure in the parse is caught below.
        String searchPlace = "mosque";
        try {
            searchPlace = new JSONObject(getIntent().getStringExtra("tools_bundle_key")).getString("searchPlace");
        } catch (Exception e) {
            e.printStackTrace();
        }
        int query;
        // Any unrecognized kind falls to the mosque query, just as "mosque" itself does.
        switch (searchPlace) {
            case "emamzadeh":
                query = R.string.muslim_mate_search_emamzadeh;
                break;
            case "restaurant":
                query = R.string.muslim_mate_search_restaurant;
                break;
            default:
                query = R.string.muslim_mate_search_mosque;
                break;
        }
        // Locale.US keeps a dot as the decimal separator, e.g. geo:35.689200,51.389000?q=...,
        // where %f always writes six decimals.
        Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%s", locationInfo.latitude, locationInfo.longitude, Uri.encode(getString(query))));
        try {
            // With no app able to handle the geo: URI a toast reports it; the activity finishes in
            // both cases.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            MessageShower.makeLongToast(this, R.string.muslim_mate_no_maps_app).show();
        }
        finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return 0;
    }
}
