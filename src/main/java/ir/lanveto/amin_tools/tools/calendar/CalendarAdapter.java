/*
 * Pages the calendar by month: each page is a new MonthFragment whose "OFFSET_ARGUMENT" is its
 * distance from CalendarFragment.CURRENT_MONTH_POSITION.
 */
package ir.lanveto.amin_tools.tools.calendar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class CalendarAdapter extends FragmentPagerAdapter {
    public CalendarAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager has no fragment for the position
        // yet.
        MonthFragment pageFragment = new MonthFragment();
        Bundle args = new Bundle();
        // pages are centred on the current month
        args.putInt("OFFSET_ARGUMENT", position - CalendarFragment.CURRENT_MONTH_POSITION);
        // For example, position CURRENT_MONTH_POSITION + 2 gives an offset of 2, and
        // CURRENT_MONTH_POSITION - 1 gives -1.
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public int getCount() {
        // Fixed page count that caps how far the pager can scroll in either direction from
        // CURRENT_MONTH_POSITION.
        return 5000;
    }
}
