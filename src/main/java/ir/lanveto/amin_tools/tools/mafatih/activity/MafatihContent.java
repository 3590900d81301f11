/*
 * Shows one Mafatih text as a scrolling list of items loaded from MafatihDB; the text's id arrives
 * inside a JSON string extra. The activity also remembers a reading position for each text.
 * onCreate parses the id, loads the items and the saved position, and then sets up the toolbar.
 * The bookmark button stores the first visible item, or -1 to clear it. A saved position of 0 or
 * more scrolls the list there and shows the bookmark as on. Day or night backgrounds follow a
 * preference and are reapplied when the settings dialog closes, and the adapter rebinds to
 * recolour its text.
 */
package ir.lanveto.amin_tools.tools.mafatih.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.MafatihDB;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ChangeFontView;
import ir.lanveto.amin_tools.pub.view.DisplaySettingView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.mafatih.views.SettingMafatihView;

import org.json.JSONException;
import org.json.JSONObject;

public class MafatihContent extends BaseActivity {
    Context mContext;
    DataBase mDataBase;

    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    MafatihContentAdapter mafatihContentAdapter;
    MafatihDB mafatihDB;
    /**
     * Most recently opened dialog. Each show method overwrites it, and the save buttons dismiss
     * whichever dialog it refers to when they are clicked.
     */
    Dialog mDialog;
    /**
     * Text id read from the extra's id key. It must be numeric, because onCreate parses it as an
     * int.
     */
    String contentID = "";
    /**
     * True when a saved position exists or the user turns the bookmark on; it picks the bookmark
     * icon.
     */
    boolean isBookmarked = false;
    ToolbarView toolbarView;

    RelativeLayout rlMafatihBack, rlMafatihBackColor;
    ImageView imgMafatihBack;

    Tools mTools;

