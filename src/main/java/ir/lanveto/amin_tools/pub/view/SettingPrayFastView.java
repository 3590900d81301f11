/*
 * Edits the prayer and fasting notification settings. initView loads five switches and two count
 * fields from PrefManager. Nothing is saved on its own: the host must call save to write the
 * current switch states and counts back. An empty count field is saved as 0. Text that does not
 * parse as an int leaves the stored count unchanged.
 */
package ir.lanveto.amin_tools.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.EditTextEx;
import ir.lanveto.amin_tools.pub.widget.SwitchEx;

public class SettingPrayFastView extends FrameLayout {
    private Context mContext;
    private PrefManager pref;
    /**
     * The switches reuse the settingAllMenuItem1 to settingAllMenuItem5 ids from this view's own
     * layout.
     */
    SwitchEx prayDelayNoti, fastDelayNoti, atonementDelayNoti, prayTooMuchDelayNoti, fastTooMuchDelayNoti;
    EditTextEx prayLimit, fastLimit;

    public SettingPrayFastView(Context context) {
        this(context, null);
    }

    public SettingPrayFastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingPrayFastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (UiUtils.isRTLLang()) {
            inflate(context, R.layout.setting_pray_fast_rtl, this);
        } else {
            inflate(context, R.layout.setting_pray_fast_rtl, this);
        }

        mContext = getContext();

        pref = new PrefManager(mContext);
        initView();
    }

    private void initView() {
        if (pref == null) {
            pref = new PrefManager(getContext());
        }

        prayDelayNoti = (SwitchEx) findViewById(R.id.settingAllMenuItem1);
        fastDelayNoti = (SwitchEx) findViewById(R.id.settingAllMenuItem2);
        atonementDelayNoti = (SwitchEx) findViewById(R.id.settingAllMenuItem3);
        prayTooMuchDelayNoti = (SwitchEx) findViewById(R.id.settingAllMenuItem4);
        fastTooMuchDelayNoti = (SwitchEx) findViewById(R.id.settingAllMenuItem5);

        prayLimit = (EditTextEx) findViewById(R.id.setting_pray_limit);
        fastLimit = (EditTextEx) findViewById(R.id.setting_fast_limit);

        // Each switch shows the matching stored preference when the view is built, so edits start
        // from the saved values.
        prayDelayNoti.setChecked(pref.getPrayFastPrayNoti());
        fastDelayNoti.setChecked(pref.getPrayFastFastNoti());
        atonementDelayNoti.setChecked(pref.getPrayFastAntNoti());
        prayTooMuchDelayNoti.setChecked(pref.getPrayFastPrayDelayNoti());
        fastTooMuchDelayNoti.setChecked(pref.getPrayFastFastDelayNoti());
        // The counts are turned into text by concatenating them with an empty string. For example,
        // 3 becomes "3".
        prayLimit.setText("" + pref.getPrayFastPrayDelayCount());
        fastLimit.setText("" + pref.getPrayFastFastDelayCount());
    }

    /**
     * Writes the five switch states first, then the two counts. The counts follow the same empty,
     * valid and invalid rules.
     */
    public void save() {
        pref.setPrayFastPrayNoti(prayDelayNoti.isChecked());
        pref.setPrayFastFastNoti(fastDelayNoti.isChecked());
        pref.setPrayFastAntNoti(atonementDelayNoti.isChecked());
        pref.setPrayFastPrayDelayNoti(prayTooMuchDelayNoti.isChecked());
        pref.setPrayFastFastDelayNoti(fastTooMuchDelayNoti.isChecked());
        if(prayLimit.getText().toString().length()>0){
            // Text that is not a valid int, such as "99999999999", keeps the stored count.
            try {
                pref.setPrayFastPrayDelayCount(Integer.valueOf(prayLimit.getText().toString()));
            } catch (NumberFormatException e) {
                // keep the stored count
            }
        }else{
            // Clearing the field sets the count to 0 instead of keeping the old value.
            pref.setPrayFastPrayDelayCount(0);
        }
        if(fastLimit.getText().toString().length()>0){
            try {
                pref.setPrayFastFastDelayCount(Integer.valueOf(fastLimit.getText().toString()));
            } catch (NumberFormatException e) {
                // keep the stored count
            }
        }else{
            pref.setPrayFastFastDelayCount(0);
        }
    }

}
