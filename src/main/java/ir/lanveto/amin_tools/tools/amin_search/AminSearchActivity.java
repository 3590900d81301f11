/*
 * Opens a fixed search page in a Custom Tab tinted with this tool's toolbar color, then finishes
 * straight away, so the activity shows no screen of its own.
 */
package ir.lanveto.amin_tools.tools.amin_search;

import android.os.Bundle;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.utils.UiUtils;

public class AminSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiUtils.openUrlWithCustomTabsIntent(this, "http://lookup.example", R.color.tools_amin_search_toolbar_color);
        finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return 0;
    }
}
