/*
 * A settings panel that inflates its own layout, wires six menu rows to one shared click listener
 * and shows the stored values on the four switch rows. Rows 2 to 5 flip a boolean kept by
 * PrefManager. Rows 1 and 9 open a font or display screen by asking the hosting context, which
 * must be one of the two Mafatih screens for anything to happen. The PrefManager is created once
 * in the constructor and read again on each click, so the stored value, not the switch's checked
 * state, decides the new setting.
 */
package ir.lanveto.amin_tools.tools.mafatih.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.fragment.DisplaySettingFragment;
import ir.lanveto.amin_tools.mainPackage.fragment.FontSettingFragment;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.widget.SwitchEx;
import ir.lanveto.amin_tools.tools.mafatih.activity.MafatihActivity;
import ir.lanveto.amin_tools.tools.mafatih.activity.MafatihContent;

/**
 * Settings panel for the Mafatih reader: font, night mode, translation, the two sound settings and
 * display. What the font and display items do depends on whether the context is MafatihActivity or
 * MafatihContent.
 */
public class SettingMafatihView extends FrameLayout {

    /**
     * Created in the three-argument constructor; initView reads it once to set the switches, and
     * the listener reads and writes it on every click.
     */
    private PrefManager pref;
    /**
     * Same object as getContext(); rows 1 and 9 test its class to pick a screen method, so under
     * any other context those two taps do nothing.
     */
    private Context mContext;
    private Activity mActivity;


    /**
     * Both shorter constructors delegate to the three-argument one, so inflation and listener
     * setup run exactly once whichever constructor the framework calls.
     */
    public SettingMafatihView(final Context context) {
        this(context, null);
    }

    public SettingMafatihView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingMafatihView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as root attaches the rows as children, which must happen before
        // initView looks them up by id.
        inflate(context, R.layout.setting_mafatih_view, this);

        mContext = getContext();
        // initView reads pref, so the manager has to exist before it runs.
        pref = new PrefManager(mContext);
        initView();
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Items 2 to 5 invert their stored preference on each click. No view is refreshed here.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.settingAllMenuItem1:
                    // Only these two host types are handled; for the activity the fragment is
                    // built here, while the content screen builds its own.
                    if (mContext instanceof MafatihActivity) {
                        ((MafatihActivity) mContext).showFragment(FontSettingFragment.newInstance());
                    } else if (mContext instanceof MafatihContent) {
                        ((MafatihContent) mContext).showFontFragment();
                    }
                    break;
                case R.id.settingAllMenuItem2:
                    // With night mode stored as false, a tap stores true; the same
                    // read-then-invert step applies to rows 3 to 5.
                    pref.setMafatihNightMode(!pref.getMafatihNightMode());
                    break;
                case R.id.settingAllMenuItem3:
                    pref.setMafatihTranslateEnable(!pref.getMafatihTranslateEnable());
                    break;
                case R.id.settingAllMenuItem4:
                    pref.setMafatihSoundPlay(!pref.getMafatihSoundPlay());
                    break;
                case R.id.settingAllMenuItem5:
                    pref.setMafatihSoundScroll(!pref.getMafatihSoundScroll());
                    break;
                case R.id.settingAllMenuItem9:
                    if (mContext instanceof MafatihActivity) {
                        ((MafatihActivity) mContext).showFragment(DisplaySettingFragment.newInstance());
                    } else if (mContext instanceof MafatihContent) {
                        ((MafatihContent) mContext).showDisplayFragment();
                    }
                    break;
            }
        }
    };

    private void initView() {
        // One listener serves all six rows and tells them apart by view id in its switch
        // statement.
        findViewById(R.id.settingAllMenuItem1).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem2).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem3).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem4).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem5).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem9).setOnClickListener(mOnClickListener);

        ((SwitchEx) findViewById(R.id.settingAllMenuItem2)).setChecked(pref.getMafatihNightMode());
        ((SwitchEx) findViewById(R.id.settingAllMenuItem3)).setChecked(pref.getMafatihTranslateEnable());
        ((SwitchEx) findViewById(R.id.settingAllMenuItem4)).setChecked(pref.getMafatihSoundPlay());
        ((SwitchEx) findViewById(R.id.settingAllMenuItem5)).setChecked(pref.getMafatihSoundScroll());
    }

}
