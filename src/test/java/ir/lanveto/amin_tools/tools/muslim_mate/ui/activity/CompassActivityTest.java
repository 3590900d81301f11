/*
 * Feeds the compass screen fake accelerometer and magnetometer readings through Robolectric's
 * sensor manager and checks that the needle turns with the device's heading. It also checks that a
 * missing location sends the user to pick one, and that the static bearing formula matches known
 * values. setUp registers both sensors so the activity can find them when it starts.
 */
package ir.lanveto.amin_tools.tools.muslim_mate.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's sensor manager: events sent through it reach whatever listeners the activity
     * registered.
     */
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Before
    public void setUp() {
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);
    }

    @Test
    public void theHomeTileShowsTheQiblaOfTheSavedCityAndTheSensorsTurnTheNeedle() throws Exception {
        ConfigPreferences.setLocationConfig(context, new LocationInfo(35.6892, 51.3890, 1190));
        CompassActivity activity = AppTestSupport.<CompassActivity>start(AppTestSupport.clickHomeTile(R.id.imgCompass)).get();
        // Tehran: 218.4 degrees from true north, in the app's Persian digits.
        assertEquals("قبله: ۲۱۸ درجه از شمال", ((TextView) activity.findViewById(R.id.txtQiblaDegree)).getText().toString());
        View needle = activity.findViewById(R.id.imgCompassNeedle);
        // The needle combines a true bearing with a magnetic heading, so the expected angle
        // subtracts the local declination, computed by the platform model for the current time.
        float declination = new GeomagneticField(35.6892f, 51.3890f, 1190f, System.currentTimeMillis()).getDeclination();

        // Lying flat, its top to magnetic north (the field points north and down), then to magnetic east.
        sense(accelerometer, 0, 0, 9.81f);
        // Gravity along +z means the device lies flat. A field with +y and no x points its top at
        // magnetic north, heading 0, so the needle sits at the Qibla bearing minus the
        // declination.
        sense(magnetometer, 0, 22, -40);
        assertEquals(218.4 - declination, needle.getRotation(), 0.2);
        // A field along -x puts magnetic north on the device's left, so its top faces east at
        // heading 90, and the needle turns back a further 90 degrees.
        sense(magnetometer, -22, 0, -40);
        assertEquals(218.4 - declination - 90, needle.getRotation(), 0.2);
    }

    @Test
    public void withoutASavedLocationItAsksForOne() throws Exception {
        // This test saves no location, so the activity starts without one.
        CompassActivity activity = AppTestSupport.<CompassActivity>start(new Intent(context, CompassActivity.class)).get();
        assertEquals(context.getString(R.string.muslim_mate_no_location), ((TextView) activity.findViewById(R.id.txtCompassMessage)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgCompassNeedle).getVisibility());
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectLocationTabsActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(asked.getBooleanExtra("IsFromLocationBtn", false));
    }

    @Test
    public void theQiblaBearingMatchesPublishedValues() {
        // London: 118.99 degrees; Jakarta's Istiqlal Mosque (6°13'00.97" S, 106°50'11.54" E): 295°09'36".
        assertEquals(118.99, CompassActivity.getQiblaBearing(51.5074, -0.1278), 0.02);
        // 295°09'36" is 295 + 9/60 + 36/3600 = 295.16 degrees; both checks allow 0.02 degrees of
        // error.
        assertEquals(295.16, CompassActivity.getQiblaBearing(-6.216936, 106.836539), 0.02);
    }

    private void sense(Sensor sensor, float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).setTimestamp(System.nanoTime()).build());
    }
}
