/*
 * Shows the saved location's name or coordinates above a HomeWeatherView and asks that view to
 * load its data. It listens on the default EventBus only between onStart and onStop. Because
 * onStart refreshes once, a location saved while the fragment was stopped still shows. A
 * GetLocationEnd event carrying true refreshes it again.
 */
package ir.lanveto.amin_tools.tools.muslim_mate.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.HomeWeatherView;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;

import java.util.Locale;

/**
 * The forecast for the saved location: today and the next days as HomeWeatherView loads, caches
 * and shows them. It reloads when started and when a new location is saved.
 */
public class WeatherFragment extends Fragment {
    /**
     * Both views are bound in onCreateView, which runs before onStart, so refresh can use them.
     */
    private TextView txtWeatherCity;
    private HomeWeatherView homeWeatherView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        txtWeatherCity = view.findViewById(R.id.txtWeatherCity);
        homeWeatherView = view.findViewById(R.id.homeWeatherView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Events.GetLocationEnd event) {
        // greenrobot EventBus calls onEvent on the posting thread, so the refresh is posted to the
        // UI thread. A detached fragment (null activity) skips it, and an event carrying false
        // changes nothing.
        if (event.getGetLocation() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    private void refresh() {
        LocationInfo locationInfo = ConfigPreferences.getLocationConfig(getContext());
        if (locationInfo == null) {
            txtWeatherCity.setText(R.string.muslim_mate_no_location);
        } else {
            String city = UiUtils.getCityName();
            // Without a city name the label shows the coordinates to four places: 35.68921,
            // 51.38902 gives "35.6892, 51.3890". Locale.US keeps the point as separator and the
            // digits ASCII.
            txtWeatherCity.setText(city != null ? city : String.format(Locale.US, "%.4f, %.4f", locationInfo.latitude, locationInfo.longitude));
        }
        // The weather view is asked to load in both branches, even when no location is saved.
        homeWeatherView.initData();
    }
}
