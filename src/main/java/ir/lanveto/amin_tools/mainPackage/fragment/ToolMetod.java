/*
 * Handles the actions chosen from the tool and zekr context menus. Each handler switches on a
 * MenuType and does one of these: pins a launcher shortcut on a background task, moves a tool into
 * or out of the home list or the favourites list, opens an alarm or introduction screen, or shows
 * a reminder dialog. Home and favourite changes go through private helpers. These save the flag
 * with updateTools, renumber the whole list from zero and write all positions in one call. Then
 * they flip the matching entry in the tool's own menu so that the next menu shows the opposite
 * action. getZekrMenu builds a zekr's menu from database state, and zekrMenuClick acts on that
 * same list, editing it in place when the home state toggles.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.app.ToolsAlarmFragment;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.KeyValue;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.db.model.SuperItem;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.interfaces.onAlarmAdd;
import ir.lanveto.amin_tools.pub.model.TextModel;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.tools.mafatih.activity.MafatihActivity;
import ir.lanveto.amin_tools.tools.quran.activity.QuranActivity;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static handlers and keeps no fields, so every call reads current state from the
 * DataBase singleton obtained from the activity.
 */
public class ToolMetod {
    /**
     * Full handler for hosts that have an alarm callback; adapter and position are not read in
     * this body. Each case records an analytics event under a fixed name. Two cases differ:
     * introduction records only when the activity is a MainAppActivity or QuranActivity, and
     * updateAlarm records even when no host type matches and no fragment is shown.
     */
    public static void setMenuClick(final Activity activity, final RecyclerView.Adapter adapter, int position, final Tools tool, MenuType menuType, onAlarmAdd onAlmAdd) {
        // The returned instance is not kept; the helpers below call getInstance again themselves.
        DataBase.getInstance(activity);

        switch (menuType) {
            case shortcut:

                // The icon bitmap is loaded and the shortcut requested off the main thread, and
                // the toast is shown from onPostExecute on the main thread once the request has
                // been made. The analytics event below is recorded as soon as the task is queued,
                // before the request runs.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        createGroupShortcut(activity, tool, UiUtils.getImageBitmap(activity, tool.getImage()));
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The add_shortcut string carries a literal %s that is replaced by plain
                        // text substitution rather than String.format, so any other format
                        // characters in the resource stay as they are.
                        Toast toast = UiUtils.makeShortToast(activity, activity.getString(R.string.add_shortcut).replace("%s", tool.getName()));
                        toast.show();
                    }
                }.execute();

                LogManager.recordEventCountly(activity,"Public_ToolsMenu_CreateShortcut");
                break;


            case addToMyTools:
                addToHome(activity, tool);
                LogManager.recordEventCountly(activity,"Public_ToolsMenu_AddToMyTools");
                break;

            case removeFromMyTool:
                removeFromHome(activity, tool);
                LogManager.recordEventCountly(activity,"Public_ToolsMenu_RemoveFromMyTool");
                break;

            case removeFromMafatihFav:
                removeFromFav(activity, tool);
                LogManager.recordEventCountly(activity,"Public_ToolsMenu_RemoveFromMafatihFav");
                break;

            case addToMafatihFav:
                addToFav(activity, tool);
                LogManager.recordEventCountly(activity,"Public_ToolsMenu_AddToMafatihFav");
                break;

            case updateAlarm:

                // The alarm fragment takes the tool ID as a string, so ID 12 becomes "12". Only
                // the three host activity types below can display it, and in any other activity
                // nothing is shown.
                ToolsAlarmFragment fragment = ToolsAlarmFragment.newInstance("" + tool.getID());
                if (activity instanceof MainAppActivity) {
                    ((MainAppActivity) activity).showFragment(fragment);
                } else if (activity instanceof MafatihActivity) {
                    ((MafatihActivity) activity).showFragment(fragment);
                } else if (activity instanceof QuranActivity) {
                    ((QuranActivity) activity).showFragment(fragment);
                }
                LogManager.recordEventCountly(activity,"ToolsZekr_ToolsMenu_ToolsAlarmFragment");
                break;

