/*
 * Shows the Qibla direction for the saved location. onResume reads the location, computes the
 * great-circle bearing and the magnetic declination there, and registers for accelerometer and
 * magnetic-field events. Each sensor event stores the latest reading of its type; once both exist,
 * onSensorChanged derives the phone's azimuth, shifts it to true north by the declination and
 * rotates the needle by bearing minus heading. onPause unregisters, so the sensors run only while
 * the screen is in front. Without a saved location the needle is hidden and the location picker is
 * opened once per activity instance.
 */
package ir.lanveto.amin_tools.tools.muslim_mate.ui.activity;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.utils.ActivityLoader;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.muslim_mate.database.ConfigPreferences;
import ir.lanveto.amin_tools.tools.muslim_mate.model.LocationInfo;
import ir.lanveto.amin_tools.tools.muslim_mate.utility.NumbersLocal;

/**
 * Qibla compass: the bearing from the saved location to the Kaaba in degrees from true north, and
 * a needle that the accelerometer and magnetic sensors turn to point at it. Without a saved
 * location it asks for one.
 */
public class CompassActivity extends BaseActivity implements SensorEventListener {
    /**
     * Kaaba position in decimal degrees, the fixed end point of every bearing.
     */
    private static final double KAABA_LATITUDE = 21.4225;
    private static final double KAABA_LONGITUDE = 39.8262;

    private TextView txtQiblaDegree;
    private TextView txtCompassMessage;
    private ImageView imgCompassNeedle;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Latest raw readings, null until the first event of each type; both must be present before a
     * heading can be derived.
     */
    private float[] gravity;
    private float[] geomagnetic;
    /**
     * Both set in onResume and read by every sensor event, so a new saved location takes effect on
     * the next resume.
     */
    private float qiblaBearing;
    private float declination;
    /**
     * An instance field, so a recreated activity asks again.
     */
    private boolean locationAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtQiblaDegree = findViewById(R.id.txtQiblaDegree);
        txtCompassMessage = findViewById(R.id.txtCompassMessage);
        imgCompassNeedle = findViewById(R.id.imgCompassNeedle);
        ToolbarView toolbarView = findViewById(R.id.toolbarView);
        toolbarView.setToolbarBackgroundResource(R.color.muslim_mate_compass_toolbar);
        toolbarView.setToolbarCenterTitle(getString(R.string.muslim_mate_compass_title), 0, null);
        toolbarView.setToolbarItemRight1(R.mipmap.ic_location, getString(R.string.action_location), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLoader.startSelectLocationTabsActivity(CompassActivity.this);
            }
        });
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Either sensor may be null on a device without it; onResume checks both before
        // registering.
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_compass;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a location chosen in the picker is used as soon as this screen
        // returns to the front.
        LocationInfo locationInfo = ConfigPreferences.getLocationConfig(this);
        if (locationInfo == null) {
            txtQiblaDegree.setText("");
            imgCompassNeedle.setVisibility(View.INVISIBLE);
            txtCompassMessage.setText(R.string.muslim_mate_no_location);
            // Asked once on its own; the toolbar's location icon asks again.
            if (!locationAsked) {
                locationAsked = true;
                ActivityLoader.startSelectLocationTabsActivity(this);
            }
            return;
        }
        qiblaBearing = (float) getQiblaBearing(locationInfo.latitude, locationInfo.longitude);
        // Declination is in degrees, east positive; the model also takes height in metres and the
        // current time.
        declination = new GeomagneticField((float) locationInfo.latitude, (float) locationInfo.longitude, (float) locationInfo.altitude, System.currentTimeMillis()).getDeclination();
        // The bearing is rounded for display, e.g. 253.6 shows as 254, and NumbersLocal then
        // converts the digits.
        txtQiblaDegree.setText(NumbersLocal.convertNumberType(this, getString(R.string.muslim_mate_qibla_degree, Math.round(qiblaBearing))));
        imgCompassNeedle.setVisibility(View.VISIBLE);
        // Until a sensor reading arrives the needle is drawn as if the top of the phone faced north.
        imgCompassNeedle.setRotation(qiblaBearing);
        // A rotation matrix needs both sensors; with either missing the needle stays at the fixed
        // bearing.
        if (accelerometer != null && magnetometer != null) {
            txtCompassMessage.setText(R.string.muslim_mate_compass_hint);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            txtCompassMessage.setText(R.string.muslim_mate_no_compass_sensor);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes this listener from all sensors; gravity and geomagnetic keep their last values
        // across the pause.
        sensorManager.unregisterListener(this);
    }

    /**
     * Initial great-circle bearing from the given point to the Kaaba, in degrees clockwise from
     * true north (0 to 360).
     */
    public static double getQiblaBearing(double latitude, double longitude) {
        double phi1 = Math.toRadians(latitude);
        double phi2 = Math.toRadians(KAABA_LATITUDE);
        double deltaLambda = Math.toRadians(KAABA_LONGITUDE - longitude);
        // atan2 gives -180 to 180 degrees. At latitude 0 on the Kaaba's meridian the east term is
        // 0 and the north term tan(phi2) is positive, so theta is 0 (due north); at latitude 60 on
        // that meridian the north term is 0.5*0.392-0.866, negative, so theta is 180.
        double theta = Math.atan2(Math.sin(deltaLambda),
                Math.cos(phi1) * Math.tan(phi2) - Math.sin(phi1) * Math.cos(deltaLambda));
        // Adding 360 before the remainder maps negative angles into range, e.g. -90 becomes 270
        // and 90 stays 90.
        return (Math.toDegrees(theta) + 360) % 360;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each reading is cloned, since the framework may reuse the event object.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            gravity = event.values.clone();
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            geomagnetic = event.values.clone();
        if (gravity == null || geomagnetic == null)
            return;
        float[] rotation = new float[9];
        // Fails when the readings give no usable orientation, for example in free fall; the needle
        // then keeps its last rotation.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
            return;
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // Azimuth of the phone's top from magnetic north, corrected to true north.
        float heading = (float) Math.toDegrees(orientation[0]) + declination;
        // With a bearing of 250 and the phone's top facing 200 degrees true, the needle turns 50
        // degrees clockwise from the top of the screen.
        imgCompassNeedle.setRotation(qiblaBearing - heading);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
