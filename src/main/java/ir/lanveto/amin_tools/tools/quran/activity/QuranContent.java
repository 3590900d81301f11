/*
 * Shows one Quran content entry as a scrolling list with a bookmark toggle, a settings dialog and
 * an audio player view. onCreate runs a fixed order: initData reads the content id from the JSON
 * intent extra and loads the tool record, initToolbar and initBackground style the screen,
 * initList loads the rows from MafatihDB and jumps to the saved position, and initPlayer wires the
 * player to that same list. The saved position in MafatihDB is the shared bookmark state: a value
 * of 0 or more means bookmarked, -1 means none. The font and display dialogs rebuild the adapter
 * after saving, and the settings dialog reapplies the background when it closes.
 */
package ir.lanveto.amin_tools.tools.quran.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import ir.lanveto.amin_tools.pub.interfaces.onToolIntroduction;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.ChangeFontView;
import ir.lanveto.amin_tools.pub.view.DisplaySettingView;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.tools.quran.views.PlayerQuranView;
import ir.lanveto.amin_tools.tools.quran.views.SettingQuranView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class QuranContent extends BaseActivity implements onToolIntroduction {
    ToolbarView toolbarView;

    DataBase mDataBase;
    MafatihDB mafatihDB;
    RecyclerView mRecyclerView;
    Context mContext;
    /**
     * Stays empty unless initData finds a "value" key; getPositionFromDB later runs
     * Integer.parseInt on it, so by then it must hold a number.
     */
    String contentID = "";
    Tools mTools;
    LinearLayoutManager mLayoutManager;
    QuranContentAdapter quranContentAdapter;
    PlayerQuranView playerQuranView;
    /**
     * Holds the most recently opened dialog; each show method overwrites it, so a save button
     * dismisses whichever dialog this field points to at that moment.
     */
    Dialog mDialog;
    PrefManager prefManager;

    RelativeLayout rlQuranBack, rlQuranBackColor;
    ImageView imgQuranBack;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_quran_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        mRecyclerView = findViewById(R.id.list);
        // One layout manager serves the whole activity: initList, refreshDisplay, the bookmark
        // button and the player all read or set positions through it.
        mLayoutManager = new LinearLayoutManager(this);

        rlQuranBack = findViewById(R.id.rlQuranBack);
        imgQuranBack = findViewById(R.id.imgQuranBack);
        rlQuranBackColor = findViewById(R.id.rlQuranBackColor);

        // Order matters: initData sets contentID and mTools, which the toolbar, list and player
        // read, and initList must run before initPlayer so the list already has its layout manager
        // and adapter.
        initData();
        initToolbar();
        initBackground();

        initList();
        initPlayer();

    }

    private void initData() {
        prefManager = new PrefManager(mContext);
        mafatihDB = MafatihDB.getInstance(this);
        mDataBase = DataBase.getInstance(this);

        // The extra is a JSON string; malformed JSON is only logged and leaves contentID empty.
        String bundle = getIntent().getStringExtra("tools_bundle_key");
        try {
            JSONObject jsonObject = new JSONObject(bundle);
            if (jsonObject.has("value"))
                contentID = jsonObject.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The tool record is found by this class name plus the raw bundle string; its name becomes
        // the toolbar title and it is passed to the introduction dialog.
        mTools = mDataBase.getToolsFromActNameAndBundle(QuranContent.class.getName(), bundle);
    }

    private void initList() {
        // The besmelah flag is false only when contentID is "9"; the adapter copies the rows it is
        // given.
        quranContentAdapter = new QuranContentAdapter(this, mafatihDB.getQuranContent(contentID), !contentID.equals("9"));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(quranContentAdapter);
        // A negative stored position means no bookmark, so the list stays at the top; a stored 30,
        // for example, opens the list scrolled to row 30.
        if (getPositionFromDB() >= 0)
            mLayoutManager.scrollToPosition(getPositionFromDB());
    }

    public boolean isBookmarked() {
        return getPositionFromDB() >= 0;
    }

    private int getPositionFromDB() {
        // The id is stored as a string but looked up as an int here.
        return mafatihDB.getLastPosition(Integer.parseInt(contentID));
    }

    private void initBackground() {

        // The night-mode preference picks matching day or night drawables for all three background
        // layers.
        if (!prefManager.isQuranNightMode()) {
            rlQuranBack.setBackgroundResource(R.drawable.mafatih_nine);
            rlQuranBackColor.setBackgroundResource(R.drawable.gradient_quran_content_background);
            imgQuranBack.setBackgroundResource(R.drawable.mafatih_content_tarh_day);
        } else {
            rlQuranBack.setBackgroundResource(R.drawable.mafatih_nine_night);
            rlQuranBackColor.setBackgroundResource(R.drawable.gradient_night_ok_content_background);
            imgQuranBack.setBackgroundResource(R.drawable.mafatih_content_tarh_night);
        }

        // On the first call from onCreate the adapter is still null because initList runs
        // afterwards; on later calls, such as after the settings dialog closes, redrawing the rows
        // lets the header switch its day or night image.
        if (quranContentAdapter != null)
            quranContentAdapter.notifyDataSetChanged();
    }

    private void initPlayer() {
        // The reciter names and folder names are read from resources and passed side by side to
        // the player.
        ArrayList<String> quran_item_list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.qhari_names)));
        ArrayList<String> foldername_item_list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.qhari_folders)));
        playerQuranView = findViewById(R.id.playerQuranView);
        // The player gets the verse count for this content and the bookmarked row as its start, or
        // -1 when nothing is saved.
        playerQuranView.SetData(QuranContent.this, contentID, mafatihDB.getQuranAyeCount(contentID), isBookmarked() ? getPositionFromDB() : -1, quran_item_list, foldername_item_list);
        playerQuranView.scrollToPosition(mRecyclerView, mLayoutManager);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the player however the activity is destroyed, including the back path.
        playerQuranView.release();
        super.onDestroy();
    }

    private void initToolbar() {

        View.OnClickListener bookmarkListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the bookmark: clearing writes -1, setting stores the first visible row.
                if (isBookmarked())
                    mafatihDB.setLastPosition(contentID, -1);
                else
                    mafatihDB.setLastPosition(contentID, getPositionFromList());

                // The state is read back from the database after the write, so the icon and toast
                // show what was actually stored.
                toolbarView.setToolbarItemLeft2(
                        isBookmarked() ? R.mipmap.ic_save_last_read_on : R.mipmap.ic_save_last_read_off,
                        getString(R.string.mafatih_content_fragment_ic_hint_bookmark), this);
                String msg = isBookmarked() ?
                        getResources().getString(R.string.mafatih_content_fragment_bookmark_set)
                        : getResources().getString(R.string.mafatih_content_fragment_bookmark_unset);

                UiUtils.makeShortToast(mContext, msg).show();
            }
        };

        View.OnClickListener settingListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingFragment();
            }
        };

        View.OnClickListener introductionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenToolIntroduction(mTools);
            }
        };
        toolbarView = findViewById(R.id.toolbarView);

        // Toolbar properties.
        toolbarView.setToolbarBackgroundResource(R.color.tools_quran_content_toolbar_color);
        // The status bar takes the same colour as the toolbar.
        UiUtils.setStatusBar(this, getResources().getColor(R.color.tools_quran_content_toolbar_color));

        toolbarView.setToolbarCenterTitle(mTools.getName(), R.color.tools_quran_content_toolbar_text_color, null);
        toolbarView.setToolbarItemRight1(R.mipmap.ic_setting,
                getString(R.string.my_tools_fragment_ic_hint_setting),
                settingListener);

        toolbarView.setToolbarItemLeft2(
                isBookmarked() ? R.mipmap.ic_save_last_read_on : R.mipmap.ic_save_last_read_off,
                getString(R.string.mafatih_content_fragment_ic_hint_bookmark), bookmarkListener);

        toolbarView.setToolbarItemLeft1(UiUtils.isRTLLang() ? R.mipmap.ic_question_rtl : R.mipmap.ic_question_ltr,
                getString(R.string.tools_raqat_number_message_ic_question),
                introductionListener);

    }

    private int getPositionFromList() {
        // Returns -1 when no row is visible, which, if stored by the bookmark button, reads back
        // as no bookmark.
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onOpenToolIntroduction(Tools tool) {
        UiUtils.showItroductonDialog(this, tool);
    }

    public void showSettingFragment() {

        mDialog = new Dialog(this);
        // hides the title
        mDialog.getWindow();
        // Android requires the no-title feature to be requested before setContentView is called.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // making transparent background
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setContentView(R.layout.dialog_mafatih_setting);
        WindowManager wmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wmanager.getDefaultDisplay();
        // The dialog root is sized to the full display in pixels.
        int width = display.getWidth();
        int height = display.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        mDialog.findViewById(R.id.root).setLayoutParams(params);
        ToolbarView toolbarView = new ToolbarView(this);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);
        UiUtils.setStatusBar(this, getResources().getColor(R.color.setting_gradient_color1));
        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.my_tools_fragment_ic_hint_setting), 0, null);
        SettingQuranView settingView = new SettingQuranView(this);
        settingView.setActivity(this);

        LinearLayout rootLayout = mDialog.findViewById(R.id.root);
        rootLayout.addView(toolbarView);
        rootLayout.addView(settingView);
        mDialog.show();

        // Closing the settings dialog reruns initBackground, so a changed night-mode preference
        // shows at once.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initBackground();
            }
        });
    }

    public void showFontFragment() {

        mDialog = new Dialog(this);
        // hides the title
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // making transparent background
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setContentView(R.layout.dialog_mafatih_font_setting);
        WindowManager wmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wmanager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Unlike the settings dialog, this one is made 64 pixels shorter than the display.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height - 64);
        mDialog.findViewById(R.id.root).setLayoutParams(params);
        ToolbarView toolbarView = new ToolbarView(this);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);
        UiUtils.setStatusBar(this, getResources().getColor(R.color.setting_gradient_color1));
        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.setting_all_menu_item_1), 0, null);
        final ChangeFontView changeFontView = new ChangeFontView(this);
        LinearLayout rootLayout = mDialog.findViewById(R.id.lnRoot);
        rootLayout.addView(toolbarView);
        rootLayout.addView(changeFontView);
        // Saving writes the font choice first, then closes the dialog and rebuilds the list so the
        // rows are bound again with the new setting.
        mDialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFontView.saveSetting();
                mDialog.dismiss();
                refreshDisplay();
            }
        });

        mDialog.show();

    }

    public void showDisplayFragment() {

        mDialog = new Dialog(this);
        // hides the title
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // making transparent background
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setContentView(R.layout.dialog_mafatih_font_setting);
        WindowManager wmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wmanager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Same 64-pixel-shorter sizing as the font dialog, reusing its layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height - 64);
        mDialog.findViewById(R.id.root).setLayoutParams(params);
        ToolbarView toolbarView = new ToolbarView(this);
        toolbarView.setToolbarBackgroundResource(R.drawable.gradient_toolbar_setting);
        UiUtils.setStatusBar(this, getResources().getColor(R.color.setting_gradient_color1));
        toolbarView.setToolbarCenterTitle(getResources().getString(R.string.setting_all_menu_item_1), 0, null);
        final DisplaySettingView changeFontView = new DisplaySettingView(this);
        LinearLayout rootLayout = mDialog.findViewById(R.id.lnRoot);
        rootLayout.addView(toolbarView);
        rootLayout.addView(changeFontView);
        // Saves the display settings, closes the dialog, then rebuilds the list.
        mDialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFontView.saveSetting();
                mDialog.dismiss();
                refreshDisplay();
            }
        });

        mDialog.show();
    }

    private void refreshDisplay() {
        try {
            // The visible row is captured before the adapter is replaced; for example, if row 25
            // is at the top, the rebuilt list scrolls back to 25.
            int positionLastVisible = mLayoutManager.findFirstVisibleItemPosition();
            // A fresh adapter reloads the rows and rereads the translation preference, which an
            // existing adapter reads only once.
            quranContentAdapter = new QuranContentAdapter(this, mafatihDB.getQuranContent(contentID), !contentID.equals("9"));
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(quranContentAdapter);
            if (positionLastVisible >= 0)
                mLayoutManager.scrollToPosition(positionLastVisible);
        } catch (Exception e) {
            // Any failure is only logged, so the screen keeps whatever list it had.
            e.printStackTrace();
        }
    }


}
