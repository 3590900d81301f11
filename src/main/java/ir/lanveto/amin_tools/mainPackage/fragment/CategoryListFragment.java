/*
 * Lists the tools of one category in a single-column list, with the category id read from the "id"
 * argument (0 if absent). A fresh CategoryToolsAdapter is built from the database on view
 * creation, on every resume and on each updateView event. Events are received only between
 * onResume and onPause.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.adapter.CategoryToolsAdapter;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.helper.RtlGridLayoutManager;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;

public class CategoryListFragment extends Fragment {
    DataBase mDataBase;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    int catID = 0;

    public static CategoryListFragment newInstance() {
        return new CategoryListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved bundle is emptied before super.onCreate, so the base class restores nothing
        // from it.
        if (savedInstanceState != null)
            savedInstanceState.clear();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_category_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_CategoryListFragment");

        mDataBase = DataBase.getInstance(getActivity());

        // Missing arguments or a missing "id" key leave catID at 0.
        if (getArguments() != null)
            catID = getArguments().getInt("id", 0);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Span count 1 makes the grid act as a vertical list; RTL languages use the RTL variant.
        if (!UiUtils.isRTLLang())
            mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        else
            mLayoutManager = new RtlGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        final CategoryToolsAdapter adapter = new CategoryToolsAdapter(getActivity(), mDataBase.getToolsFromCategory(catID));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * EventBus calls this by name; the adapter is replaced outright rather than updated.
     */
    public void onEvent(Events.updateView updateView) {
        final CategoryToolsAdapter adapter = new CategoryToolsAdapter(getActivity(), mDataBase.getToolsFromCategory(catID));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plain register, not sticky, so only updateView events posted while resumed are received.
        EventBus.getDefault().register(this);
        // mRecyclerView is null if resume comes before onViewCreated; otherwise the list is
        // reloaded so changes made elsewhere appear.
        if (mRecyclerView != null) {
            CategoryToolsAdapter adapter = new CategoryToolsAdapter(getActivity(), mDataBase.getToolsFromCategory(catID));
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
}
