/*
 * Shows a cascading picker over a menu tree read from the JSON asset text/shakeyat.txt, using
 * three spinners where the third may be hidden. LoadDataFromAssets parses the asset recursively
 * through getMenu into menusArrayList and fills shakType with the top-level titles. A shakType
 * selection fills prayType. A prayType selection either fills type or, when the chosen node has no
 * children, displays that node at once. A type selection resolves all three positions into
 * showItem, and showDetail writes its two texts into the hokm and description views.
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

public class ShakeyatActivity extends BaseActivity {

    ToolbarView toolbarView;

    /**
     * Levels of the cascade: shakType lists top-level nodes, prayType lists the children of the
     * chosen one, and type lists the children of the chosen second-level node.
     */
    AppCompatSpinner shakType;
    AppCompatSpinner prayType;
    AppCompatSpinner type;
    List sp1 ;
    List sp2 ;
    List sp3 ;
    TextViewEx description;
    TextViewEx hokm;
    /**
     * Node currently displayed; it starts as the first child of the first top-level node and is
     * later set by secSpinnerSelected for childless nodes or by the type listener.
     */
    xmlMenus showItem ;

    /**
     * Top-level nodes in asset order, indexed directly by shakType positions.
     */
    ArrayList<xmlMenus> menusArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }


    public void init(){

        shakType = findViewById(R.id.shak_type);
        prayType = findViewById(R.id.pray_type);
        type = findViewById(R.id.type);
        description = findViewById(R.id.description);
        hokm = findViewById(R.id.hokm);
        toolbarView = findViewById(R.id.toolbarView);

        initToolbar();

        // Parsing finishes before any adapter is set, so a JSON error is only printed and all
        // three spinners stay empty.
        try {
            LoadDataFromAssets();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initToolbar() {

        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.shakeyat), R.color.shakeyat_toolbar_text, null);
        toolbarView.setToolbarBackgroundResource(R.color.etesal_toolbar);
        toolbarView.setToolbarItemLeft1(UiUtils.isRTLLang() ? R.mipmap.ic_question_rtl : R.mipmap.ic_question_ltr, getString(R.string.tools_raqat_number_message_ic_question), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help icon fetches this screen's Tools record by class name and opens the
                // introduction dialog with it.
                DataBase dataBase = new DataBase(getApplicationContext());
                Tools tools = dataBase.getToolsFromActNameAndBundle(ShakeyatActivity.class.getName(), null);
                UiUtils.showItroductonDialog(ShakeyatActivity.this, tools);
            }
        });

    }


    public void LoadDataFromAssets() throws JSONException {

        String json = null;

        json = UiUtils.readTextFromAssets(this, "text/shakeyat.txt");

        final JSONArray jsonArray = new JSONArray(json);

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
                ShakeyatActivity.this, R.layout.sppiner_item,getResources().getColor(R.color.etesal_text_title),
                sp1

        );
        shakType.setAdapter(adapter);

        // Each listener rebuilds the level below from the current selections, so filling shakType
        // leads on through prayType to type.
        shakType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                firstSpinnerSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        prayType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                secSpinnerSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int g1 = shakType.getSelectedItemPosition();
                int g2 = prayType.getSelectedItemPosition();
                int g3 = type.getSelectedItemPosition();

                // For positions 2, 1, 0 this picks top node 2, its child 1 and that node's first
                // child.
                showItem = menusArrayList.get(g1).getSubMenus().get(g2).getSubMenus().get(g3);

                showDetail();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Builds one node: title sets the title, hokm sets text1, rahnama sets text2, and each menu
     * entry becomes a child through recursion in array order. Absent keys are left unset.
     */
    public xmlMenus getMenu(JSONObject obj) throws JSONException {

        xmlMenus mm = new xmlMenus ();

        if (obj.has("title")) {
            mm.setTitle(obj.getString("title"));
        }

        if (obj.has("hokm")) {
            mm.setText1(obj.getString("hokm"));
        }

        if (obj.has("rahnama")) {
            mm.setText2(obj.getString("rahnama"));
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
     * Refills prayType from the children of the top node chosen in shakType.
     */
    public void firstSpinnerSelected(){

        int i1 = shakType.getSelectedItemPosition();

        xmlMenus m = menusArrayList.get(i1);

        sp2 = this.getSpinnerTitles(m);

        MySpinnerColorAdapter adapter2 = new MySpinnerColorAdapter(
                ShakeyatActivity.this, R.layout.sppiner_item,getResources().getColor(R.color.etesal_text_title),
                sp2

        );
        prayType.setAdapter(adapter2);


    }

    public void secSpinnerSelected(){
        int i1 = shakType.getSelectedItemPosition();
        int i2 = prayType.getSelectedItemPosition();

        xmlMenus m = menusArrayList.get(i1).getSubMenus().get(i2) ;

        // items without sub menus are shown directly and the third spinner is hidden
        if (m.getSubMenus() == null || m.getSubMenus().size() <= 0) {
            type.setVisibility(View.GONE);
            showItem = m ;
            showDetail();

        }
        else {
            // Otherwise the children fill type. It is made visible again because an earlier
            // childless choice may have hidden it, and the detail then waits for a type selection.
            sp3 = this.getSpinnerTitles(m);

            MySpinnerColorAdapter adapter3 = new MySpinnerColorAdapter(
                    ShakeyatActivity.this, R.layout.sppiner_item,getResources().getColor(R.color.etesal_text_title),
                    sp3
            );
            type.setAdapter(adapter3);
            type.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Lists the titles of m's direct children in order, so spinner positions match child indices.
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

        // A null, empty or blank second text hides the tazakor view; any other text shows it.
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
        return R.layout.activity_shakeyat;
    }
}
