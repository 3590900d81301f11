/*
 * Settings panel used on the Quran screens, inflated from setting_quran_view_rtl. Two switches
 * show and toggle the Quran night-mode and translation preferences. Two rows open font and display
 * settings through the host: QuranActivity shows a fragment, while QuranContent calls its own
 * method. Navigation depends on the view's context being one of those two activities; for any
 * other context, those rows do nothing.
 */
package ir.lanveto.amin_tools.tools.quran.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.fragment.DisplaySettingFragment;
import ir.lanveto.amin_tools.mainPackage.fragment.FontSettingFragment;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.SwitchEx;
import ir.lanveto.amin_tools.tools.quran.activity.QuranActivity;
import ir.lanveto.amin_tools.tools.quran.activity.QuranContent;

public class SettingQuranView extends FrameLayout {

    private PrefManager pref;
    private Context mContext;
    private Activity mActivity;


    public SettingQuranView(final Context context) {
        this(context, null);
    }

    public SettingQuranView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingQuranView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Both language branches inflate the same layout.
        if (UiUtils.isRTLLang()) {
            inflate(context, R.layout.setting_quran_view_rtl, this);
        } else {
            inflate(context, R.layout.setting_quran_view_rtl, this);
        }

        mContext = getContext();
        pref = new PrefManager(mContext);
        initView();
    }

    /**
     * Stores the activity handed over by QuranSettingFragment after construction.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * One listener serves every row and dispatches on the clicked view's ID; an ID without a case
     * does nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.settingAllMenuItem1:
                    // mContext is the context the view was built with. When QuranSettingFragment
                    // creates it, that context is the host activity, which is what these casts
                    // test.
                    if (mContext instanceof QuranActivity){
                        ((QuranActivity) mContext).showFragment(FontSettingFragment.newInstance());
                    }else if (mContext instanceof QuranContent){
                        ((QuranContent) mContext).showFontFragment();
                    }
                    break;
                case R.id.settingAllMenuItem2:
                    // Writes the negation of the stored value. The switch shows its own new state,
                    // and QuranItemView picks up the new night mode the next time a row is bound.
                    pref.setQuranNightMode(!pref.isQuranNightMode());
                    break;
                case R.id.settingAllMenuItem3:
                    // Same toggle pattern for the translation preference.
                    pref.setQuranTranslateEnable(!pref.getQuranTranslateEnable());
                    break;
                case R.id.settingAllMenuItem9:
                    if (mContext instanceof QuranActivity){
                        ((QuranActivity) mContext).showFragment(DisplaySettingFragment.newInstance());
                    }else if (mContext instanceof QuranContent){
                        ((QuranContent) mContext).showDisplayFragment();
                    }
                    break;
            }
        }
    };

    private void initView() {
        // The listeners are wired first. The two switches are then set from the preferences once,
        // at construction, and are not read back from the preferences afterwards.
        findViewById(R.id.settingAllMenuItem1).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem2).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem3).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem4).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem6).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem7).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem8).setOnClickListener(mOnClickListener);
        findViewById(R.id.settingAllMenuItem9).setOnClickListener(mOnClickListener);

        ((SwitchEx) findViewById(R.id.settingAllMenuItem2)).setChecked(pref.isQuranNightMode());
        ((SwitchEx) findViewById(R.id.settingAllMenuItem3)).setChecked(pref.getQuranTranslateEnable());
    }

}
