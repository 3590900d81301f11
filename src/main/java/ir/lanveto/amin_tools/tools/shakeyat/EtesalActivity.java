/*
 * Shows a four-level cascading picker over a menu tree read from the JSON asset text/etesal.txt.
 * LoadDataFromAssets parses the asset with the recursive getMenu into menusArrayList, fills
 * spinner1 with the top-level titles and wires listeners so that each selection rebuilds the
 * adapter of the next spinner from the chosen node's children. A choice in spinner4 walks the four
 * selected positions down the tree into showItem, and showDetail writes that node's two texts into
 * the hokm and description views. Spinner positions double as child indices because titles are
 * always listed in child order.
 */
package ir.lanveto.amin_tools.tools.shakeyat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.MySpinnerColorAdapter;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.tools.shakeyat.helper.xmlMenus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EtesalActivity extends BaseActivity {

    /**
     * The four spinners form the cascade: spinner1 lists top-level nodes, and each later one lists
     * the children of the node picked in the spinner before it.
     */
    AppCompatSpinner spinner1;
    AppCompatSpinner spinner2;
    AppCompatSpinner spinner3;
    AppCompatSpinner spinner4;
    /**
     * Title lists backing the adapters of spinner1 to spinner4, replaced each time the level above
     * changes.
     */
    List sp1 ;
    List sp2 ;
    List sp3 ;
    List sp4 ;
    TextViewEx description;
    TextViewEx hokm;
    /**
     * Node whose texts showDetail displays; it starts as the first child of the first top-level
     * node and is replaced on each spinner4 selection.
     */
    xmlMenus showItem ;
    /**
     * Top-level nodes in asset order; spinner1 positions index straight into this list.
     */
    ArrayList<xmlMenus> menusArrayList = new ArrayList<>();

    ToolbarView toolbarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }


    public void init(){

        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        spinner3 = findViewById(R.id.spinner3);
        spinner4 = findViewById(R.id.spinner4);
        description = findViewById(R.id.description);
        hokm = findViewById(R.id.hokm);

        toolbarView = findViewById(R.id.toolbarView);

        initToolbar();

        // All JSON parsing happens before any adapter or listener is set, so a parse error is only
        // printed and the spinners stay empty.
        try {
            LoadDataFromAssets();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initToolbar() {

        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.etesal), R.color.etesal_toolbar_text, null);
        toolbarView.setToolbarBackgroundResource(R.color.etesal_toolbar);
        toolbarView.setToolbarItemLeft1(UiUtils.isRTLLang() ? R.mipmap.ic_question_rtl : R.mipmap.ic_question_ltr, getString(R.string.tools_raqat_number_message_ic_question), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help icon looks up this screen's Tools record by its class name and passes
                // it to the introduction dialog.
                DataBase dataBase = new DataBase(getApplicationContext());
                Tools tools = dataBase.getToolsFromActNameAndBundle(EtesalActivity.class.getName(), null);
                UiUtils.showItroductonDialog(EtesalActivity.this, tools);
            }
        });

    }

    public void LoadDataFromAssets() throws JSONException {

        String json = null;

        json = UiUtils.readTextFromAssets(EtesalActivity.this, "text/etesal.txt");

        final JSONArray jsonArray = new JSONArray(json);

        // Each array element becomes one top-level node, with its nested menus built by getMenu.
        for (int i=0 ; i< jsonArray.length(); i++){
            xmlMenus m = getMenu(jsonArray.getJSONObject(i));
            menusArrayList.add(m);
        }

        // initial first text to show
        if (menusArrayList.size() > 0) {
            showItem = menusArrayList.get(0).getSubMenus().get(0);
        }

        List<String> spinnerArray1 =  new ArrayList<String>();

        for (int i = 0; i < menusArrayList.size(); i++) {
            spinnerArray1.add(menusArrayList.get(i) .getTitle());
        }

        sp1 =  spinnerArray1 ;

        MySpinnerColorAdapter adapter = new MySpinnerColorAdapter(
                EtesalActivity.this, R.layout.sppiner_item,getResources().getColor(R.color.etesal_text_title),
                sp1

        );
        spinner1.setAdapter(adapter);

        // Once spinner1 has its adapter, its selection callback fills spinner2, whose callback
        // fills spinner3, and so on, so each level is rebuilt only after the level above has a
        // selection.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                firstSpinnerSelected();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                secSpinnerSelected();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                thSpinnerSelected();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int g1 = spinner1.getSelectedItemPosition();
                int g2 = spinner2.getSelectedItemPosition();
                int g3 = spinner3.getSelectedItemPosition();
                int g4 = spinner4.getSelectedItemPosition();
                // Walks the tree by the four selected positions: for positions 1, 0, 2, 0 it takes
                // top node 1, its child 0, that node's child 2, then child 0 of that. Every path
                // in the asset therefore has to reach four levels.
                showItem = menusArrayList.get(g1).getSubMenus().get(g2).getSubMenus().get(g3).getSubMenus().get(g4);

                showDetail();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Builds one node from a JSON object: title sets the title, hokm goes to text1, edame to
     * text2, and each object in menu becomes a child through recursion, in array order. Absent
     * keys are left unset. For {"title":"A","menu":[{"title":"B"}]} the result is node A with a
     * single child B.
     */
    public xmlMenus getMenu(JSONObject obj) throws JSONException {

        xmlMenus mm = new xmlMenus ();

        if (obj.has("title")) {
            mm.setTitle(obj.getString("title"));
        }

        if (obj.has("hokm")) {
            mm.setText1(obj.getString("hokm"));
        }

        if (obj.has("edame")) {
            mm.setText2(obj.getString("edame"));
        }

        if (obj.has("menu")) {
            JSONArray itemMm = obj.getJSONArray("menu");
            for (int i = 0; i < itemMm.length(); i++) {
                xmlMenus m = getMenu(itemMm.getJSONObject(i));
                mm.addToMenus(m);
            }
        }

        return mm;
    }

    /**
     * Rebuilds spinner2 from the children of the top node chosen in spinner1; spinner3 and
     * spinner4 are refreshed only through the later callbacks.
     */
    public void firstSpinnerSelected(){

        int i1 = spinner1.getSelectedItemPosition();

        xmlMenus m = menusArrayList.get(i1);

        sp2 = this.getSpinnerTitles(m);

        MySpinnerColorAdapter adapter2 = new MySpinnerColorAdapter(
                EtesalActivity.this, R.layout.sppiner_item,getResources().getColor(R.color.etesal_text_title),
                sp2

        );
        spinner2.setAdapter(adapter2);


    }

    /**
     * One level lower: the children of the chosen second-level node fill spinner3.
     */
    public void secSpinnerSelected(){
        int i1 = spinner1.getSelectedItemPosition();
        int i2 = spinner2.getSelectedItemPosition();

        xmlMenus m = menusArrayList.get(i1).getSubMenus().get(i2) ;

        sp3 = this.getSpinnerTitles(m);

        MySpinnerColorAdapter adapter3 = new MySpinnerColorAdapter(
                EtesalActivity.this, R.layout.sppiner_item,getResources().getColor(R.color.etesal_text_title),
                sp3
        );
        spinner3.setAdapter(adapter3);
    }

    /**
     * Resolves three positions to a third-level node whose children become the entries of
     * spinner4.
     */
    public void thSpinnerSelected(){
        int i1 = spinner1.getSelectedItemPosition();
        int i2 = spinner2.getSelectedItemPosition();
        int i3 = spinner3.getSelectedItemPosition();

        xmlMenus m = menusArrayList.get(i1).getSubMenus().get(i2).getSubMenus().get(i3) ;

        sp4 = this.getSpinnerTitles(m);

        MySpinnerColorAdapter adapter4 = new MySpinnerColorAdapter(
                EtesalActivity.this, R.layout.sppiner_item,getResources().getColor(R.color.etesal_text_title),
                sp4
        );
        spinner4.setAdapter(adapter4);
    }

    /**
     * Collects the titles of m's direct children in order, so a position in the resulting spinner
     * is also the child index used by the lookups above.
     */
    public ArrayList<String> getSpinnerTitles(xmlMenus m){
        ArrayList<String> ret = new ArrayList<>();
        for (int i =0 ; i<m.getSubMenus().size() ; i++) {
            ret.add(m.getSubMenus().get(i).getTitle());
        }
        return ret ;
    }

    public void showDetail(){

        hokm.setText(showItem.getText1());
        description.setText( showItem.getText2());

        // The tazakor view is shown only when the second text has non-whitespace content; null,
        // empty or blank text hides it.
        if (showItem.getText2() == null || showItem.getText2().trim().isEmpty()) {
            findViewById(R.id.tazakor).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.tazakor).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Supplies this screen's layout resource through the BaseActivity hook.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_etesal;
    }
}
