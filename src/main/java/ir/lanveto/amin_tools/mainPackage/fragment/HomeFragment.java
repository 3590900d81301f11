/*
 * Shows the home screen: a grid of tool icons that each open a tool activity, a toolbar with
 * settings and profile buttons, and a HomeAzanShowView panel. onViewCreated stores the root view,
 * attaches one shared click listener to every icon, and sets up the toolbar, whose buttons swap in
 * fragments through the host MainAppActivity. onResume rebuilds the panel each time the fragment
 * resumes, so its data is initialised again on every return.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.utils.IntentManager;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.HomeAzanShowView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.azan.PrayTimesActivity;
import ir.lanveto.amin_tools.tools.calendar.CalendarActivity;
import ir.lanveto.amin_tools.tools.mafatih.activity.MafatihActivity;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.CompassActivity;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.MosquesActivity;
import ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity;
import ir.lanveto.amin_tools.tools.quran.activity.QuranActivity;
import ir.lanveto.amin_tools.tools.raqat_number.RaqatNumberActivity;
import ir.lanveto.amin_tools.tools.shakeyat.EtesalActivity;
import ir.lanveto.amin_tools.tools.shakeyat.ShakeyatActivity;
import ir.lanveto.amin_tools.tools.weather.WeatherActivity;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

public class HomeFragment extends Fragment {

    /**
     * Recreated on each onResume and placed into lnHomeAzanShowView in place of the previous
     * instance.
     */
    private HomeAzanShowView homeAzanShowView;
    private LinearLayout lnHomeAzanShowView;
    private View mView;
    private Context mContext;
    private ToolbarView toolbarView;
    /**
     * Shared by all fifteen icons wired in initViews, and chooses the target by view id. Each of
     * those ids has a case here; an id without a case does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgCompass:
                    IntentManager.startActivityWithIntroduction(HomeFragment.this.getActivity(), CompassActivity.class.getName(), null, false);
                    break;
                case R.id.imgRaqatNumber:
                    IntentManager.startActivityWithIntroduction(HomeFragment.this.getActivity(), RaqatNumberActivity.class.getName(), null, false);
                    break;
                case R.id.imgZekr:
                    IntentManager.startActivityWithIntroduction(HomeFragment.this.getActivity(), ZekrActivity.class.getName(), null, false);
                    break;
                case R.id.imgMosques:
                    // These three cases open the same MosquesActivity and differ only in the
                    // searchPlace value of the JSON string passed as the third argument.
                    IntentManager.startActivityWithIntroduction(HomeFragment.this.getActivity(), MosquesActivity.class.getName(), "{\"searchPlace\":\"mosque\"}", false);
                    break;
                case R.id.imgEmamzadeh:
                    IntentManager.startActivityWithIntroduction(HomeFragment.this.getActivity(), MosquesActivity.class.getName(), "{\"searchPlace\":\"emamzadeh\"}", false);
                    break;
                case R.id.imgHalal:
                    IntentManager.startActivityWithIntroduction(HomeFragment.this.getActivity(), MosquesActivity.class.getName(), "{\"searchPlace\":\"restaurant\"}", false);
                    break;
                case R.id.imgCalendar:
                    IntentManager.startActivityWithIntroduction(getActivity(), CalendarActivity.class.getName(), null, false);
                    break;
                case R.id.imgEtesal:
                    IntentManager.startActivityWithIntroduction(getActivity(), EtesalActivity.class.getName(), null, false);
                    break;
                case R.id.imgShakeyat:
                    IntentManager.startActivityWithIntroduction(getActivity(), ShakeyatActivity.class.getName(), null, false);
                    break;
                case R.id.imgGhaza:
                    // Ghaza and Mostahab both open PrayFastActivity and are told apart only by the
                    // viewKind value in the JSON string.
                    IntentManager.startActivityWithIntroduction(getActivity(), PrayFastActivity.class.getName(), "{\"viewKind\":\"vajeb\"}", false);
                    break;
                case R.id.imgMostahab:
                    IntentManager.startActivityWithIntroduction(getActivity(), PrayFastActivity.class.getName(), "{\"viewKind\":\"mostahab\"}", false);
                    break;
                case R.id.imgMafatih:
                    IntentManager.startActivityWithIntroduction(getActivity(), MafatihActivity.class.getName(), null, false);
                    break;
                case R.id.imgQuran:
                    IntentManager.startActivityWithIntroduction(getActivity(), QuranActivity.class.getName(), null, false);
                    break;
                case R.id.imgOughat:
                    // These two cases launch through startActivityWithBundle instead of
                    // startActivityWithIntroduction, and only while the fragment is attached to an
                    // activity.
                    if (getActivity() != null)
                        IntentManager.startActivityWithBundle(getActivity(), PrayTimesActivity.class.getName(), null, false);
                    break;
                case R.id.imgWeather:
                    if (getActivity() != null)
                        IntentManager.startActivityWithBundle(getActivity(), WeatherActivity.class.getName(), null, false);
                    break;
            }

        }
    };


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getContext();
        if (UiUtils.isRTLLang())
            return inflater.inflate(R.layout.fragment_home_rtl, container, false);
        return inflater.inflate(R.layout.fragment_home_rtl, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_HomeFragment");
        // Stored before initViews and initToolbar run, because both look up their views in mView.
        this.mView = view;
        initViews();
        initToolbar();
    }

    private void initViews() {
        // Kept for onResume, which runs after onViewCreated and fills this container.
        lnHomeAzanShowView = (LinearLayout) mView.findViewById(R.id.lnHomeAzanShowView);

        mView.findViewById(R.id.imgCompass).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgRaqatNumber).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgZekr).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgMosques).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgEmamzadeh).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgHalal).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgCalendar).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgEtesal).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgShakeyat).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgGhaza).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgMostahab).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgMafatih).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgQuran).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgOughat).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.imgWeather).setOnClickListener(mOnClickListener);
    }

    private void initToolbar() {

        // The cast requires the host activity to be MainAppActivity; any other host throws
        // ClassCastException when the button is clicked.
        View.OnClickListener mSettingClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainAppActivity) getActivity()).showFragment(AllSettingFragment.newInstance());
            }
        };
        View.OnClickListener mProfileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainAppActivity) getActivity()).showFragment(ProfileFragment.newInstance());
            }
        };

        toolbarView = (ToolbarView) mView.findViewById(R.id.toolbarView);
        toolbarView.setToolbarBackgroundResource(R.color.noneColor);
        toolbarView.setToolbarItemLeft1(R.mipmap.ic_setting, getString(R.string.my_tools_fragment_ic_hint_setting),mSettingClickListener);
        toolbarView.setToolbarItemRight1(R.mipmap.ic_profile, getString(R.string.my_tools_fragment_ic_hint_profile),mProfileClickListener);
        toolbarView.setToolbarIconVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);

        // setStatusBarColor exists only from API 21 and takes effect only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both are applied together. The transparent
        // color stays on the activity window after this fragment until other code changes it.
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The new view is built and initialised before the container is cleared. If construction
        // or initData throws, the exception is printed and the previous panel stays in place.
        try {
            if (getActivity() != null) {
                homeAzanShowView = new HomeAzanShowView(getActivity());
                homeAzanShowView.initData(getActivity());
                // Removing all children also drops the panel from the previous resume, so the
                // container holds only one HomeAzanShowView.
                lnHomeAzanShowView.removeAllViews();
                lnHomeAzanShowView.addView(homeAzanShowView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
