/*
 * Keeps one screen in R.id.pray_fast_content and a stack of earlier screens through the inherited
 * pushFragmentToBackStack and popFragmentFromBackStack. Forward moves (showFast, showPray,
 * showSetting) push the current fragment and then replace it. Back pops one and replaces without
 * pushing. curFragment names the fragment last placed, so the next push saves the right one.
 */
package ir.lanveto.amin_tools.tools.pray_fast.activity;

import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.db.model.Pray;
import ir.lanveto.amin_tools.tools.pray_fast.fragment.FastFragment;
import ir.lanveto.amin_tools.tools.pray_fast.fragment.PrayFastMainFragment;
import ir.lanveto.amin_tools.tools.pray_fast.fragment.PrayFragment;
import ir.lanveto.amin_tools.tools.pray_fast.fragment.PrayFastSettingFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the qada and mustahab prayer and fast screens with one back stack. The extra
 * "tools_bundle_key" picks the first screen: {"viewKind":"vajeb"|"mostahab"} the main screen of
 * that kind, {"type":"pray"|"fast","kind":"vajeb"|"mostahab"} (a reminder's or shortcut's tool) the
 * list itself. Without it the vajeb main screen shows.
 */
public class PrayFastActivity extends BaseActivity {
    /**
     * Every screen goes on the stack under this one id.
     */
    private static final int MAIN_TAB_ID = 0;

    private Fragment curFragment;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_pray_fast;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager puts the shown fragment
        // back itself.
        if (savedInstanceState == null) {
            showFragment(rootFragment(getIntent().getStringExtra("tools_bundle_key")), false);
        }
    }

    private Fragment rootFragment(String bundle) {
        // An empty extra or the text "null" counts as absent.
        if (bundle != null && !bundle.equals("") && !bundle.equals("null")) {
            try {
                JSONObject jsonObject = new JSONObject(bundle);
                if (jsonObject.has("viewKind")) {
                    // Any viewKind but "mostahab", even an unknown one, opens the vajeb main
                    // screen.
                    return PrayFastMainFragment.newInstance(!"mostahab".equals(jsonObject.getString("viewKind")));
                }
                if (jsonObject.has("type") && jsonObject.has("kind")) {
                    // Unknown kinds read as vajeb, and any type but "fast" opens the prayer list,
                    // so {"type":"x","kind":"mostahab"} shows the mostahab prayers.
                    Pray.KindType kind = "mostahab".equals(jsonObject.getString("kind"))
                            ? Pray.KindType.mostahab : Pray.KindType.vajeb;
                    if ("fast".equals(jsonObject.getString("type")))
                        return FastFragment.newInstance(kind);
                    return PrayFragment.newInstance(kind);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached without the extra, with malformed JSON, or with neither key set.
        return PrayFastMainFragment.newInstance(true);
    }

    public void showFast(Pray.KindType kindType) {
        showFragment(FastFragment.newInstance(kindType), true);
    }

    public void showPray(Pray.KindType kindType) {
        showFragment(PrayFragment.newInstance(kindType), true);
    }

    public void showSetting() {
        showFragment(PrayFastSettingFragment.newInstance(), true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // curFragment is not kept in the saved state, so it is read back from the container.
        // Without this, the next forward move would not push the restored screen.
        curFragment = getSupportFragmentManager().findFragmentById(R.id.pray_fast_content);
    }

    /**
     * Back shows the screen this one was opened from; on the first screen it leaves as
     * BaseActivity does.
     */
    @Override
    public void onBackPressed() {
        Pair<Integer, Fragment> fragmentPair = popFragmentFromBackStack();
        if (fragmentPair != null) {
            // replaceFragment, not showFragment, so the popped screen is not pushed again.
            // Executing at once leaves the new fragment in place before back returns.
            replaceFragment(fragmentPair.second);
            getSupportFragmentManager().executePendingTransactions();
        } else {
            super.onBackPressed();
        }
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        // Nothing is pushed for the first screen, whose curFragment is still null, or when the
        // caller asks for no push.
        if (curFragment != null && addToBackStack) {
            pushFragmentToBackStack(MAIN_TAB_ID, curFragment);
        }
        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.pray_fast_content, fragment);
        // Allowing state loss lets a move run after the state is saved without an exception.
        transaction.commitAllowingStateLoss();
        curFragment = fragment;
    }
}
