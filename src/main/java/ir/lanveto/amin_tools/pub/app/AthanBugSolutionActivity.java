/*
 * Lets the user pick a phone brand and then a version, and shows the stored text for that pair
 * from AzanDB. Choosing a brand sets selectedBrand and rebuilds the version spinner from the
 * versions stored for that brand. Choosing a version sets selectedVersion and loads the body text
 * for the pair. The three query methods fetch AzanDB again if the first getInstance call in
 * onCreate failed.
 */
package ir.lanveto.amin_tools.pub.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.AzanDB;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.MySpinnerAdapter;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.util.List;

public class AthanBugSolutionActivity extends BaseActivity {

    Context mContext;

    String selectedBrand;
    String selectedVersion;
    AppCompatSpinner spnBrand;
    AppCompatSpinner spnVersion;
    TextViewEx txtBody;


    /**
     * Stays null if getInstance throws in onCreate. Each query method below then retries the
     * lookup before using it.
     */
    AzanDB azanDB;

    private void initToolbarView() {
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbarView);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);

        UiUtils.setStatusBar(this, getResources().getColor(R.color.setting_gradient_color1));
        toolbarView.setToolbarCenterTitle(getString(R.string.athan_bug_solution_setting_title), 0, null);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        try {
            azanDB = AzanDB.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The views must be found before the spinners get their adapters and listeners.
        initToolbarView();
        initView();
        initSpinnerBrand();

    }

    private void initView() {
        spnBrand = (AppCompatSpinner) findViewById(R.id.spnBrand);
        spnVersion = (AppCompatSpinner) findViewById(R.id.spnVersion);
        txtBody = (TextViewEx) findViewById(R.id.txtBody);
    }

    private void initSpinnerBrand() {

        MySpinnerAdapter mySpinnerAdapter = new MySpinnerAdapter(mContext, R.layout.sppiner_item, getAllBrand());
        spnBrand.setAdapter(mySpinnerAdapter);


        spnBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The position indexes a fresh query rather than the adapter's own list, so this
                // relies on getAllBrand returning the same order each time.
                selectedBrand = getAllBrand().get(position);
                // The version spinner is rebuilt on every brand change. selectedVersion keeps its
                // old value until a version is picked from the new list.
                initSpinnerVersion();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    private void initSpinnerVersion() {
        // selectedBrand must already be set, since the version query filters on it.
        MySpinnerAdapter mySpinnerAdapter = new MySpinnerAdapter(mContext, R.layout.sppiner_item, getVersionByBrand());
        spnVersion.setAdapter(mySpinnerAdapter);

        spnVersion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // As with brands, the position indexes a new query for the selected brand.
                selectedVersion = getVersionByBrand().get(position);
                txtBody.setText(getBodyWithBrandAndVersion());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_athan_bug_solution;
    }


    public List<String> getAllBrand() {
        if (azanDB == null) {
            azanDB = AzanDB.getInstance(mContext);
        }
        return azanDB.getAllBrand();

    }

    public List<String> getVersionByBrand() {
        if (azanDB == null) {
            azanDB = AzanDB.getInstance(mContext);
        }
        return azanDB.getVersionByBrand(selectedBrand);
    }

    public String getBodyWithBrandAndVersion() {
        if (azanDB == null) {
            azanDB = AzanDB.getInstance(mContext);
        }
        return azanDB.getBodyWithBrandAndVersion(selectedBrand, selectedVersion);
    }
}
