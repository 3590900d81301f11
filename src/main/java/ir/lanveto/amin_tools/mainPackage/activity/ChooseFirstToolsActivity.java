/*
 * A setup screen that shows the tools returned by getAllActiveTool in a two-column vertical grid.
 * Tapping the next-step button shows a short toast with the adapter's current selection count.
 */
package ir.lanveto.amin_tools.mainPackage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.adapter.ChooseToolsAdapter;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.helper.RtlGridLayoutManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.ButtonEx;

public class ChooseFirstToolsActivity extends BaseActivity implements View.OnClickListener {

    DataBase mDataBase;
    ButtonEx nextStep;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    ChooseToolsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is fetched through getInstance instead of being constructed here.
        mDataBase = DataBase.getInstance(this);
        nextStep = (ButtonEx) findViewById(R.id.choose_tools_next_step);
        mRecyclerView = (RecyclerView) findViewById(R.id.choose_tools_list);
        // In right-to-left languages the RTL grid manager is used, with the same two columns and
        // vertical orientation as the standard grid.
        if (!UiUtils.isRTLLang())
            mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        else mLayoutManager = new RtlGridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        mAdapter = new ChooseToolsAdapter(this, mDataBase.getAllActiveTool());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        nextStep.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_choose_first_tools;
    }

    @Override
    public void onClick(View v) {
        // Joining the count to an empty string turns the int into text, so with three tools
        // selected the toast reads "3".
        Toast.makeText(this, "" + mAdapter.getSelectedCount(), Toast.LENGTH_SHORT).show();

    }
}