            case introduction:
                if (activity instanceof MainAppActivity) {
                    ((MainAppActivity) activity).onOpenToolIntroduction(tool);
                    LogManager.recordEventCountly(activity,"Public_ToolsMenu_Introduction");
                } else if (activity instanceof QuranActivity) {
                    ((QuranActivity) activity).onOpenToolIntroduction(tool);
                    LogManager.recordEventCountly(activity,"Public_ToolsMenu_Introduction");
                }
                break;

            case setAlarm:
                // The reminder dialog takes a SuperItem, so only the tool's name, description and
                // image are copied into a new one; the activity class name and bundle string are
                // passed alongside it.
                SuperItem item = new SuperItem();

                item.setName(tool.getName());
                item.setDescription(tool.getDescription());
                item.setImage(tool.getImage());
                UiUtils.showReminderDialog(activity, tool.getActivityName(), tool.getActivityBundle(), item, onAlmAdd);
                LogManager.recordEventCountly(activity,"ToolsZekr_ToolsMenu_ShowReminder");
                break;


        }
    }

    /**
     * Shorter variant with no adapter or alarm callback. It handles the shortcut, home, favourite
     * and introduction cases, so setAlarm and updateAlarm pass through the switch with no effect.
     * Its introduction case records the analytics event even when the activity is not a
     * MainAppActivity and nothing opens.
     */
    public static void setMenuClick(final Activity activity, final Tools tool, MenuType menuType) {
        final DataBase mDataBase = DataBase.getInstance(activity);
        // The home tool list returned here is not used; addToHome and removeFromHome read it again
        // themselves.
        mDataBase.getAllHomeTool();

        switch (menuType) {
            case shortcut:

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        createGroupShortcut(activity, tool, UiUtils.getImageBitmap(activity, tool.getImage()));
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        Toast toast = UiUtils.makeShortToast(activity, activity.getString(R.string.add_shortcut).replace("%s", tool.getName()));
                        toast.show();
                    }
                }.execute();

                LogManager.recordEventCountly(activity,"Public_ToolsMenu_CreateShortcut");
                break;


            case addToMyTools:
                addToHome(activity,tool);
                LogManager.recordEventCountly(activity,"Public_ToolsMenu_AddToMyTools");
                break;

            case removeFromMyTool:
                removeFromHome(activity,tool);
                LogManager.recordEventCountly(activity,"Public_ToolsMenu_RemoveFromMyTool");
                break;

            case removeFromMafatihFav:
                removeFromFav(activity,tool);
                LogManager.recordEventCountly(activity,"Public_ToolsMenu_RemoveFromMafatihFav");
                break;

            case addToMafatihFav:
                addToFav(activity,tool);
                LogManager.recordEventCountly(activity,"Public_ToolsMenu_AddToMafatihFav");
                break;

            case introduction:
                if (activity instanceof MainAppActivity) {
                    ((MainAppActivity) activity).onOpenToolIntroduction(tool);
                }
                LogManager.recordEventCountly(activity,"Public_ToolsMenu_Introduction");
                break;

        }
    }

    /**
     * Variant for other menus: shortcut creation plus a single toggle. Both addToMyTools and
     * removeFromMyTool act on the tool's current inHome flag rather than on the chosen type, so a
     * menu whose label is out of date still produces the opposite of the present state. No
     * analytics events are recorded here.
     */
    public static void setOtherMenuClick(final Activity activity, final Tools tool, MenuType menuType) {
        final DataBase mDataBase = DataBase.getInstance(activity);
        mDataBase.getAllHomeTool();

        switch (menuType) {
            case shortcut:

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        createGroupShortcut(activity, tool, UiUtils.getImageBitmap(activity, tool.getImage()));
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        Toast toast = UiUtils.makeShortToast(activity, activity.getString(R.string.add_shortcut).replace("%s", tool.getName()));
                        toast.show();
                    }
                }.execute();

                break;


            case addToMyTools:
            case removeFromMyTool:
                if (tool.getInHome()) {
                    removeFromHome(activity,tool);
                } else {
                    addToHome(activity,tool);
                }
                break;
        }
    }

    /**
     * Builds a launcher shortcut that starts the tool's activity with its bundle string under the
     * tools_bundle_key extra. The activity class is resolved by name through reflection. If the
     * name does not resolve, the stack trace is printed and the method returns without making a
     * shortcut.
     */
    public static void createGroupShortcut(Activity activity, Tools tool, Bitmap iconBitmap) {
        Class<?> classObj = null;
        try {
            classObj = Class.forName(tool.getActivityName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (null == classObj) {
            return;
        }

        String shortcutTitle = tool.getName();
        Intent shortcutIntent = new Intent(activity.getApplicationContext(), classObj).putExtra("tools_bundle_key", tool.getActivityBundle());
        // ACTION_MAIN is set because the pinned shortcut API rejects an intent without an action.
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        // The split is Android 8.0 (API 26). Older launchers take the INSTALL_SHORTCUT broadcast,
        // and newer ones need a pin request through ShortcutManagerCompat that the user confirms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutTitle);
            try {
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, UiUtils.getCroppedBitmap(iconBitmap));
            } catch (Exception e) {
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, UiUtils.getCroppedBitmap(iconBitmap));
            }
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            // duplicate set to false asks launchers that honour it not to add a second icon for
            // the same shortcut.
            addIntent.putExtra("duplicate", false);
            activity.sendBroadcast(addIntent);
        } else {
            // The tool ID doubles as the shortcut ID, so tool 7 always maps to shortcut "7". The
            // null callback means nothing is delivered back when the user accepts or dismisses the
            // pin request.
            ShortcutManagerCompat.requestPinShortcut(activity, new ShortcutInfoCompat.Builder(activity, String.valueOf(tool.getID()))
                    .setIntent(shortcutIntent)
                    .setShortLabel(shortcutTitle)
                    .setIcon(IconCompat.createWithBitmap(UiUtils.getCroppedBitmap(iconBitmap)))
                    .build(), null);
        }
    }

    /**
     * Same flow as the Tools overload, driven by plain strings so that it serves items without a
     * Tools object, such as a zekr. It broadcasts through the application context. On 8.0 and
     * later it uses the current time in milliseconds as the shortcut ID, so each request gets a
     * new ID, and repeated pins of the same item are not merged by ID.
     */
    public static void createGroupShortcut(Context context, String activityName, String bundle, String title, Bitmap iconBitmap) {
        Class<?> classObj = null;
        try {
            classObj = Class.forName(activityName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (null == classObj) {
            return;
        }

        String shortcutTitle = title;
        Intent shortcutIntent = new Intent(context.getApplicationContext(), classObj).putExtra("tools_bundle_key", bundle);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutTitle);
            try {
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, UiUtils.getCroppedBitmap(iconBitmap));
            } catch (Exception e) {
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, UiUtils.getCroppedBitmap(iconBitmap));
            }
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra("duplicate", false);
            context.getApplicationContext().sendBroadcast(addIntent);
        } else  {
            ShortcutManagerCompat.requestPinShortcut(context, new ShortcutInfoCompat.Builder(context, String.valueOf(System.currentTimeMillis()))
                    .setIntent(shortcutIntent)
                    .setShortLabel(shortcutTitle)
                    .setIcon(IconCompat.createWithBitmap(UiUtils.getCroppedBitmap(iconBitmap)))
                    .build(), null);
        }
    }

    /**
     * Builds the zekr menu in a fixed order: introduction, shortcut, one home entry, setAlarm,
     * then updateAlarm and remove when their conditions hold. The home entry follows the stored
     * tool's inHome flag. It falls back to addToMyTools when no tool row matches the zekr activity
     * name and this bundle.
     */
    public static ArrayList<MenuType> getZekrMenu(Activity activity, String bundle) {
        DataBase mDataBase = DataBase.getInstance(activity);
        final ArrayList<MenuType> menu = new ArrayList<MenuType>();
        menu.add(MenuType.introduction);
        menu.add(MenuType.shortcut);
        if (mDataBase.ToolExist(ZekrActivity.class.getName(), bundle)) {
            if (mDataBase.getToolsFromActNameAndBundle(ZekrActivity.class.getName(), bundle).getInHome()) {
                menu.add(MenuType.removeFromMyTool);
            } else {
                menu.add(MenuType.addToMyTools);
            }
        } else {
            menu.add(MenuType.addToMyTools);
        }
        menu.add(MenuType.setAlarm);

        Tools tool = mDataBase.getToolsFromActNameAndBundle(ZekrActivity.class.getName(), bundle);
        // updateAlarm is offered only when a stored tool exists and has at least one alarm row.
        // zekrMenuClick depends on this when it looks the tool up again for that case.
        if (tool != null && mDataBase.getAllToolsAlarm(tool.getID()).size() > 0) {
            menu.add(MenuType.updateAlarm);
        }

        // Only a JSON type field whose string value is "1" adds remove; for example,
        // {"id":"5","type":"1"} qualifies and a type of "2" does not. A bundle that is not valid
        // JSON prints its stack trace and leaves remove out. A null bundle skips parsing.
        if (bundle != null) {
            try {
                JSONObject jsonObject = new JSONObject(bundle);
                if (jsonObject.has("type") && jsonObject.getString("type").equals("1")) {

                    menu.add(MenuType.remove);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return menu;
    }

    /**
     * Handles a zekr menu choice. It first rebuilds the bundle from the zekr's id and converted
     * type, in that order. With that bundle it looks up the tool row stored under the zekr
     * activity name, and tool is null when none exists. menu is the list from getZekrMenu and is
     * edited in place when the home state toggles.
     */
    public static void zekrMenuClick(final Activity activity, final Zekr zekr, MenuType menuType, final ArrayList<MenuType> menu, onAlarmAdd onAlmAdd) {
        ArrayList<KeyValue> keyValues = new ArrayList<KeyValue>();
        KeyValue keyValueId = new KeyValue();
        KeyValue keyValueType = new KeyValue();
        keyValueId.setKey("id");
        keyValueId.setValue(zekr.getID() + "");
        keyValueType.setKey("type");
        keyValueType.setValue(Zekr.ConvertType(zekr.getType())+"");
        keyValues.add(keyValueId);
        keyValues.add(keyValueType);
        // The resulting bundle string is the lookup key for the tool row, and it is also what the
        // shortcut, reminder and any new tool row carry.
        final String bundle = DataBase.createBundle(keyValues);

        final DataBase mDataBase = DataBase.getInstance(activity);
        final Tools tool = mDataBase.getToolsFromActNameAndBundle(ZekrActivity.class.getName(), bundle);

        switch (menuType) {

            case setAlarm:
                SuperItem item = new SuperItem();
                item.setName(zekr.getName());
                item.setDescription(zekr.getDescription());
                item.setImage(zekr.getImage());
                // Uses the zekr activity name and the rebuilt bundle, neither of which depends on
                // a tool row existing.
                UiUtils.showReminderDialog(activity, ZekrActivity.class.getName(), bundle, item, onAlmAdd);
                LogManager.recordEventCountly(activity,"ToolsZekr_ToolsMenu_ShowReminder");
                break;

            case shortcut:

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Uses the string overload, so this shortcut gets a time-based ID rather
                        // than a tool ID.
                        createGroupShortcut(activity, ZekrActivity.class.getName(), bundle, zekr.getName(), UiUtils.getImageBitmap(activity, zekr.getImage()));
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        Toast toast = UiUtils.makeShortToast(activity, activity.getString(R.string.add_shortcut).replace("%s", zekr.getName()));
                        toast.show();
                    }
                }.execute();

                LogManager.recordEventCountly(activity,"ToolsZekr_ToolsMenu_CreateShortcut");
                break;

            case introduction:
                TextModel textItem = new TextModel();
                textItem.setTitle(zekr.getName());
                textItem.setBody(zekr.getDescription());
                textItem.setImageTitleDrawableName(zekr.getImage());
                UiUtils.showItroductonDialog(activity, textItem);
                LogManager.recordEventCountly(activity,"ToolsZekr_ToolsMenu_ShowItroducton");
                break;

            case updateAlarm:
                // Precondition: a tool row exists for this bundle, as getZekrMenu offers
                // updateAlarm only in that case. The row is looked up again rather than read from
                // tool.
                ToolsAlarmFragment fragment = ToolsAlarmFragment.newInstance("" + mDataBase.getToolsFromActNameAndBundle(ZekrActivity.class.getName(), bundle).getID());
                if (activity instanceof ZekrActivity) {
                    ((ZekrActivity) activity).showFragment(fragment);
                } else if (activity instanceof MainAppActivity) {
                    ((MainAppActivity) activity).showFragment(fragment);
                }
                LogManager.recordEventCountly(activity,"ToolsZekr_ToolsMenu_ToolsAlarmFragment");
                break;

            case remove:
                // Deletion runs only after the user confirms. The zekr is stored again with enable
                // set to false before its row is removed with deleteUserZekr. The linked tool, if
                // any, is disabled and updated rather than deleted, and the updateView event then
                // lets listeners refresh.
                MessageShower.showDialogConfirmation(activity, activity.getString(R.string.zekr_dialog_title ), activity.getString(R.string.zekr_dialog_delete_message ), activity.getString(R.string.zekr_dialog_delete_chkmessage ), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zekr.setEnable(false);
                        mDataBase.insertNewZekr(zekr);
                        // delete from main table


                        mDataBase.deleteUserZekr(zekr.getID());
                        if (tool != null) {
                            tool.setEnable(false);
                            mDataBase.updateTools(tool);
                        }

                        EventBus.getDefault().post(new Events.updateView());
                        MessageShower.DialogConfirmationHide();
                    }
                });
                // The dialog is set up by the call above and shown here through MessageShower's
                // static calls. The hide call inside the listener closes this same dialog.
                MessageShower.DialogConfirmationShow();
                break;

            case addToMyTools:
            case removeFromMyTool:
                // With an existing row the inHome flag is flipped. When adding, every current home
                // tool is first shifted down by one, so positions 0, 1, 2 become 1, 2, 3 and slot
                // 0 is left for this tool. When removing, the remaining home tools are renumbered
                // from zero after the flag is saved.
                if (tool != null) {
                    if (tool.getInHome()) {
                        UiUtils.makeShortToast(activity, activity.getResources().getString(R.string.zekr_delete_from_my_tools)).show();
                        // Precondition: menu contains removeFromMyTool, as getZekrMenu builds it
                        // for an in-home tool. The swap keeps the entry at the same index, so the
                        // shown menu changes its label without reordering.
                        menu.set(menu.indexOf(MenuType.removeFromMyTool), MenuType.addToMyTools);
                    } else {
                        UiUtils.makeShortToast(activity, activity.getResources().getString(R.string.zekr_add_to_my_tools)).show();
                        menu.set(menu.indexOf(MenuType.addToMyTools), MenuType.removeFromMyTool);
                        ArrayList<Tools> tools = mDataBase.getAllHomeTool();
                        for (int i = 0; i < tools.size(); i++) {
                            // Each home tool is reloaded by ID before its position is written, so
                            // updateTools saves the stored row with only the position changed.
                            Tools tempTool = mDataBase.getToolFromID("" + tools.get(i).getID());
                            tempTool.setPosition(i + 1);
                            mDataBase.updateTools(tempTool);
                        }
                    }
                    // Position 0 is written in both directions; for an added tool it fills the
                    // slot freed by the shift above.
                    tool.setInHome(!tool.getInHome());
                    tool.setPosition(0);
                    mDataBase.updateTools(tool);

                    // The list is read after updateTools has saved the new flag. The home tools it
                    // returns get positions 0, 1, 2 in list order, so a gap such as 0, 2, 3 closes
                    // to 0, 1, 2.
                    if (!tool.getInHome()) {
                        ArrayList<Tools> tools = mDataBase.getAllHomeTool();
                        for (int i = 0; i < tools.size(); i++) {
                            Tools tempTool = mDataBase.getToolFromID("" + tools.get(i).getID());
                            tempTool.setPosition(i);
                            mDataBase.updateTools(tempTool);
                        }
                    }
                } else {

                    // New home tool for a zekr never stored as a tool. It takes the zekr
                    // activity's class name and the rebuilt bundle, and opens at position 0 after
                    // the shift below.
                    Tools t = new Tools();
                    t.setInHome(true);
                    t.setOpend(true);
                    t.setDescription(zekr.getDescription());
                    t.setEnable(true);
                    t.setIsNew(false);
                    t.setMenu(null);
                    t.setParentID(0);
                    t.setPosition(0);
                    t.setImage(zekr.getImage());
                    t.setName(zekr.getName());
                    t.setActivityName(ZekrActivity.class.getName());
                    t.setActivityBundle(bundle);
                    // Shifts existing home tools down by one before the insert, so the new row
                    // alone holds position 0.
                    ArrayList<Tools> tools = mDataBase.getAllHomeTool();
                    for (int i = 0; i < tools.size(); i++) {
                        Tools tempTool = mDataBase.getToolFromID("" + tools.get(i).getID());
                        tempTool.setPosition(i + 1);
                        mDataBase.updateTools(tempTool);
                    }
                    mDataBase.insertNewTool(t);
                    UiUtils.makeShortToast(activity, activity.getResources().getString(R.string.zekr_add_to_my_tools)).show();
                    // Precondition: menu contains addToMyTools, which getZekrMenu adds whenever no
                    // tool row exists.
                    menu.set(menu.indexOf(MenuType.addToMyTools), MenuType.removeFromMyTool);
                }

                // addTools is posted after adding, removing or inserting, so listeners can reload
                // the home list after any toggle.
                EventBus.getDefault().post(new Events.addTools());
                break;
        }
    }

    /**
     * Prepends the tool to the home list in memory and numbers the list from zero, so it takes
     * position 0 and the others move down one. It saves the inHome flag, then all positions in one
     * updateToolsPosition call. Last, it switches the tool's own menu entry from add to remove;
     * getMenu must not return null here.
     */
    private static void addToHome(Activity activity,Tools selectedTools) {

        final DataBase mDataBase = DataBase.getInstance(activity);

        final ArrayList<Tools> tools = mDataBase.getAllHomeTool();

        // set in array
        tools.add(0, selectedTools);

        // set right position
        for (int i = 0; i < tools.size(); i++) {
            // Example: home list A, B plus selected S gives S=0, A=1, B=2.
            tools.get(i).setPosition(i);
        }

        // update table
        selectedTools.setInHome(true);
        // The flag is saved first; updateToolsPosition then writes the position of every element,
        // including the selected tool.
        mDataBase.updateTools(selectedTools);
        mDataBase.updateToolsPosition(tools);

        MessageShower.makeLongToast(activity, R.string.add_to_my_lib).show();


        // Only entries of type addToMyTools are switched, each with its label read from resources,
        // so a menu reused after this call offers removal; other entries are untouched.
        for (int i = 0; i < selectedTools.getMenu().size(); i++) {
            if (selectedTools.getMenu().get(i).getType() == MenuType.addToMyTools) {
                selectedTools.getMenu().get(i).setType(MenuType.removeFromMyTool);
                selectedTools.getMenu().get(i).setName(activity.getResources().getString(R.string.tools_remove_from_my_tools));
            }
        }
    }

    /**
     * Reverse of addToHome. It clears and saves inHome first, then reads the home list and drops
     * the entry with the same ID if one is present. It renumbers the rest from zero and saves
     * them, then switches the menu entry from remove back to add.
     */
    private static void removeFromHome(Activity activity,Tools selectedTools) {

        final DataBase mDataBase = DataBase.getInstance(activity);

        selectedTools.setInHome(false);
        mDataBase.updateTools(selectedTools);
        final ArrayList<Tools> tools = mDataBase.getAllHomeTool();

        // remove
        for (int i = 0; i < tools.size(); i++) {
            // Matches by ID rather than by reference, and the loop stops at the first match.
            if (selectedTools.getID() == tools.get(i).getID()) {
                tools.remove(i);
                break;
            }
        }

        // set right position
        for (int i = 0; i < tools.size(); i++) {
            // Example: A=0, S=1, B=2 with S removed becomes A=0, B=1.
            tools.get(i).setPosition(i);
        }

        // update table
        mDataBase.updateToolsPosition(tools);

        MessageShower.makeLongToast(activity, R.string.delete_to_my_lib).show();


        for (int i = 0; i < selectedTools.getMenu().size(); i++) {
            if (selectedTools.getMenu().get(i).getType() == MenuType.removeFromMyTool) {
                selectedTools.getMenu().get(i).setType(MenuType.addToMyTools);
                selectedTools.getMenu().get(i).setName(activity.getResources().getString(R.string.tools_add_to_my_tools));
            }
        }
    }

    /**
     * Mirror of removeFromHome for the favourites list, using the fav flag and a separate
     * toolPosition field saved through updateToolPosition. The favourites list is read only in a
     * MafatihActivity or QuranActivity, and both read the same list. In any other activity the
     * list stays empty, so only the flag is saved and no positions change.
     */
    private static void removeFromFav(Activity activity,Tools selectedTools) {

        final DataBase mDataBase = DataBase.getInstance(activity);

        selectedTools.setFav(false);
        mDataBase.updateTools(selectedTools);
        final ArrayList<Tools> tools = new ArrayList<Tools>();

        if (activity instanceof MafatihActivity) {
            tools.addAll(mDataBase.getAllMafatihFavTool());
        } else if (activity instanceof QuranActivity) {
            tools.addAll(mDataBase.getAllMafatihFavTool());
        }

        // remove
        for (int i = 0; i < tools.size(); i++) {
            if (selectedTools.getID() == tools.get(i).getID()) {
                tools.remove(i);
                break;
            }
        }

        // set right position
        for (int i = 0; i < tools.size(); i++) {
            // toolPosition is a separate field from the home position, so favourite order and home
            // order are stored independently.
            tools.get(i).setToolPosition(i);
        }

        // update table
        mDataBase.updateToolPosition(tools);


        MessageShower.makeLongToast(activity, R.string.delete_from_mafatih_fav).show();

        // Only entries of type removeFromMafatihFav change, and they get the add-to-favourites
        // label from resources.
        for (int i = 0; i < selectedTools.getMenu().size(); i++) {
            if (selectedTools.getMenu().get(i).getType() == MenuType.removeFromMafatihFav) {
                selectedTools.getMenu().get(i).setType(MenuType.addToMafatihFav);
                selectedTools.getMenu().get(i).setName(activity.getResources().getString(R.string.mafatih_menu_add_fav));
            }
        }
    }
 
    /**
     * Mirror of addToHome for favourites. It prepends the tool and numbers toolPosition from zero,
     * then saves the fav flag followed by all positions. It then switches the menu entry to the
     * remove-from-favourites action. Outside MafatihActivity and QuranActivity the list holds only
     * the selected tool, which gets position 0.
     */
    private static void addToFav(Activity activity, Tools selectedTools) {

        final DataBase mDataBase = DataBase.getInstance(activity);

        final ArrayList<Tools> tools = new ArrayList<Tools>();

        if (activity instanceof MafatihActivity) {
            tools.addAll(mDataBase.getAllMafatihFavTool());
        } else if (activity instanceof QuranActivity) {
            tools.addAll(mDataBase.getAllMafatihFavTool());
        }

        // set in array
        tools.add(0, selectedTools);

        // set right position
        for (int i = 0; i < tools.size(); i++) {
            // Example: favourites F1, F2 plus S gives S=0, F1=1, F2=2.
            tools.get(i).setToolPosition(i);
        }

        // update table
        selectedTools.setFav(true);
        mDataBase.updateTools(selectedTools);
        mDataBase.updateToolPosition(tools);

        MessageShower.makeLongToast(activity,R.string.add_to_mafatih_fav).show();

        // A menu with no addToMafatihFav entry is left unchanged; getMenu must not return null.
        for (int i = 0; i < selectedTools.getMenu().size(); i++) {
            if (selectedTools.getMenu().get(i).getType() == MenuType.addToMafatihFav) {
                selectedTools.getMenu().get(i).setType(MenuType.removeFromMafatihFav);
                selectedTools.getMenu().get(i).setName(activity.getResources().getString(R.string.mafatih_menu_remove_fav));
            }
        }
    }

}