    PrefManager prefManager;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_mafatih_content;
    }

    /**
     * Re-applies keep-screen-on each time the screen returns, so a preference changed in the
     * meantime takes effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
        handleDisplayOn();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        prefManager = new PrefManager(this);

        handleDisplayOn();
        // The extra is a JSON object string. The same raw string also identifies the tool record
        // below.
        String jsonString = getIntent().getStringExtra("tools_bundle_key");
        Log.d("json mafatih", jsonString);

        // A malformed string is only logged, which leaves contentID at its initial value.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("id"))
                contentID = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRecyclerView = findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(this);

        rlMafatihBack = findViewById(R.id.rlMafatihBack);
        imgMafatihBack = findViewById(R.id.imgMafatihBack);
        rlMafatihBackColor = findViewById(R.id.rlMafatihBackColor);

        mafatihDB = MafatihDB.getInstance(this);
        mDataBase = DataBase.getInstance(this);
        // Looks up the tool record by this activity's class name plus the exact extra string. Its
        // name becomes the toolbar title.
        mTools = mDataBase.getToolsFromActNameAndBundle(MafatihContent.class.getName() , jsonString);
        mafatihContentAdapter = new MafatihContentAdapter(this, mafatihDB.getMafatihToolContent(contentID));

        // parseInt needs a numeric contentID; an extra without a usable id throws
        // NumberFormatException here. A stored position of -1 means no bookmark; a value such as
        // 12 marks the bookmark as set and opens the list at item 12.
        int lastPosition = mafatihDB.getLastPosition(Integer.parseInt(contentID));
        if (lastPosition >= 0) {
            isBookmarked = true;
            // The layout manager keeps this as a pending scroll and applies it at its first
            // layout, after it is attached below.
            mLayoutManager.scrollToPosition(lastPosition);
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mafatihContentAdapter);

        // Runs after isBookmarked is known, so the toolbar shows the right icon, and after mTools
        // is loaded, so the title is available.
        initToolbar();
        initBackground();
    }

    /**
     * Chooses day or night drawables from the preference. It also runs when the settings dialog
     * closes, and asks the adapter to rebind so item text colours follow the same mode.
     */
    private void initBackground(){
        if (!prefManager.getMafatihNightMode()) {
            imgMafatihBack.setBackgroundResource(R.drawable.mafatih_content_tarh_day);
            rlMafatihBack.setBackgroundResource(R.drawable.mafatih_nine);
            rlMafatihBackColor.setBackgroundResource(R.drawable.gradient_mafatih_content_background);
        }else {
            imgMafatihBack.setBackgroundResource(R.drawable.mafatih_content_tarh_night);
            rlMafatihBack.setBackgroundResource(R.drawable.mafatih_nine_night);
            rlMafatihBackColor.setBackgroundResource(R.drawable.gradient_night_ok_content_background);
        }

        if (mafatihContentAdapter != null)
            mafatihContentAdapter.notifyDataSetChanged();
    }
    /**
     * Applies the keep-screen-on preference, creating PrefManager first if it does not exist yet.
     */
    private void handleDisplayOn() {
        if (prefManager == null)
            prefManager = new PrefManager(MafatihContent.this);

        UiUtils.handleDisplayKeepScreenOn(this, prefManager.isKeepDisplayOn(), false);
    }

    private void initToolbar() {
        View.OnClickListener onClickListenerSetting = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingFragment();
            }
        };
        // Toggles the bookmark. It stores the first visible item position (for example 7 when item
        // 7 is at the top) or -1 to clear it, updates the icon and shows a toast.
        View.OnClickListener onClickListenerBookmark = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isBookmarked = !isBookmarked;
                int icResorce = isBookmarked ? R.mipmap.ic_save_last_read_on : R.mipmap.ic_save_last_read_off;
                // The toolbar item is set again with the new icon, passing this same listener so
                // later taps keep toggling.
                toolbarView.setToolbarItemLeft1(icResorce,
                        getString(R.string.mafatih_content_fragment_ic_hint_bookmark), this);
                String message = isBookmarked ? getResources().getString(R.string.mafatih_content_fragment_bookmark_set) : getResources().getString(R.string.mafatih_content_fragment_bookmark_unset);
                UiUtils.makeShortToast(MafatihContent.this.mContext, message).show();

                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                mafatihDB.setLastPosition(contentID, isBookmarked ? firstVisibleItem : -1);
            }
        };

        // Set Toolbar
        toolbarView = findViewById(R.id.toolbarView);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_mafatih);
        UiUtils.setStatusBar(this, getResources().getColor(R.color.mafatih_gradient_color2));
        toolbarView.setToolbarCenterTitle(mTools.getName(), R.color.tools_mafatih_content_toolbar_text_color, null);
        toolbarView.setToolbarItemRight1(R.mipmap.ic_setting, getString(R.string.my_tools_fragment_ic_hint_setting), onClickListenerSetting);

        toolbarView.setToolbarItemLeft1(isBookmarked ? R.mipmap.ic_save_last_read_on : R.mipmap.ic_save_last_read_off,
                getString(R.string.mafatih_content_fragment_ic_hint_bookmark), onClickListenerBookmark);
    }

    /**
     * Opens a settings dialog that fills the display, with its own toolbar and a
     * SettingMafatihView. Closing it reapplies the backgrounds through initBackground, so a
     * night-mode change shows at once.
     */
    public void showSettingFragment() {
        mDialog = new Dialog(MafatihContent.this);
        mDialog.getWindow();

        // A window feature must be requested before setContentView, so this order cannot change.
        // The transparent background leaves all drawing to the layout.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mDialog.setContentView(R.layout.dialog_mafatih_setting);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // The root view is sized in raw pixels to the full display, so the dialog covers it.
        int screenW = d.getWidth();
        int screenH = d.getHeight();
        FrameLayout.LayoutParams rootLayoutParam = new FrameLayout.LayoutParams(screenW,
                screenH);
        mDialog.findViewById(R.id.root).setLayoutParams(rootLayoutParam);

        ToolbarView toolbarView = new ToolbarView(this);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);
        // While the dialog is open, the status bar takes the settings colour instead of the
        // Mafatih one.
        UiUtils.setStatusBar(this, getResources().getColor(R.color.setting_gradient_color1));
        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.my_tools_fragment_ic_hint_setting), 0, null);

        SettingMafatihView SettingsFragment = new SettingMafatihView(this);
        SettingsFragment.setActivity(this);

        LinearLayout mLinearLayout = mDialog.findViewById(R.id.root);
        mLinearLayout.addView(toolbarView);
        mLinearLayout.addView(SettingsFragment);

        mDialog.show();

        // A listener set after show still fires on any later dismissal, so closing the dialog
        // always reaches initBackground.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initBackground();
            }
        });
    }

    /**
     * Opens a font dialog like the settings one, but 64 pixels shorter than the display. Its views
     * go into lnRoot, and only the save button calls saveSetting before dismissing.
     */
    public void showFontFragment() {
        mDialog = new Dialog(MafatihContent.this);
        mDialog.getWindow();

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mDialog.setContentView(R.layout.dialog_mafatih_font_setting);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        int screenW = d.getWidth();
        // 64 is subtracted in raw pixels, not density-independent units, so the visible gap varies
        // with screen density.
        int screenH = d.getHeight() - 64;
        FrameLayout.LayoutParams rootLayoutParam = new FrameLayout.LayoutParams(screenW,
                screenH);
        mDialog.findViewById(R.id.root).setLayoutParams(rootLayoutParam);

        ToolbarView toolbarView = new ToolbarView(this);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);
        UiUtils.setStatusBar(this, getResources().getColor(R.color.setting_gradient_color1));
        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.setting_all_menu_item_1), 0, null);

        final ChangeFontView changeFontView = new ChangeFontView(this);

        LinearLayout mLinearLayout = mDialog.findViewById(R.id.lnRoot);
        mLinearLayout.addView(toolbarView);
        mLinearLayout.addView(changeFontView);

        // Closing the dialog any other way skips saveSetting.
        View view = mDialog.findViewById(R.id.btnSave);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFontView.saveSetting();
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Uses the same dialog layout, size and title as the font dialog, but hosts a
     * DisplaySettingView whose saveSetting runs on save.
     */
    public void showDisplayFragment() {
        mDialog = new Dialog(MafatihContent.this);
        mDialog.getWindow();

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mDialog.setContentView(R.layout.dialog_mafatih_font_setting);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        int screenW = d.getWidth();
        int screenH = d.getHeight() - 64;
        FrameLayout.LayoutParams rootLayoutParam = new FrameLayout.LayoutParams(screenW,
                screenH);
        mDialog.findViewById(R.id.root).setLayoutParams(rootLayoutParam);

        ToolbarView toolbarView = new ToolbarView(this);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);
        UiUtils.setStatusBar(this, getResources().getColor(R.color.setting_gradient_color1));
        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.setting_all_menu_item_1), 0, null);

        final DisplaySettingView changeFontView = new DisplaySettingView(this);

        LinearLayout mLinearLayout = mDialog.findViewById(R.id.lnRoot);
        mLinearLayout.addView(toolbarView);

        mLinearLayout.addView(changeFontView);

        // As in the font dialog, only this button calls saveSetting; any other way of closing
        // skips it.
        View view = mDialog.findViewById(R.id.btnSave);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFontView.saveSetting();
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }
}
