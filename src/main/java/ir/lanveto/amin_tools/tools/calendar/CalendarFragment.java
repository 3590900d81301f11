package ir.lanveto.amin_tools.tools.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.interfaces.AddFragmentToBackStak;
import ir.lanveto.amin_tools.pub.persian_calendar.fragment.ApplicationPreferenceFragment;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ToolbarView;

/**
 * The calendar tool: a pager of Persian months (CalendarAdapter's MonthFragments), opened on the
 * current month, under a toolbar with back and the calendar and athan settings.
 */
public class CalendarFragment extends Fragment {

    /**
     * CalendarAdapter's page of offset 0, the current month.
     */
    static final int CURRENT_MONTH_POSITION = 2500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarView toolbar = view.findViewById(R.id.toolbarView);
        toolbar.setToolbarBackgroundResource(R.drawable.gradient_toolbar_home);
        toolbar.setToolbarCenterTitle(getString(R.string.calendar_title), 0, null);
        toolbar.setToolbarBack(getActivity());
        View.OnClickListener openSettings = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof AddFragmentToBackStak)
                    ((AddFragmentToBackStak) getActivity()).AddFragmentToBackStak(new ApplicationPreferenceFragment());
            }
        };
        // The back button takes the first slot on the reading side; settings go on the other.
        if (UiUtils.isRTLLang())
            toolbar.setToolbarItemLeft1(R.mipmap.ic_setting, getString(R.string.settings), openSettings);
        else
            toolbar.setToolbarItemRight1(R.mipmap.ic_setting, getString(R.string.settings), openSettings);

        ViewPager pager = view.findViewById(R.id.calendarPager);
        pager.setAdapter(new CalendarAdapter(getChildFragmentManager()));
        pager.setCurrentItem(CURRENT_MONTH_POSITION, false);
    }
}
