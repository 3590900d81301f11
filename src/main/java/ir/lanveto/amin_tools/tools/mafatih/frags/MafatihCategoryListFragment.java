/*
 * Shows the Mafatih tools of one category in a one-column list. The category comes from the int
 * argument id, which the parent pager sets, mapped to a MafatihType. The list is rebuilt with a
 * fresh CategoryToolsAdapter when the view is created, on every resume, and on each
 * Events.updateView posted while the fragment is resumed; it is registered with EventBus only
 * between onResume and onPause.
 */
package ir.lanveto.amin_tools.tools.mafatih.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.adapter.CategoryToolsAdapter;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.helper.RtlGridLayoutManager;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;

public class MafatihCategoryListFragment extends Fragment {
    DataBase mDataBase;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    MafatihType type;


    public static MafatihCategoryListFragment newInstance() {
        return new MafatihCategoryListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any saved state is cleared before the superclass sees it, so nothing is restored from
        // it.
        if (savedInstanceState != null)
        {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogManager.recordViewCountly("Public_CategoryListFragment");
        mDataBase = DataBase.getInstance(getActivity());
        // Without arguments, type stays null and is passed to the query as is. Ids 0 to 4 map to
        // the five types in order, so 2 gives Pilgrimage; any other id falls back to prayers.
        if (getArguments() != null) {
            int id = getArguments().getInt("id", 0);
            switch (id) {
                case 0:
                    type = MafatihType.prayers;
                    break;
                case 1:
                    type = MafatihType.actions;
                    break;
                case 2:
                    type = MafatihType.Pilgrimage;
                    break;
                case 3:
                    type = MafatihType.attachment;
                    break;
                case 4:
                    type = MafatihType.rest;
                    break;
                default:
                    type = MafatihType.prayers;
            }
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        if (!UiUtils.isRTLLang())
            mLayoutManager = new GridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
        else
            mLayoutManager = new RtlGridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        CategoryToolsAdapter mAdapter = new CategoryToolsAdapter(getActivity(), mDataBase.getAllMafatihToolFromType(type));
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * EventBus calls this by its onEvent name for each posted Events.updateView, and the list is
     * replaced with a new adapter over a fresh query.
     */
    public void onEvent(Events.updateView event) {
        CategoryToolsAdapter mAdapter = new CategoryToolsAdapter(getActivity(), mDataBase.getAllMafatihToolFromType(type));
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Skipped until onViewCreated has found the list; after that, the adapter built there is
        // replaced by one over a fresh query on each resume.
        if (mRecyclerView != null) {
            CategoryToolsAdapter mAdapter = new CategoryToolsAdapter(getActivity(), mDataBase.getAllMafatihToolFromType(type));
            mRecyclerView.setAdapter(mAdapter);

        }
    }

    @Override
    public void onPause() {
        // Unregistering here balances the register in onResume, so the fragment is registered once
        // per resume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

}
