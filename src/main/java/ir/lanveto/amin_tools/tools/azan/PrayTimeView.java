/*
 * Custom view that inflates the prayer-time layout and shows the current prayer name, the solar,
 * Gregorian and lunar dates, the weekday, the location, and an optional countdown. The
 * constructors chain down to the three-argument one, which inflates the layout, creates a
 * PrefManager and looks up the child views. Callers must then fill it through setData, setTimer
 * and setVisibleTimer.
 */
package ir.lanveto.amin_tools.tools.azan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

public class PrayTimeView extends FrameLayout {
    private Context mContext;
    private TextViewEx txtCountry;
    private TextViewEx txtCity;
    private TextViewEx txtDateGhamari;
    private TextViewEx txtDateShamsi;
    private TextViewEx txtDateMiladi;
    private TextViewEx txtWeekDay;
    private TextViewEx txtNowSalat;
    private TextViewEx txtNowTime;
    private LinearLayout lnTimer;
    private PrefManager pref;

    public PrayTimeView(Context context) {
        this(context, null);
    }

    public PrayTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrayTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both branches inflate the same layout, so the result is the same for any language
        // direction.
        if (UiUtils.isRTLLang())
            inflate(context, R.layout.praying_time_view, this);
        else
            inflate(context, R.layout.praying_time_view, this);

        mContext = getContext();

        pref = new PrefManager(mContext);
        initView();
    }

    private void initView() {
        txtDateShamsi = findViewById(R.id.txtDateShamsi);
        txtDateGhamari = findViewById(R.id.txtDateGhamari);
        txtDateMiladi = findViewById(R.id.txtDateMiladi);
        txtWeekDay = findViewById(R.id.txtWeekDay);
        txtNowSalat = findViewById(R.id.txtNowSalat);
        txtNowTime = findViewById(R.id.txtNowTime);
        txtCountry = findViewById(R.id.txtCountry);
        txtCity = findViewById(R.id.txtCity);
        lnTimer = findViewById(R.id.lnTimer);

        // Gives the prayer-name text a fixed minimum width so that the layout stays stable as the
        // prayer name changes.
        setMinimumSizeForTextView(txtNowSalat);
    }

    private void setMinimumSizeForTextView(TextViewEx textView) {
        // Integer division happens first: on a 1080-pixel-wide screen this gives 1080 / 5 = 216,
        // and 216 * 2 = 432 pixels.
        textView.setMinimumWidth(UiUtils.getWidthScreen() / 5 * 2);
        textView.requestLayout();
    }

    public void setData(String salatName, String dateShamsi, String dateMiladi, String dateGhamari,
                        String weekDay, String country, String city) {
        txtNowSalat.setText(salatName);
        // Padding the solar date with spaces separates it from the neighbouring text.
        txtDateShamsi.setText(" " + dateShamsi + " ");
        txtDateMiladi.setText(dateMiladi);
        txtDateGhamari.setText(dateGhamari);
        txtWeekDay.setText(weekDay);

        // A null or empty country hides both the country and the dot separator, so only the city
        // is shown; otherwise both are made visible again.
        if (country != null && !country.equals("")) {
            txtCountry.setText(country);
            txtCountry.setVisibility(VISIBLE);
            findViewById(R.id.txtDot).setVisibility(VISIBLE);
        } else {
            txtCountry.setVisibility(GONE);
            findViewById(R.id.txtDot).setVisibility(GONE);
        }
        txtCity.setText(city);
    }

    public void setTimer(String timer) {
        txtNowTime.setText(timer);
    }

    public void setVisibleTimer(boolean visible) {
        // GONE rather than INVISIBLE is used, so the hidden timer row takes up no space.
        if (visible)
            lnTimer.setVisibility(VISIBLE);
        else
            lnTimer.setVisibility(GONE);
    }
}
