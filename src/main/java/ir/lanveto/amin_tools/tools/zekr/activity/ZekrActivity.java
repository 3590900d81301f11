/*
 * Hosts the zekr screens and feeds them shake and volume-key input. On first creation it reads an
 * optional JSON bundle from the intent extras: an id of 0 shows ZekrMainFragment, any other id
 * loads that Zekr from the database and shows a ZekrFragment for it. Each new fragment pushes the
 * current one onto the base class back stack, and a back press pops from that stack before falling
 * back to the default behaviour. The static detactShake and detactVolume flags decide whether
 * shakes and volume keys are posted on the EventBus as Events.Shake and Events.KeyEvent.
 */
package ir.lanveto.amin_tools.tools.zekr.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.tbouron.shakedetector.library.ShakeDetector;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.fragment.ToolsIntroductionFragment;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.db.model.ZekrType;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.interfaces.AddFragmentToBackStak;
import ir.lanveto.amin_tools.pub.interfaces.onToolIntroduction;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.tools.zekr.fragment.ZekrFragment;
import ir.lanveto.amin_tools.tools.zekr.fragment.ZekrMainFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ZekrActivity extends BaseActivity implements AddFragmentToBackStak, onToolIntroduction {
    private static final String STATE_CURRENT_TAB_ID = "current_tab_id";
    /**
     * Tab id that selects the main fragment; ZekrID starts at the same value.
     */
    private int MAIN_TAB_ID = 0;
    /**
     * Stays 0 unless the intent JSON has both id and type, so a missing or unreadable bundle opens
     * the main fragment.
     */
    private int ZekrID = 0;
    DataBase mDataBase;
    private Zekr mZekr;
    private ZekrType mType;

    private Fragment curFragment;
    private int curTabId;

    /**
     * Static, so their values are shared by every instance and survive recreation of this
     * activity; they are read on each shake and key event.
     */
    public static boolean detactShake;
    public static boolean detactVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataBase = DataBase.getInstance(ZekrActivity.this);
        // On recreation the fragment manager restores the shown fragment, so a first fragment is
        // built only when there is no saved state.
        if (savedInstanceState == null) {
            if (getIntent().getExtras() != null && getIntent().getExtras().get("tools_bundle_key") != null) {
                final String bundle = getIntent().getExtras().getString("tools_bundle_key", "");
                // Both an empty string and the text "null" count as no bundle; for example a
                // bundle with "id" 5 and "type" 1 sets ZekrID to 5 and converts 1 through
                // Zekr.ConvertType.
                if (bundle != null && !bundle.equals("") && !bundle.equals("null")) {
                    try {
                        final JSONObject jsonObject = new JSONObject(bundle);
                        // Both keys are required; a bundle with only "id" leaves ZekrID at 0.
                        if (jsonObject.has("id") && jsonObject.has("type")) {
                            ZekrID = jsonObject.getInt("id");
                            mType = Zekr.ConvertType(jsonObject.getInt("type"));


                        }
                    } catch (JSONException e) {
                        // A parse failure leaves ZekrID at 0, so the main fragment is shown.
                        e.printStackTrace();
                    }
                }
            }
            Fragment fragment = rootTabFragment(ZekrID);

            showFragment(fragment);
        }


        // Shakes that come in while detactShake is false are dropped.
        ShakeDetector.create(this, new ShakeDetector.OnShakeListener() {
            @Override
            public void OnShake() {
                if (detactShake) {
                    EventBus.getDefault().post(new Events.Shake(true));
                }
            }
        });
        ShakeDetector.updateConfiguration(1.5f, 1);
        UiUtils.freeRom();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // With the flag on, both the down and up events of a volume key are consumed, so the
        // system volume does not change, but only the down event posts, giving one event per
        // press.
        if (detactVolume) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (action == KeyEvent.ACTION_DOWN) {
                        EventBus.getDefault().post(new Events.KeyEvent(KeyEvent.KEYCODE_VOLUME_UP));
                    }
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (action == KeyEvent.ACTION_DOWN) {
                        EventBus.getDefault().post(new Events.KeyEvent(KeyEvent.KEYCODE_VOLUME_DOWN));
                    }
                    return true;

            }
            // Every key other than the two volume keys goes through normal handling.
            return super.dispatchKeyEvent(event);

        } else {
            return super.dispatchKeyEvent(event);
        }

    }


    /**
     * Each call builds a new fragment; for a non-zero id it also reads the Zekr from the database
     * and overwrites mZekr.
     */
    private Fragment rootTabFragment(int tabId) {
        if (tabId == MAIN_TAB_ID)
            return ZekrMainFragment.newInstance();

        // Reads by the ZekrID field, not by tabId, so tabId only chooses which branch runs.
        mZekr = mDataBase.getZekr(ZekrID, mType);
        return ZekrFragment.newInstance(mZekr);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // The restored fragment is read back from R.id.zekr_content, the container this activity
        // replaces into.
        curFragment = getSupportFragmentManager().findFragmentById(R.id.zekr_content);
        curTabId = state.getInt(STATE_CURRENT_TAB_ID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_TAB_ID, curTabId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {

        // The pair holds the tab id and the fragment that were pushed together; null means the
        // stack is empty and the default back handling runs.
        Pair<Integer, Fragment> fragmentPair = popFragmentFromBackStack();
        if (fragmentPair != null) {
            backTo(fragmentPair.first, fragmentPair.second);
        } else {
            super.onBackPressed();
        }

    }

    public void showFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    public void showFragment(Fragment fragment, boolean shouldAdd) {
        if (curFragment != null && shouldAdd) {
            if (curFragment instanceof ZekrFragment) {
                // The counter of a ZekrFragment is written into its own arguments before it is
                // pushed, so the count is still there when the fragment is shown again from the
                // back stack.
                curFragment.getArguments().putInt("count", ((ZekrFragment) curFragment).getCount());
            }
            pushFragmentToBackStack(curTabId, curFragment);
        }
        replaceFragment(fragment);
    }

    private void backTo(int tabId, Fragment fragment) {
        if (tabId != curTabId) {
            curTabId = tabId;

        }

        replaceFragment(fragment);

        FragmentManager fm = getSupportFragmentManager();
        // Runs the replace at once, unlike showFragment, so the popped fragment is in place before
        // the back press returns.
        fm.executePendingTransactions();
    }

    private void backToRoot() {
        if (isRootTabFragment(curFragment, (curTabId))) {
            return;
        }

        resetBackStackToRoot(curTabId);
        Fragment fragment = popFragmentFromBackStack(curTabId);
        backTo(curTabId, fragment);
    }

    private boolean isRootTabFragment(Fragment fragment, int tabId) {
        Class fragmentClass = fragment.getClass();
        Class rootClass = rootTabFragment(tabId).getClass();
        return fragmentClass == rootClass;
    }

    private void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.zekr_content, fragment);
        transaction.commitAllowingStateLoss();

        // curFragment is updated right away even though the commit runs later.
        curFragment = fragment;
    }

    @Override
    public void AddFragmentToBackStak(Fragment fragment) {
        showFragment(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume and stopped in onStop, so shake detection ends once the activity
        // is no longer visible; onDestroy then releases the detector.
        ShakeDetector.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ShakeDetector.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShakeDetector.destroy();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_zekr;
    }

    @Override
    public void onOpenToolIntroduction(Tools tools) {
        // On the first open the new flag is cleared and saved to the database before the
        // introduction is shown.
        if (tools.getIsNew()) {
            tools.setIsNew(false);
            DataBase.getInstance(this).updateTools(tools);
        }
        Bundle mBundle = new Bundle();
        mBundle.putString("tool_id", tools.getID() + "");
        final Fragment fragment = ToolsIntroductionFragment.newInstance();
        fragment.setArguments(mBundle);
        // The introduction is shown as a pushed fragment, so a back press returns to the screen
        // that opened it.
        showFragment(fragment);
    }
}
