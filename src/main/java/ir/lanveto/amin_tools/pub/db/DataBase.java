/*
 * Reads and writes the app's local SQLite data: tools and their categories and menus, system and
 * user zekr with their logs, alarms, raqat logs, prayers and fasts. Callers share one instance
 * from getInstance, and every query runs on the connection held in mDatabase; many write paths
 * reopen that connection first if it was closed. onUpgrade applies versioned SQL from an asset
 * script. Each table has a cursorTo… method that turns rows into model objects. Tool mapping also
 * builds each tool's menu, and menu building reads the alarm table, so loading a tool list runs
 * further queries for every row.
 */
package ir.lanveto.amin_tools.pub.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.alarmManager.AlarmUtil;
import ir.lanveto.amin_tools.pub.app.Constants;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.AlarmCondition;
import ir.lanveto.amin_tools.pub.db.model.Category;
import ir.lanveto.amin_tools.pub.db.model.Fasting;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.db.model.Pray;
import ir.lanveto.amin_tools.pub.db.model.Pray.KindType;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.ToolsMenu;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.db.model.ZekrEndType;
import ir.lanveto.amin_tools.pub.db.model.ZekrLog;
import ir.lanveto.amin_tools.pub.db.model.ZekrType;
import ir.lanveto.amin_tools.pub.db.model.raqatLog;
import ir.lanveto.amin_tools.pub.utils.IOHelper;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.tools.mafatih.activity.MafatihActivity;
import ir.lanveto.amin_tools.tools.mafatih.activity.MafatihContent;
import ir.lanveto.amin_tools.tools.mafatih.frags.MafatihType;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.MosquesActivity;
import ir.lanveto.amin_tools.tools.quran.activity.QuranActivity;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate creates nothing, so the tables queried here must already be in the database file.
 * getAllHomeTool can replace a failing file with the copy bundled in assets.
 */
public class DataBase extends SQLiteOpenHelper {

    /**
     * Shared connection used by every query in this class. getInstance, openDatabase and onUpgrade
     * reassign it, and so do the reopen checks before many writes.
     */
    public SQLiteDatabase mDatabase;
    /**
     * Used only by getToolsMenu(Tools) for string resources; the other methods read resources
     * through MyApplication.myContext.
     */
    Context mContext;
    // table names
    private final String ToolsTable = "tbl_tools";
    private final String AlarmTable = "tbl_alarm";
    private final String SystemZekrTable = "tbl_zekr_system";
    private final String UserZekrTable = "tbl_zekr_user";
    private final String ZekrLogTable = "tbl_zekr_log";
    private final String ToolsMenuTable = "tbl_tools_menu";
    private final String ToolsCategoryTable = "tbl_tools_category";
    private final String CategoryTable = "tbl_category";
    private final String ToolsMenuConnectionTable = "tbl_tools_menu_connection";
    private final String RaqatLogTable = "raqat_number_log";
    private final String FastingTable = "tbl_fasting";
    private final String PrayTable = "tbl_pray";
    //sql Commands
    private final String Select = " select ";
    private final String Delete = " delete ";
    private final String From = " from ";
    private final String Where = " where ";
    /**
     * The token "value" inside this fragment is swapped with String.replace for a subquery or a
     * list. For example, In.replace(Value, "1 , 2") gives " in (1 , 2)".
     */
    private final String In = " in (value)";
    private final String Like = " like '%value%'";
    private final String Union = " UNION ";
    /**
     * Placeholder token that In.replace looks for; it must stay identical to the word inside In.
     */
    private final String Value = "value";
    private final String And = " and ";
    private final String Equals = " = ";
    private final String OrderBy = " order by ";
    private final String Asc = " asc ";
    private final String Desc = " desc ";
    /**
     * Process-wide instance, created by the first getInstance call and reused afterwards.
     */
    private static DataBase mInstance = null;
    private static final String DATABASE_NAME = "ToolBox.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which runs every script entry
     * whose ver lies above the stored version and at or below this one.
     */
    private static final int DATABASE_VERSION = 13;

    /**
     * Opens a writable connection immediately, so building the object can already trigger
     * onUpgrade.
     */
    public DataBase(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
        // In a new object mDatabase is still null, so this opens the connection. If opening runs
        // onUpgrade, that method sets mDatabase to the connection being upgraded, and the
        // assignment here then stores the connection the helper returns.
        if (mDatabase == null || !mDatabase.isOpen())
            mDatabase = getWritableDatabase();
    }

    /**
     * There are three paths. Without an instance, one is built. An instance whose mDatabase is
     * null or closed is reopened. Otherwise the stored instance is returned with its open
     * connection.
     */
    public static DataBase getInstance(Context context) {

        // The context is used only when the instance is built; later calls ignore it.
        if (mInstance == null) {
            mInstance = new DataBase(context);
        } else if (mInstance.mDatabase == null) {
            // A null connection can be left behind here when an earlier repair in getAllHomeTool
            // failed after clearing mDatabase.
            mInstance.mDatabase = mInstance.getWritableDatabase();

        } else if (!mInstance.mDatabase.isOpen()) {
            // Covers a connection closed through closeDatabase or the underlying connection.
            mInstance.mDatabase = mInstance.getWritableDatabase();
        }
        return mInstance;
    }

    /**
     * Reopens through the helper only when the connection is missing or closed; repeated calls are
     * cheap.
     */
    public synchronized void openDatabase() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }

    }

    /**
     * Closes the connection but keeps the reference. Methods that check isOpen, and getInstance,
     * will reopen it later.
     */
    public synchronized void closeDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }

    }

    /**
     * A database created from scratch gets no tables here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // runSql executes on mDatabase, but during an upgrade the helper has not yet returned its
        // connection. Pointing mDatabase at the connection being upgraded lets the scripts run on
        // it.
        this.mDatabase = db;
        try {
            updateDatabase(oldVersion, newVersion);
        } catch (JSONException e) {
            // A malformed script file is only printed. onUpgrade then returns normally, so the
            // helper treats the upgrade as finished.
            e.printStackTrace();
        }
    }

    public void CreateDatabase() {

    }

    /**
     * Reads db/dbUpdate.txt as a JSON array and walks it in array order, not sorted by ver. For an
     * upgrade from 11 to 13, only entries with ver 12 or 13 run; an entry with ver 11 is skipped
     * because it was applied before.
     */
    public void updateDatabase(int oldVersion, int newVersion) throws JSONException {

        String strJson = UiUtils.readTextFromAssets(MyApplication.myContext, "db/dbUpdate.txt");
        JSONArray jsonArray = new JSONArray(strJson);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            // Entries without a ver field are ignored.
            if (jsonObject.has("ver")) {

                // The range is open at the bottom and closed at the top: ver must be greater than
                // oldVersion and at most newVersion.
                if (jsonObject.getInt("ver") > oldVersion
                        && jsonObject.getInt("ver") <= newVersion) {
                    String StrQuery = jsonObject.getString("text");
                    // For versions 7 and 8 the text field names an asset file under db/ that holds
                    // the SQL. For other versions the text field is the SQL itself.
                    if (jsonObject.getInt("ver") == 7 || jsonObject.getInt("ver") == 8) {
                        readFile(StrQuery);
                    } else {
                        // Splitting on ";" cuts any statement that has a semicolon inside a string
                        // literal. Each piece gets its ";" back. Text after the last semicolon
                        // becomes a piece of its own, which is also passed to runSql.
                        String[] queries = StrQuery.split(";");
                        for (String s : queries) {
                            runSql(s + ";");
                        }
                    }
                }

            }
        }
    }


    /**
     * Applies a script file from assets using the same split-and-run steps as inline update text.
     */
    private void readFile(String fileName) {

        String strText = UiUtils.readTextFromAssets(MyApplication.myContext, "db/" + fileName);
        String[] queries = strText.split(";");
        for (String s : queries) {
            runSql(s + ";");
        }
    }

    /**
     * SQL errors are printed and swallowed, so one failing statement does not stop the later
     * statements of the same upgrade.
     */
    public void runSql(String sql) {

            try {
                mDatabase.execSQL(sql);
            } catch (android.database.SQLException e) {
                e.printStackTrace();
            }
    }

    // insert new tools in db
    public long insertNewTool(Tools tool) {

        // Upsert keyed on the pair of activity_name and bundle. New rows are marked new. Existing
        // rows are overwritten with the tool's fields, but tool_position is not touched.
        ContentValues cv = new ContentValues();
        long tmp;
        cv.put("name", tool.getName());
        cv.put("activity_name", tool.getActivityName());
        cv.put("bundle", tool.getActivityBundle());
        cv.put("description", tool.getDescription());
        cv.put("image", tool.getImage());
        cv.put("in_home", tool.getInHome() ? 1 : 0);
        cv.put("enable", tool.getEnable() ? 1 : 0);
        cv.put("opend", tool.getOpened() ? 1 : 0);
        cv.put("fav", tool.getIsFav() ? 1 : 0);
        // Position is reset to -1 on both insert and update, so re-registering a tool drops its
        // saved home position.
        cv.put("position", -1);
        cv.put("open_count", tool.getOpenCount());
        // String.valueOf turns a null bundle into the text "null". A tool without a bundle
        // therefore matches only rows whose bundle holds that text, not rows where bundle is SQL
        // NULL.
        String[] toolArgs = new String[]{String.valueOf(tool.getActivityName()),
                String.valueOf(tool.getActivityBundle())};
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable
                + Where + " activity_name " + Equals
                + "?" + And + " bundle "
                + Equals + "?", toolArgs);
        if (c.getCount() < 1) {
            if (!mDatabase.isOpen()) {
                mDatabase = getWritableDatabase();
            }
            // Freshly inserted tools are flagged new no matter what the object says.
            cv.put("is_new", 1);
            // The result is the new rowid, or -1 if SQLite rejects the insert.
            tmp = mDatabase.insert(ToolsTable, null, cv);

        } else {
            // On update, the caller's own is_new flag is kept.
            cv.put("is_new", tool.getIsNew() ? 1 : 0);
            mDatabase.update(ToolsTable, cv,
                    " activity_name " + Equals + "?" + And + " bundle " + Equals + "?",
                    toolArgs);
            // On update the returned id is taken from the passed object, not read from the matched
            // row.
            tmp = tool.getID();
        }
        c.close();
        return tmp;
    }

    // get all tools in db
    public ArrayList<Tools> getAllTools() {

        // Every row is fully mapped, including its menu, so this runs extra queries for each tool.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable, null);
        ArrayList<Tools> mTools = cursorToTools(c);
        c.close();

        return mTools;
    }

    // get all active Tools
    public ArrayList<Tools> getAllActiveTool() {

        // Disabled tools are left out. The result is ordered by id, not by home position.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable
                + Where + " " + "enable" + Equals + "1 order by id asc ", null);
        ArrayList<Tools> mTools = cursorToTools(c);
        c.close();

        return mTools;
    }

    /**
     * Works as a probe: the rows are thrown away, and a caller learns whether tbl_category is
     * readable only from an exception thrown by rawQuery.
     */
    public void dbExist() throws Exception {

        Cursor c = mDatabase.rawQuery(Select + " * " + From
                + CategoryTable + " limit 5", null);
        c.close();

    }

    // get all Tools that can show in home
    public ArrayList<Tools> getAllHomeTool() {
        // The public entry always allows one repair attempt if the query fails.
        return getAllHomeTool(true);
    }

    /**
     * repairWhenBroken limits recursion: the retry passes false, so a second failure returns an
     * empty list instead of repairing again.
     */
    private ArrayList<Tools> getAllHomeTool(boolean repairWhenBroken) {

        try {
            // Only tools that are both enabled and marked in_home are returned, ordered by their
            // saved position.
            Cursor c = mDatabase.rawQuery(Select + " * " + From
                    + ToolsTable + Where + " " + "enable" + Equals + "1 "
                    + And + "in_home" + Equals
                    + "1 order by position asc ", null);
            ArrayList<Tools> mTools = cursorToTools(c);
            c.close();

            return mTools;
        } catch (android.database.SQLException e) {
            // This is the retry call, so the method gives up without touching the file.
            if (!repairWhenBroken)
                return new ArrayList<>();

            // the database is broken: replace it with the copy from assets and retry
            try {
                // The connection is closed and cleared before the file is deleted, so the old
                // handle is no longer used on the replaced file.
                this.closeDatabase();
                mDatabase = null;
                String outFileName = Constants.TOOLBOX_DATABASE_PATH_TO_COPY + DATABASE_NAME;
                // Creates the target directory in case it does not exist yet.
                new File(Constants.TOOLBOX_DATABASE_PATH_TO_COPY).mkdirs();
                File fd = new File(outFileName);
                // The existing file is deleted before the copy.
                if (fd.exists()) {
                    fd.delete();
                }
                // The asset db/ToolBox.db is passed to IOHelper.copyDataBase under the same
                // database name.
                IOHelper.copyDataBase(MyApplication.myContext, "db/" + DATABASE_NAME, DATABASE_NAME);
                // Reopens through the helper. If the copied file has an older version number, this
                // can run onUpgrade.
                this.openDatabase();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (android.database.SQLException e1) {
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // The query is retried once. If the database is still unavailable or the query fails
            // again, an empty list is returned.
            return mDatabase != null && mDatabase.isOpen() ? getAllHomeTool(false) : new ArrayList<Tools>();
        }

    }

    /**
     * Looks only at tools that are enabled and on the home screen, disables the mosques tool and
     * saves it by id. Disabling it also removes it from later results of getAllHomeTool.
     */
    public void removeMosque() {

        // Going through getAllHomeTool means a broken database is repaired here as well.
        ArrayList<Tools> mTools = getAllHomeTool();
        if (mTools != null && mTools.size() > 0) {
            for (Tools tool : mTools) {
                if (tool.getActivityName().equals(MosquesActivity.class.getName())) {
                    tool.setEnable(false);
                    updateTools(tool);
                }
            }
        }
    }

    // get Mafatih favorite Tools
    public ArrayList<Tools> getAllMafatihFavTool() {

        // A tool row with the Mafatih activity name must exist, because its id is used without a
        // null check to select the child rows.
        Tools tool = getToolsFromActName(MafatihActivity.class.getName());
        // Children are matched through parent_id and ordered by tool_position, the value that
        // updateToolPosition stores.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable
                + Where + " " + "enable" + Equals + "1 "
                + And + "parent_id" + Equals + tool.getID() + " and " + " fav" + Equals + "1" + OrderBy
                + "tool_position asc ", null);
        ArrayList<Tools> mTools = cursorToTools(c);
        c.close();

        return mTools;
    }

    // get all active Tools with filter
    public ArrayList<Tools> getAllActiveTool(String filter) {

        // The filter is bound as a parameter and wrapped in %, so "ab" becomes "%ab%". A % or _
        // typed into the filter still acts as a wildcard.
        Cursor c = mDatabase.rawQuery(
                Select + " * " + From + ToolsTable + Where + " "
                        + "enable" + Equals + "1 and " + "name"
                        + " like ? " + OrderBy + " id asc ", new String[]{"%" + filter + "%"});
        ArrayList<Tools> mTools = cursorToTools(c);
        c.close();

        return mTools;
    }

    // get tools from name
    public Tools getToolsFromName(String name) {

        // Without an order by clause, the first matching row in SQLite's own order is returned;
        // null means no match.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable
                + Where + " " + " name" + Equals + "?", new String[]{String.valueOf(name)});
        ArrayList<Tools> res = cursorToTools(c);
        c.close();
        if (res.size() > 0) {
            return res.get(0);
        }

        return null;
    }

    //get tools from id
    public Tools getToolsFromID(String id) {

        // Runs the same query as getToolFromID.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable
                + Where + " " + " id" + Equals + "?", new String[]{String.valueOf(id)});
        ArrayList<Tools> res = cursorToTools(c);
        c.close();
        if (res.size() > 0) {
            return res.get(0);
        }

        return null;
    }

    // get tools from activity name
    public Tools getToolsFromActName(String mstrActName) {

        // The lookup ignores bundle, so when several rows share an activity name the first row
        // SQLite returns is used.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable
                + Where + " " + " activity_name" + Equals + "?",
                new String[]{String.valueOf(mstrActName)});
        ArrayList<Tools> res = cursorToTools(c);
        c.close();
        if (res.size() > 0) {
            return res.get(0);
        }

        return null;
    }

    // get tools from activity name and bundle
    public Tools getToolsFromActNameAndBundle(String mstrActName,
                                              String mstrBundle) {

        // As in insertNewTool, a null bundle is bound as the text "null". getMainZekrImage passes
        // null and so finds only a row whose bundle holds that text.
        String query = Select + " * " + From
                + ToolsTable + Where + " " + " activity_name"
                + Equals + "?" + And + " bundle "
                + Equals + "?";
        Cursor c = mDatabase.rawQuery(query, new String[]{
                String.valueOf(mstrActName), String.valueOf(mstrBundle)});
        ArrayList<Tools> res = cursorToTools(c);
        c.close();
        if (res.size() > 0) {
            return res.get(0);
        }

        return null;
    }

    // get tools from id
    public Tools getToolFromID(String mstrId) {

        // Same query as getToolsFromID.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable
                + Where + " " + " id" + Equals + "?", new String[]{String.valueOf(mstrId)});
        ArrayList<Tools> res = cursorToTools(c);
        c.close();
        if (res.size() > 0) {
            return res.get(0);
        }

        return null;
    }

    // update position of tools
    public void updateToolsPosition(ArrayList<Tools> mTools) {

        // Writes only the position column, matched by activity_name and bundle. The list order is
        // not used; each tool's own getPosition value is stored.
        for (int i = 0; i < mTools.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("position", mTools.get(i).getPosition());
            // Checked for every item because the connection may have been closed elsewhere.
            if (!mDatabase.isOpen()) {
                mDatabase = getWritableDatabase();
            }
            mDatabase.update(ToolsTable, cv,
                    " activity_name" + Equals + "?" + And
                            + "bundle" + Equals + "?",
                    new String[]{String.valueOf(mTools.get(i).getActivityName()),
                            String.valueOf(mTools.get(i).getActivityBundle())});

        }
    }

    // update position of tools in mafatih
    public void updateToolPosition(ArrayList<Tools> mTools) {

        // Stores tool_position, the ordering column read by getAllMafatihFavTool, using the same
        // activity-and-bundle match as updateToolsPosition.
        for (int i = 0; i < mTools.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("tool_position", mTools.get(i).getToolPosition());
            if (!mDatabase.isOpen()) {
                mDatabase = getWritableDatabase();
            }
            mDatabase.update(ToolsTable, cv,
                    " activity_name" + Equals + "?"
                            + And + "bundle" + Equals + "?",
                    new String[]{String.valueOf(mTools.get(i).getActivityName()),
                            String.valueOf(mTools.get(i).getActivityBundle())});
        }
    }

    // update tools
    public void updateTools(Tools tool) {

        // Matches the row by id, unlike the position updates, and overwrites every stored column
        // from the object, including is_new and both position fields.
        ContentValues cv = new ContentValues();
        cv.put("name", tool.getName());
        cv.put("activity_name", tool.getActivityName());
        cv.put("bundle", tool.getActivityBundle());
        cv.put("description", tool.getDescription());
        cv.put("image", tool.getImage());
        cv.put("in_home", tool.getInHome() ? 1 : 0);
        cv.put("enable", tool.getEnable() ? 1 : 0);
        cv.put("opend", tool.getOpened() ? 1 : 0);
        cv.put("is_new", tool.getIsNew() ? 1 : 0);
        cv.put("fav", tool.getIsFav() ? 1 : 0);
        cv.put("open_count", tool.getOpenCount());
        cv.put("position", tool.getPosition());
        cv.put("tool_position", tool.getToolPosition());
        if (!mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }

        mDatabase.update(ToolsTable, cv, "id" + Equals + tool.getID(), null);
    }

    // check whether the tool exists
    public boolean ToolExist(Tools tools) {

        // The activity-and-bundle pair is the same key that insertNewTool uses for its upsert.
        String query = Select + " * " + From + ToolsTable
                + Where + " " + "activity_name" + Equals + "?"
                + And + "bundle"
                + Equals + "?";

        if (!mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }

        Cursor c = mDatabase.rawQuery(query, new String[]{
                String.valueOf(tools.getActivityName()),
                String.valueOf(tools.getActivityBundle())});
        // Any number of matching rows counts as existing.
        boolean res = c.getCount() > 0;
        c.close();

        return res;
    }

    // check whether the tool exists
    public boolean ToolExist(String actName, String bundle) {

        String query = Select + " * " + From + ToolsTable
                + Where + " " + "activity_name" + Equals + "?"
                + And + "bundle"
                + Equals + "?";

        if (!mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }

        Cursor c = mDatabase.rawQuery(query, new String[]{
                String.valueOf(actName), String.valueOf(bundle)});
        boolean res = c.getCount() > 0;
        c.close();

        return res;
    }

    // delete tools from db
    public void deleteTool(Tools tool) {

        // Deletes only the tool row. Category and menu links that point to its id are left in
        // their tables.
        String sql = Delete + From + ToolsTable + Where + " "
                + "activity_name" + Equals + "?"
                + And + "bundle" + Equals + "?";

        if (!mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }

        mDatabase.execSQL(sql, new Object[]{String.valueOf(tool.getActivityName()),
                String.valueOf(tool.getActivityBundle())});
    }

    // convert cursor to tools array
    private ArrayList<Tools> cursorToTools(Cursor cursor) {

        // Maps every column of tbl_tools and also builds the tool's menu. Each row therefore runs
        // further queries while this cursor is still open.
        ArrayList<Tools> results = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Tools tmp = new Tools();
                tmp.setID(cursor.getInt(cursor.getColumnIndex("id")));
                tmp.setName(cursor.getString(cursor.getColumnIndex("name")));
                tmp.setActivityName(cursor.getString(
                        cursor.getColumnIndex("activity_name")).trim());
                tmp.setActivityBundle(cursor.getString(cursor
                        .getColumnIndex("bundle")));
                tmp.setDescription(cursor.getString(cursor
                        .getColumnIndex("description")));
                tmp.setImage(cursor.getString(cursor.getColumnIndex("image")));
                tmp.setIsNew(cursor.getInt(cursor.getColumnIndex("is_new"))!=0);
                tmp.setInHome(cursor.getInt(cursor.getColumnIndex("in_home"))!=0);
                tmp.setEnable(cursor.getInt(cursor.getColumnIndex("enable"))!=0);
                tmp.setOpend(cursor.getInt(cursor.getColumnIndex("opend"))!=0);
                tmp.setFav(cursor.getInt(cursor.getColumnIndex("fav"))!=0);
                tmp.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                tmp.setToolPosition(cursor.getInt(cursor
                        .getColumnIndex("tool_position")));
                tmp.setOpenCount(cursor.getInt(cursor
                        .getColumnIndex("open_count")));
                // A tool that has been opened at least once counts as opened, even if the opend
                // column says otherwise.
                if (tmp.getOpenCount() > 0) {
                    tmp.setOpend(true);
                }
                // A tool with no description is also treated as opened.
                if (tmp.getDescription() == null
                        || tmp.getDescription().length() < 1) {
                    tmp.setOpend(true);
                }
                // Mafatih content rows get a menu built in memory. Other tools read theirs from
                // the menu tables.
                if (tmp.getActivityName().equalsIgnoreCase(
                        MafatihContent.class.getName())) {
                    tmp.setMenu(getMafatihToolsMenu(MyApplication.myContext, tmp));
                } else {
                    tmp.setMenu(getToolsMenu(tmp));
                }
                results.add(tmp);

            } while (cursor.moveToNext());
        }

        return results;
    }

    // insert category
    public void insertCategory(Category cat) {

        // Upsert keyed on title. Because title is the only column written and also the match key,
        // the update branch rewrites the same value.
        ContentValues cv = new ContentValues();
        cv.put("title", cat.getTitle());

        Cursor c = mDatabase.rawQuery(Select + " id " + From + CategoryTable
                + Where + " " + "title" + Equals + "?",
                new String[]{String.valueOf(cat.getTitle())});
        if (c.getCount() < 1) {
            if (!mDatabase.isOpen()) {
                mDatabase = getWritableDatabase();
            }

            mDatabase.insert(CategoryTable, null, cv);
        } else {
            c.moveToFirst();
            // Updates by the id of the first matching row.
            mDatabase.update(CategoryTable, cv, " id " + Equals
                    + c.getInt(0), null);
        }
        c.close();

    }

    // insert tools category
    public void insertToolsCategory(Category cat, Tools tool) {

        // Adds the category link only when it is missing; existing links are left unchanged.
        ContentValues cv = new ContentValues();
        cv.put("category_id", cat.getId());
        cv.put("tools_id", tool.getID());
        Cursor c = mDatabase.rawQuery(Select + " * " + From
                + ToolsCategoryTable + Where + " " + "category_id"
                + Equals + cat.getId() + " " + And + "tools_id" + Equals
                + tool.getID(), null);
        if (c.getCount() < 1) {
            if (!mDatabase.isOpen()) {
                mDatabase = getWritableDatabase();
            }

            mDatabase.insert(ToolsCategoryTable, null, cv);
        }
        c.close();
    }

    // insert tools category
    public void insertToolsCategory(int CatID, int ToolID) {

        // Same as the object overload but takes plain ids. The existence check passes the tool id
        // first to match the parameter order of existToolsCat.
        ContentValues cv = new ContentValues();
        cv.put("category_id", CatID);
        cv.put("tools_id", ToolID);
        if (!existToolsCat(ToolID, CatID)) {
            if (!mDatabase.isOpen()) {
                mDatabase = getWritableDatabase();
            }

            mDatabase.insert(ToolsCategoryTable, null, cv);
        }
    }

    /**
     * True when at least one link row joins this tool and category.
     */
    public boolean existToolsCat(int toolID, int CatID) {

        Cursor c = mDatabase.rawQuery(Select + " * " + From
                + ToolsCategoryTable + Where + " " + "category_id"
                + Equals + CatID + " " + And + "tools_id" + Equals
                + toolID, null);

        if (c.getCount() > 0) {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }
    }

    /**
     * In becomes a subquery; for category 5 the tail reads " in ( select tools_id from
     * tbl_tools_category where category_id = 5)". Disabled tools are excluded.
     */
    public ArrayList<Tools> getToolsFromCategory(Category cat) {

        String query = Select + " * " + From + ToolsTable
                + Where + " " + "enable" + Equals + "1 " + And + "id"
                + In
                .replace(
                        Value,
                        Select + " tools_id " + From + ToolsCategoryTable
                                + Where + " category_id" + Equals
                                + cat.getId());
        Cursor c = mDatabase.rawQuery(query, null);
        ArrayList<Tools> mTools = cursorToTools(c);
        c.close();
        return mTools;
    }

    /**
     * Builds the same category query as the Category overload.
     */
    public ArrayList<Tools> getToolsFromCategory(int id) {

        String query = Select + " * " + From + ToolsTable
                + Where + " " + "enable" + Equals + "1 " + And + "id"
                + In
                .replace(
                        Value,
                        Select + " tools_id " + From + ToolsCategoryTable
                                + Where + " category_id" + Equals + id);
        // category 1 lists the most opened tools
        if (id == 1) {
            // For id 1 the link table is ignored. The result is every enabled tool opened at least
            // once, most-opened first; a tool with open_count 7 comes before one with 3.
            query = Select + " * " + From + ToolsTable
                    + Where + " " + "enable" + Equals + "1 " + And
                    + "open_count > 0 " + OrderBy + " open_count " + Desc;
        }
        Cursor c = mDatabase.rawQuery(query, null);
        ArrayList<Tools> mTools = cursorToTools(c);
        c.close();
        return mTools;
    }

    // get all category
    public ArrayList<Category> getAllCategory() {

        Cursor c = mDatabase.rawQuery(Select + " * " + From + CategoryTable,
                null);
        // Categories come back in the table's natural order.
        ArrayList<Category> mCategories = cursorToCategory(c);
        c.close();

        return mCategories;
    }

    // convert cursor to category
    private ArrayList<Category> cursorToCategory(Cursor cursor) {

        ArrayList<Category> results = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Category tmp = new Category();
                tmp.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tmp.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                results.add(tmp);

            } while (cursor.moveToNext());
        }

        return results;
    }

    // insert zekr
    public long insertNewZekr(Zekr zekr) {

        // Upsert keyed on name in the user or system table, chosen by the zekr's type.
        ContentValues cv = new ContentValues();
        cv.put("name", zekr.getName());
        cv.put("saying", zekr.getSaying());
        cv.put("open_count", zekr.getOpenCount());
        cv.put("count_number", zekr.getCountNumber());
        cv.put("total_count", zekr.getTotalCount());
        cv.put("description", zekr.getDescription());
        cv.put("limiter", zekr.getLimiter());
        cv.put("image", zekr.getImage());
        cv.put("limiter_repet", zekr.getRepet() ? 1 : 0);

        // System rows store the enable flag. User rows instead store sync state and server id;
        // when read back, user rows are always enabled.
        if (zekr.getType() != ZekrType.UserZekr) {
            cv.put("enable", zekr.getEnable());
        } else {
            cv.put("synced", zekr.getSynced());
            cv.put("server_id", zekr.getServerID());
        }

        // Any negative position is stored as -1.
        if (zekr.getPosition() < 0) {
            cv.put("position", -1);
        } else {
            cv.put("position", zekr.getPosition());
        }

        // The enum is stored as 0 to 3; cursorToSystemZekr reverses this mapping. Any other value,
        // such as null, puts nothing, so an insert leaves the column to the table and an update
        // keeps the old value.
        if (zekr.getEndAlarmType() == ZekrEndType.Nothing) {
            cv.put("end_alarm_type", 0);
        } else if (zekr.getEndAlarmType() == ZekrEndType.Savalat) {
            cv.put("end_alarm_type", 1);
        } else if (zekr.getEndAlarmType() == ZekrEndType.Vibre) {
            cv.put("end_alarm_type", 2);
        } else if (zekr.getEndAlarmType() == ZekrEndType.Both) {
            cv.put("end_alarm_type", 3);
        }

        // Existence is checked by name in the same table that the write goes to.
        Cursor c = mDatabase.rawQuery(Select + " * " + From
                + (zekr.getType() == ZekrType.UserZekr ? UserZekrTable
                : SystemZekrTable) + Where + " "
                + "name" + Equals + "?", new String[]{String.valueOf(zekr.getName())});

        long tmp;

        if (!mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }

        if (c.getCount() < 1) {

            tmp = mDatabase.insert((zekr.getType() == ZekrType.UserZekr ? UserZekrTable
                    : SystemZekrTable), null, cv);
        } else {
            mDatabase.update((zekr.getType() == ZekrType.UserZekr ? UserZekrTable
                            : SystemZekrTable), cv,
                    " name" + Equals + "?", new String[]{String.valueOf(zekr.getName())});
            // On update the returned id comes from the object, not from the matched row.
            tmp = zekr.getID();
        }
        c.close();
        return tmp;
    }

    /**
     * Uses the same 0 to 3 encoding as insertNewZekr. A value outside the four cases leaves cv
     * empty.
     */
    public void updateAllEndType(ZekrEndType end_alarm_type) {

        ContentValues cv = new ContentValues();

        if (end_alarm_type == ZekrEndType.Nothing) {
            cv.put("end_alarm_type", 0);
        } else if (end_alarm_type == ZekrEndType.Savalat) {
            cv.put("end_alarm_type", 1);
        } else if (end_alarm_type == ZekrEndType.Vibre) {
            cv.put("end_alarm_type", 2);
        } else if (end_alarm_type == ZekrEndType.Both) {
            cv.put("end_alarm_type", 3);
        }

        if (!mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }

        // An empty where clause makes update change every row, so all user and system zekr get the
        // same end alarm type.
        mDatabase.update(UserZekrTable, cv, "", null);
        mDatabase.update(SystemZekrTable, cv, "", null);

    }

    // get all system zekr
    public ArrayList<Zekr> getAllSystemZekr() {

        Cursor c = mDatabase.rawQuery(Select + " * " + From + SystemZekrTable,
                null);
        // The type argument makes the mapper read the enable column and tag rows as system zekr.
        ArrayList<Zekr> mZekrs = cursorToSystemZekr(c, ZekrType.SystemZekr);
        c.close();
        return mZekrs;
    }

    // get all system zekr that enable
    public ArrayList<Zekr> getAllActiveSystemZekr() {

        // Disabled system zekr are excluded and the rest are ordered by position.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + SystemZekrTable
                + Where + " " + "enable" + Equals + "1 " + OrderBy
                + "position" + Asc, null);
        ArrayList<Zekr> mZekrs = cursorToSystemZekr(c, ZekrType.SystemZekr);
        c.close();
        return mZekrs;
    }

    // get zekr from name
    public Zekr getSystemZekrFromName(String strName) {

        // Returns the first row with this name, or null when there is none.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + SystemZekrTable
                + Where + " " + " name" + Equals + "?", new String[]{String.valueOf(strName)});
        ArrayList<Zekr> res = cursorToSystemZekr(c, ZekrType.SystemZekr);
        c.close();
        if (res.size() > 0) {
            return res.get(0);
        }

        return null;
    }

    // get zekr from id
    public Zekr getSystemZekrFromID(String id) {

        // The id string is bound as a parameter; null means no such system zekr.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + SystemZekrTable
                + Where + " " + " id" + Equals + "?", new String[]{String.valueOf(id)});
        ArrayList<Zekr> res = cursorToSystemZekr(c, ZekrType.SystemZekr);
        c.close();
        if (res.size() > 0) {
            return res.get(0);
        }

        return null;
    }

    // get all user zekr
    public ArrayList<Zekr> getAllUserZekr() {

        // Rows are tagged as user zekr, so their enable flag is set to true without reading a
        // column.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + UserZekrTable,
                null);
        ArrayList<Zekr> mZekrs = cursorToSystemZekr(c, ZekrType.UserZekr);
        c.close();
        return mZekrs;
    }

    /**
     * Selects system rows with ids 13 through 19; the bounds are exclusive, so rows with ids 12
     * and 20 are left out.
     */
    public ArrayList<Zekr> getAllDayZekr() {

        Cursor c = mDatabase.rawQuery(Select + " * " + From + SystemZekrTable
                + Where + " id > 12 and id < 20", null);
        ArrayList<Zekr> mZekrs = cursorToSystemZekr(c, ZekrType.SystemZekr);
        c.close();
        return mZekrs;
    }


    // get all active user zekr
    public ArrayList<Zekr> getAllActiveUserZekr() {

        // No enable filter is applied; every user zekr is returned, ordered by position.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + UserZekrTable
                + OrderBy + "position" + Asc, null);
        ArrayList<Zekr> mZekrs = cursorToSystemZekr(c, ZekrType.UserZekr);
        c.close();
        return mZekrs;
    }

    // get user zekr from name
    public Zekr getUserZekrFromName(String strname) {

        // Looks only in the user table, so a system zekr with the same name is not found here.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + UserZekrTable
                + Where + " " + " name" + Equals + "?", new String[]{String.valueOf(strname)});
        ArrayList<Zekr> res = cursorToSystemZekr(c, ZekrType.UserZekr);
        c.close();
        if (res.size() > 0) {
            return res.get(0);
        }

        return null;
    }

    // get user zekr from id
    public Zekr getUserZekrFromID(String id) {

        // Returns null when the user table has no row with this id.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + UserZekrTable
                + Where + " " + " id" + Equals + "?", new String[]{String.valueOf(id)});
        ArrayList<Zekr> res = cursorToSystemZekr(c, ZekrType.UserZekr);
        c.close();
        if (res.size() > 0) {
            return res.get(0);
        }

        return null;
    }

    /**
     * Any type other than SystemZekr reads from the user table. Ids are local to each table, so
     * the type is needed to pick the right row.
     */
    public Zekr getZekr(int id, ZekrType type) {

        if (type == ZekrType.SystemZekr) {
            return getSystemZekrFromID(id + "");
        } else {
            return getUserZekrFromID(id + "");
        }
    }

    // get all zekr
    public ArrayList<Zekr> getAllZekr() {

        // Both lists are merged and then sorted by Zekr's own natural ordering, so the result does
        // not keep the table order.
        ArrayList<Zekr> mZekrs = getAllSystemZekr();
        mZekrs.addAll(getAllUserZekr());
        Collections.sort(mZekrs);
        return mZekrs;

    }

    // get all active zekrs
    public ArrayList<Zekr> getAllActiveZekr() {

        // Merges enabled system zekr with all user zekr, then sorts by Zekr's natural ordering.
        ArrayList<Zekr> mZekrs = getAllActiveSystemZekr();
        mZekrs.addAll(getAllActiveUserZekr());
        Collections.sort(mZekrs);
        return mZekrs;
    }

    // update position of zekr
    public void updateZekrPosition(ArrayList<Zekr> mZekrs) {

        // Each item goes to the table that matches its type, because the same id can appear in
        // both tables.
        for (int i = 0; i < mZekrs.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("position", mZekrs.get(i).getPosition());
            if (!mDatabase.isOpen()) {
                mDatabase = getWritableDatabase();
            }
            if (mZekrs.get(i).getType() == ZekrType.SystemZekr) {
                mDatabase.update(SystemZekrTable, cv, "id" + Equals
                        + mZekrs.get(i).getID(), null);
            } else {
                mDatabase.update(UserZekrTable, cv, "id" + Equals
                        + mZekrs.get(i).getID(), null);
            }
        }

    }

    // get all not synced zekr
    public ArrayList<Zekr> getAllNotSyncedZekr() {

        // Selects user rows whose synced value equals '0'; system zekr have no sync column.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + UserZekrTable
                + Where + " synced" + Equals + "'0'", null);
        ArrayList<Zekr> mZekrs = cursorToSystemZekr(c, ZekrType.UserZekr);
        c.close();
        return mZekrs;
    }

    // delete user zekr
    public void deleteUserZekr(int id) {

        // Removes only the user zekr row; its entries in tbl_zekr_log keep their zekr_id.
        String query = Delete + From + UserZekrTable + Where + " id"
                + Equals + id;
        mDatabase.execSQL(query);
    }

    // convert cursor to zekr array
    private ArrayList<Zekr> cursorToSystemZekr(Cursor cursor, ZekrType type) {

        // Despite its name, it maps both tables. The type decides whether enable is read and how
        // each row is tagged.
        ArrayList<Zekr> results = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Zekr tmp = new Zekr();
                tmp.setID(cursor.getInt(cursor.getColumnIndex("id")));
                tmp.setName(cursor.getString(cursor.getColumnIndex("name")));
                tmp.setSaying(cursor.getString(cursor.getColumnIndex("saying")));
                tmp.setImage(cursor.getString(cursor.getColumnIndex("image")));
                tmp.setCountNumber(cursor.getInt(cursor
                        .getColumnIndex("count_number")));
                tmp.setOpenCount(cursor.getInt(cursor
                        .getColumnIndex("open_count")));
                tmp.setTotalCount(cursor.getInt(cursor
                        .getColumnIndex("total_count")));
                tmp.setLimiter(cursor.getInt(cursor.getColumnIndex("limiter")));
                tmp.setDescription(cursor.getString(cursor
                        .getColumnIndex("description")));
                // The repeat flag is true only when the stored value is exactly 1.
                tmp.setRepet(cursor.getInt(cursor
                        .getColumnIndex("limiter_repet")) == 1);
                if (type == ZekrType.SystemZekr) {
                    tmp.setEnable(cursor.getInt(cursor.getColumnIndex("enable"))!=0);
                } else {
                    tmp.setEnable(true);
                }

                tmp.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                tmp.setType(type);
                // A null image becomes empty first, so the length check further down never sees
                // null.
                if (tmp.getImage() == null) {
                    tmp.setImage("");
                }
                int enum_num = cursor
                        .getInt(cursor.getColumnIndex("end_alarm_type"));

                // An unknown code leaves the end alarm type at whatever Zekr sets by default.
                switch (enum_num) {
                    case 0:
                        tmp.setEndAlarmType(ZekrEndType.Nothing);
                        break;
                    case 1:
                        tmp.setEndAlarmType(ZekrEndType.Savalat);
                        break;
                    case 2:
                        tmp.setEndAlarmType(ZekrEndType.Vibre);
                        break;
                    case 3:
                        tmp.setEndAlarmType(ZekrEndType.Both);
                        break;

                    default:
                        break;
                }

                // A zekr without its own image borrows the zekr tool's image. That costs one tool
                // lookup for each such row.
                if (tmp.getImage().length() < 1) {
                    tmp.setImage(getMainZekrImage());
                }

                // A zekr that has never been opened is shown as new.
                if (tmp.getOpenCount() == 0) {
                    tmp.setNew(true);
                } else {
                    tmp.setNew(false);
                }

                results.add(tmp);

            } while (cursor.moveToNext());
        }

        return results;
    }

    // get zekr image
    public String getMainZekrImage() {

        // Null is bound as the text "null", so this finds the zekr tool only if its bundle holds
        // that text. Otherwise the result is an empty string.
        Tools tools = getToolsFromActNameAndBundle(
                ZekrActivity.class.getName(), null);
        if (tools != null) {
            return tools.getImage();
        } else {
            return "";
        }
    }

    // insert zekr log
    public long insertZekrLog(ZekrLog log) {

        // Stores tbl_type 0 for system zekr and 1 for user zekr, the same coding cursorToZekrLog
        // reads back.
        ContentValues cv = new ContentValues();
        cv.put("tbl_type", log.getType() == ZekrType.SystemZekr ? 0 : 1);
        cv.put("count", log.getCount());
        cv.put("date", log.getDate());
        cv.put("server_sync", log.getSynced());
        cv.put("zekr_id", log.getZekrID());

        // The log's own id is never written, so a log whose id matches no row is inserted with a
        // new id chosen by SQLite.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ZekrLogTable
                + Where + " " + " id" + Equals + log.getID(), null);
        if (!mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }
        long res;
        // Returns the row's id: the new rowid on insert, the log's own id on update.
        if (c.getCount() < 1) {
            res = mDatabase.insert(ZekrLogTable, null, cv);
        } else {
            mDatabase.update(ZekrLogTable, cv, " id" + Equals + "'"
                    + log.getID() + "'", null);
            res = log.getID();
        }
        c.close();

        return res;
    }

    // get zekr log that synced
    public ArrayList<ZekrLog> getSyncedZekrLog() {

        // Logs marked as sent to the server (server_sync 1).
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ZekrLogTable
                + Where + " " + " server_sync" + Equals + "1", null);
        ArrayList<ZekrLog> mZekrLogs = cursorToZekrLog(c);
        c.close();
        return mZekrLogs;
    }

    public ArrayList<ZekrLog> getNotSyncedZekrLog() {

        // Logs still waiting to be sent (server_sync 0).
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ZekrLogTable
                + Where + " " + " server_sync" + Equals + "0", null);
        ArrayList<ZekrLog> mZekrLogs = cursorToZekrLog(c);
        c.close();
        return mZekrLogs;
    }

    // convert cursor to zekrLog array
    private ArrayList<ZekrLog> cursorToZekrLog(Cursor cursor) {

        ArrayList<ZekrLog> results = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                ZekrLog tmp = new ZekrLog();
                tmp.setID(cursor.getInt(cursor.getColumnIndex("id")));
                tmp.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                tmp.setDate(cursor.getString(cursor.getColumnIndex("date")));
                tmp.setSynced(cursor.getInt(cursor.getColumnIndex("server_sync"))!=0);
                // Any tbl_type other than 0 is read as a user zekr.
                tmp.setType(cursor.getInt(cursor.getColumnIndex("tbl_type")) == 0 ? ZekrType.SystemZekr
                        : ZekrType.UserZekr);
                tmp.setZekrID(cursor.getInt(cursor.getColumnIndex("zekr_id")));
                results.add(tmp);

            } while (cursor.moveToNext());
        }

        return results;
    }

    // insert tool menu
    public void insertToolsMenu(ToolsMenu toolMenu) {

        // Upsert keyed on name, and name is the only column, so the update branch rewrites the
        // same value.
        ContentValues cv = new ContentValues();
        cv.put("name", toolMenu.getName());
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsMenuTable
                + Where + " name" + Equals + "?",
                new String[]{String.valueOf(toolMenu.getName())});
        if (!mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }
        if (c.getCount() < 1) {
            mDatabase.insert(ToolsMenuTable, null, cv);
        } else {
            mDatabase.update(ToolsMenuTable, cv, " name" + Equals + "?",
                    new String[]{String.valueOf(toolMenu.getName())});
        }
        c.close();
    }

    // set menu to tools
    public void setMenuToTools(ToolsMenu toolMenu, Tools tools) {

        // Adds the tool-to-menu link only if it is missing, using the ids stored on the two
        // objects.
        ContentValues cv = new ContentValues();
        cv.put("tools_id", tools.getID());
        cv.put("menu_id", toolMenu.getID());
        Cursor c = mDatabase
                .rawQuery(Select + " * " + From + ToolsMenuConnectionTable
                        + Where + " tools_id" + Equals + tools.getID() + " and "
                        + "menu_id" + Equals + toolMenu.getID(), null);
        if (c.getCount() < 1) {
            if (!mDatabase.isOpen()) {
                mDatabase = getWritableDatabase();
            }

            mDatabase.insert(ToolsMenuConnectionTable, null, cv);
        }
        c.close();
    }

    // set menu to tools
    public void setMenuToTools(int menuID, int toolID) {

        // Same link insert as the object overload, taking plain ids.
        ContentValues cv = new ContentValues();
        cv.put("tools_id", toolID);
        cv.put("menu_id", menuID);
        Cursor c = mDatabase
                .rawQuery(Select + " * " + From + ToolsMenuConnectionTable
                        + Where + " tools_id" + Equals + toolID + " and "
                        + "menu_id" + Equals + menuID, null);
        if (c.getCount() < 1) {
            if (!mDatabase.isOpen()) {
                mDatabase = getWritableDatabase();
            }

            mDatabase.insert(ToolsMenuConnectionTable, null, cv);
        }
        c.close();
    }

    // get tools menu from tools id
    public ArrayList<ToolsMenu> getToolsMenu(String tools_id) {

        // Menus are selected through the link table with the tool id bound as a parameter.
        // tools_id must be a decimal integer string, because the mapper parses it with
        // Integer.valueOf.
        String query = Select + " * from " + ToolsMenuTable + " where  "
                + "id " + In.replace(
                Value,
                Select + " menu_id  from " + ToolsMenuConnectionTable + Where
                        + " tools_id" + Equals + "?"
        );
        Cursor c = mDatabase.rawQuery(query, new String[]{String.valueOf(tools_id)});

        ArrayList<ToolsMenu> mToolsMenus = cursorToToolsMenu(c, tools_id);
        c.close();

        return mToolsMenus;
    }

    // get tools menu from tools id
    public ArrayList<ToolsMenu> getToolsMenu(int tools_id) {

        // Same query with the id written directly into the SQL; no toggle or fallback menus are
        // added, unlike getToolsMenu(Tools).
        String query = Select + " * from " + ToolsMenuTable + " where  "
                + "id " + In.replace(
                Value,
                Select + " menu_id  from " + ToolsMenuConnectionTable + Where
                        + " tools_id" + Equals + tools_id + ""
        );
        Cursor c = mDatabase.rawQuery(query, null);

        ArrayList<ToolsMenu> mToolsMenus = cursorToToolsMenu(c, tools_id);
        c.close();

        return mToolsMenus;
    }

    /**
     * Builds the Mafatih menu in memory instead of from tbl_tools_menu. The order is: shortcut,
     * add or remove from my tools, add or remove favorite, set reminder, and finally update
     * reminder only when the tool has alarms. The id must match an existing tool row.
     */
    public ArrayList<ToolsMenu> getMafatihToolsMenu(Context ctx, int id) {

        Tools tools = getToolsFromID(id + "");
        ArrayList<ToolsMenu> mToolsMenus = new ArrayList<>();
        ToolsMenu menu = new ToolsMenu();
        menu.setName(ctx.getResources().getString(R.string.zekr_menu_shortcut));
        menu.setType(MenuType.shortcut);
        ToolsMenu menu2 = new ToolsMenu();
        // The my-tools entry is a toggle: it offers removal when the tool is already on the home
        // screen.
        if (tools.getInHome()) {
            menu2.setName(ctx.getResources().getString(
                    R.string.zekr_menu_remove_my_tools));
            menu2.setType(MenuType.removeFromMyTool);
        } else {
            menu2.setName(ctx.getResources().getString(
                    R.string.zekr_menu_add_my_tools));
            menu2.setType(MenuType.addToMyTools);
        }
        ToolsMenu menu3 = new ToolsMenu();
        // The favorite entry toggles the same way, based on the fav flag.
        if (tools.getIsFav()) {
            menu3.setName(ctx.getResources().getString(
                    R.string.mafatih_menu_remove_fav));
            menu3.setType(MenuType.removeFromMafatihFav);
        } else {
            menu3.setName(ctx.getResources().getString(
                    R.string.mafatih_menu_add_fav));
            menu3.setType(MenuType.addToMafatihFav);
        }
        ToolsMenu menu4 = new ToolsMenu();
        menu4.setName(ctx.getResources().getString(
                R.string.zekr_menu_add_reminder));
        menu4.setType(MenuType.setAlarm);
        ToolsMenu menu5 = new ToolsMenu();
        menu5.setName(ctx.getResources().getString(
                R.string.zekr_menu_update_reminder));
        menu5.setType(MenuType.updateAlarm);
        mToolsMenus.add(menu);
        mToolsMenus.add(menu2);
        mToolsMenus.add(menu3);
        mToolsMenus.add(menu4);
        // Passes the tool's id to getAllToolsAlarm; an id of 0 would count the alarms of every
        // tool.
        ArrayList<Alarm> mAlarms = getAllToolsAlarm(tools.getID());
        if (mAlarms.size() > 0) {
            mToolsMenus.add(menu5);
        }
        return mToolsMenus;
    }

    /**
     * Same menu as the id overload, built from an object the caller already holds, so no tool
     * lookup is needed.
     */
    public ArrayList<ToolsMenu> getMafatihToolsMenu(Context ctx, Tools tools) {

        ArrayList<ToolsMenu> mToolsMenus = new ArrayList<>();
        ToolsMenu menu = new ToolsMenu();
        menu.setName(ctx.getResources().getString(R.string.zekr_menu_shortcut));
        menu.setType(MenuType.shortcut);
        ToolsMenu menu2 = new ToolsMenu();
        if (tools.getInHome()) {
            menu2.setName(ctx.getResources().getString(
                    R.string.zekr_menu_remove_my_tools));
            menu2.setType(MenuType.removeFromMyTool);
        } else {
            menu2.setName(ctx.getResources().getString(
                    R.string.zekr_menu_add_my_tools));
            menu2.setType(MenuType.addToMyTools);
        }
        ToolsMenu menu3 = new ToolsMenu();
        if (tools.getIsFav()) {
            menu3.setName(ctx.getResources().getString(
                    R.string.mafatih_menu_remove_fav));
            menu3.setType(MenuType.removeFromMafatihFav);
        } else {
            menu3.setName(ctx.getResources().getString(
                    R.string.mafatih_menu_add_fav));
            menu3.setType(MenuType.addToMafatihFav);
        }
        ToolsMenu menu4 = new ToolsMenu();
        menu4.setName(ctx.getResources().getString(
                R.string.zekr_menu_add_reminder));
        menu4.setType(MenuType.setAlarm);
        ToolsMenu menu5 = new ToolsMenu();
        menu5.setName(ctx.getResources().getString(
                R.string.zekr_menu_update_reminder));
        menu5.setType(MenuType.updateAlarm);
        mToolsMenus.add(menu);
        mToolsMenus.add(menu2);
        mToolsMenus.add(menu3);
        mToolsMenus.add(menu4);
        ArrayList<Alarm> mAlarms = getAllToolsAlarm(tools.getID());
        if (mAlarms.size() > 0) {
            mToolsMenus.add(menu5);
        }
        return mToolsMenus;
    }

    // get tools menu from tools
    public ArrayList<ToolsMenu> getToolsMenu(Tools tools) {

        // Starts from the menus linked to this tool and adds a my-tools toggle whose id is -1, so
        // it matches no stored menu.
        String query = Select + " * from " + ToolsMenuTable + " where  "
                + "id " + In.replace(
                Value,
                Select + " menu_id  from " + ToolsMenuConnectionTable + Where
                        + " tools_id" + Equals + tools.getID() + ""
        );
        Cursor c = mDatabase.rawQuery(query, null);

        ArrayList<ToolsMenu> mToolsMenus = cursorToToolsMenu(c, tools.getID());
        ToolsMenu menu = new ToolsMenu();
        // The toggle text comes from mContext, the context given when this instance was built.
        if (tools.getInHome()) {
            menu.setID(-1);
            menu.setName(mContext.getResources().getString(
                    R.string.tools_remove_from_my_tools));
            menu.setType(MenuType.removeFromMyTool);
        } else {
            menu.setID(-1);
            menu.setName(mContext.getResources().getString(
                    R.string.tools_add_to_my_tools));
            menu.setType(MenuType.addToMyTools);
        }
        // The toggle is placed third only when at least two stored menus exist. For example,
        // [introduction, shortcut, alarm] becomes [introduction, shortcut, toggle, alarm].
        if (mToolsMenus != null && mToolsMenus.size() > 1) {
            mToolsMenus.add(2, menu);
        }

        // fall back to the default menus (1 and 2)
        if (mToolsMenus == null || mToolsMenus.size() < 3) {
            // Reached when the list still has fewer than three entries. A tool with one linked
            // menu gets menus 1 and 2 with the toggle appended; a tool with exactly two links
            // already has three entries after the toggle and keeps them.
            query = Select + " * from " + ToolsMenuTable + " where  "
                    + "id " + In.replace(Value, "1 , 2");
            // The first cursor is closed before the variable is reused; the close below then
            // closes whichever cursor is current.
            c.close();
            c = mDatabase.rawQuery(query, null);
            mToolsMenus = cursorToToolsMenu(c, tools.getID());
            mToolsMenus.add(menu);
        }

        c.close();

        return mToolsMenus;
    }

    // convert cursor to tools menu array
    private ArrayList<ToolsMenu> cursorToToolsMenu(Cursor cursor, String tools_id) {

        // Integer.valueOf throws NumberFormatException if the id text is not a number.
        return cursorToToolsMenu(cursor, Integer.valueOf(tools_id));
    }

    // convert cursor to tools menu array
    private ArrayList<ToolsMenu> cursorToToolsMenu(Cursor cursor, int tools_id) {

        // Stored ids 1 to 6 map to fixed menu types. Other ids keep ToolsMenu's default type.
        ArrayList<ToolsMenu> results = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                ToolsMenu tmp = new ToolsMenu();
                tmp.setID(cursor.getInt(cursor.getColumnIndex("id")));
                tmp.setName(cursor.getString(cursor.getColumnIndex("name")));
                switch (tmp.getID()) {
                    case 1:
                        tmp.setType(MenuType.introduction);
                        break;
                    case 2:
                        tmp.setType(MenuType.shortcut);
                        break;
                    case 3:
                        tmp.setType(MenuType.setAlarm);
                        break;
                    case 4:
                        tmp.setType(MenuType.updateAlarm);
                        break;
                    case 5:
                        tmp.setType(MenuType.removeFromMafatihFav);
                        break;
                    case 6:
                        tmp.setType(MenuType.addToMafatihFav);
                        break;

                    default:
                        break;
                }
                // the update menu is only shown when the tool has alarms
                if (!tmp.getType().equals(MenuType.updateAlarm)) {
                    results.add(tmp);
                } else {
                    ArrayList<Alarm> mAlarms = getAllToolsAlarm(tools_id);
                    if (mAlarms.size() > 0) {
                        results.add(tmp);
                    }
                }

            } while (cursor.moveToNext());
        }

        return results;
    }

    // insert alarm
    public long insertAlarm(Alarm mAlarm) {

        // Upsert keyed on the alarm's id. The id itself is not written, so an alarm whose id
        // matches no row gets a new id from SQLite, and that id is returned.
        ContentValues cv = new ContentValues();
        cv.put("activity_id", mAlarm.getActivityID());
        cv.put("name", mAlarm.getName());
        cv.put("repeat", mAlarm.getRepate());
        cv.put("hour", mAlarm.getHour());
        cv.put("minute", mAlarm.getMin());
        cv.put("year", mAlarm.getYear());
        cv.put("month", mAlarm.getMonth());
        cv.put("limits", mAlarm.getLimit());
        cv.put("server_id", mAlarm.getServerID());
        cv.put("day", mAlarm.getDay());
        cv.put("shownUser", mAlarm.getShownUser());
        cv.put("systemic", mAlarm.getSystemic());
        cv.put("day", mAlarm.getDay());
        cv.put("active", mAlarm.isActive() ? 1 : 0);
        // The condition is stored as 1 for Bigger and 0 for anything else; reading it back turns 0
        // into Lower.
        cv.put("bigger", mAlarm.getCondition() == AlarmCondition.Bigger ? 1 : 0);

        long tmp;
        if (!mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }
        // Existence is checked through getAlarm, which also maps the whole row.
        Alarm mAlarm2 = getAlarm(mAlarm.getID() + "");
        if (mAlarm2 == null) {
            tmp = mDatabase.insert(AlarmTable, null, cv);
        } else {
            mDatabase.update(AlarmTable, cv, " id" + Equals + mAlarm.getID(),
                    null);
            // On update the returned id is the caller's own id.
            tmp = mAlarm.getID();
        }
        return tmp;
    }

    // get all tools alarm
    public ArrayList<Alarm> getAllToolsAlarm(int tools_id) {

        // Returns alarms shown to the user for one tool, newest id first. Two alarms are left out
        // when their names equal the ghamar_start and ghamar_end strings in the current resources;
        // those strings are written into the SQL as literals.
        String query = Select + " * from " + AlarmTable + " where  "
                + "shownUser  = 1 And name != '"

                + MyApplication.myContext.getResources().getString(R.string.ghamar_start)
                + "' and  " + "name != '"

                + MyApplication.myContext.getResources().getString(R.string.ghamar_end)
                + "'  and  " + "activity_id  = " + tools_id + OrderBy
                + "id desc ";
        // id 0 means alarms of all tools
        if (tools_id == 0) {
            // Same filter with no activity condition, so alarms of every tool are returned.
            query = Select + " * from " + AlarmTable + " where "
                    + "shownUser = 1 AND " + "name != '"

                    + MyApplication.myContext.getResources().getString(R.string.ghamar_start)
                    + "' and  " + "name != '"

                    + MyApplication.myContext.getResources().getString(R.string.ghamar_end)
                    + "'" + OrderBy + "id desc ";
        }
        Cursor c = mDatabase.rawQuery(query, null);
        ArrayList<Alarm> mAlarms = cursorToAlarm(c);
        c.close();

        return mAlarms;
    }

    // get all alarm
    public ArrayList<Alarm> getAllAlarm() {

        // Returns every row, including hidden, inactive and ghamar alarms.
        String query = Select + " * from " + AlarmTable;
        Cursor c = mDatabase.rawQuery(query, null);
        ArrayList<Alarm> mAlarms = cursorToAlarm(c);
        c.close();

        return mAlarms;
    }

    // get all active alarm
    public ArrayList<Alarm> getAllActiveAlarm() {

        // Needs both active = 1 and shownUser = 1.
        String query = Select + " * from " + AlarmTable + " where  "
                + "active  = 1 and shownUser = 1";
        Cursor c = mDatabase.rawQuery(query, null);
        ArrayList<Alarm> mAlarms = cursorToAlarm(c);
        c.close();

        return mAlarms;
    }

    // get day alarm
    public ArrayList<Alarm> getDayAlarm(int year, int month, int day) {

        // Matches the exact year, month and day; hour and minute are ignored.
        String query = Select + " * from " + AlarmTable + " where  "
                + "year  = " + year + " and  " + "month  = " + month + " and  "
                + "day  = " + day;

        Cursor c = mDatabase.rawQuery(query, null);
        ArrayList<Alarm> mAlarms = cursorToAlarm(c);
        c.close();

        return mAlarms;
    }

    // get not synced alarm
    public ArrayList<Alarm> getNotSyncedAlarm() {

        // An alarm with server_id 0 has not been given a server id yet.
        String query = Select + " * from " + AlarmTable + " where  "
                + "server_id  = 0";

        Cursor c = mDatabase.rawQuery(query, null);
        ArrayList<Alarm> mAlarms = cursorToAlarm(c);
        c.close();

        return mAlarms;
    }

    // remove all tools alarm
    public void removeAllToolAlarm(int actID) {

        // Deletes the rows of one tool only. Unlike removeAlarm, it does not cancel the scheduled
        // alarms through AlarmUtil.
        String query = Delete + From + AlarmTable + Where + " "
                + "activity_id  = " + actID;
        mDatabase.execSQL(query);
    }

    // remove alarm from db
    public void removeAlarm(int id) {

        // The alarm is cancelled through AlarmUtil before its row is deleted. An id with no row
        // does nothing.
        Alarm mAlarm = getAlarm(id + "");
        if (mAlarm != null) {
            AlarmUtil.cancelAlarm(mAlarm);
            String query = Delete + From + AlarmTable + Where + " " + "id  = "
                    + id;
            mDatabase.execSQL(query);
        }
    }

    // remove alarm from db by name
    public void removeAlarmWhitoutID(Alarm mAlarm) {

        // Deletes every row with this name, whatever its id, and cancels no scheduled alarm.
        String query = Delete + From + AlarmTable + Where + " " + "name  = ?";
        mDatabase.execSQL(query, new Object[]{String.valueOf(mAlarm.getName())});
    }

    // get alarm from id
    public Alarm getAlarm(String id) {

        // Returns the first alarm with this id, or null.
        String query = Select + " * from " + AlarmTable + " where  id = ?";
        Cursor c = mDatabase.rawQuery(query, new String[]{String.valueOf(id)});
        ArrayList<Alarm> mAlarms = cursorToAlarm(c);
        c.close();
        if (mAlarms.size() > 0) {
            return mAlarms.get(0);
        }

        return null;
    }

    // convert cursor to alarm array
    private ArrayList<Alarm> cursorToAlarm(Cursor cursor) {

        ArrayList<Alarm> results = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Alarm alarm = new Alarm();
                alarm.setID(cursor.getInt(cursor.getColumnIndex("id")));
                alarm.setName(cursor.getString(cursor.getColumnIndex("name")));
                alarm.setActivityID(cursor.getInt(cursor
                        .getColumnIndex("activity_id")));
                alarm.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                alarm.setYear(cursor.getInt(cursor.getColumnIndex("year")));
                alarm.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
                alarm.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
                alarm.setMin(cursor.getInt(cursor.getColumnIndex("minute")));
                alarm.setLimit(cursor.getInt(cursor.getColumnIndex("limits")));
                alarm.setRepate(cursor.getInt(cursor.getColumnIndex("repeat")));
                alarm.setServerID(cursor.getInt(cursor
                        .getColumnIndex("server_id")));
                alarm.setSystemic(cursor.getInt(cursor
                        .getColumnIndex("systemic")));
                alarm.setShownUser(cursor.getInt(cursor
                        .getColumnIndex("shownUser")));
                // Active only when the stored value is exactly 1.
                alarm.setActive(cursor.getInt(cursor.getColumnIndex("active")) == 1);
                alarm.setCondition(cursor.getInt(cursor.getColumnIndex("bigger")) == 1 ?
                        AlarmCondition.Bigger : AlarmCondition.Lower);
                results.add(alarm);

            } while (cursor.moveToNext());
        }

        return results;
    }

    public void insertRaqatLog(raqatLog log) {

        // Upsert keyed on the log's id, compared as a quoted value. The id is not written, so a
        // log without a matching row gets a new id.
        ContentValues cv = new ContentValues();
        cv.put("pray_type", log.getPrayType());
        cv.put("raqat_count", log.getRaqatCount());
        cv.put("date", log.getDate());
        cv.put("finished", log.getFinished());
        cv.put("synced", log.isSynced());
        cv.put("server_id", log.getServerID());
        Cursor c = mDatabase.rawQuery(Select + " * " + From + RaqatLogTable
                + Where + " id " + Equals + "'" + log.getId() + "'", null);
        if (!mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }
        if (c.getCount() < 1) {

            mDatabase.insert(RaqatLogTable, null, cv);
        } else {
            mDatabase.update(RaqatLogTable, cv, " id " + Equals + "'"
                    + log.getId() + "'", null);
        }
        c.close();
    }

    public ArrayList<raqatLog> getAllNotSyncedRaqatLog() {

        // Logs whose synced column is 0; cursorToRaqatLog treats only 1 as synced.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + RaqatLogTable
                + Where + " synced " + Equals + " 0 ", null);
        ArrayList<raqatLog> mRaqatlogs = cursorToRaqatLog(c);
        c.close();
        return mRaqatlogs;
    }

    // convert cursor to raqat log array
    private ArrayList<raqatLog> cursorToRaqatLog(Cursor cursor) {

        // Maps each raqat log row; synced is true only for the stored value 1.
        ArrayList<raqatLog> results = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                raqatLog log = new raqatLog();
                log.setId(cursor.getInt(cursor.getColumnIndex("id")));
                log.setDate(cursor.getString(cursor.getColumnIndex("date")));
                log.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
                log.setPrayType(cursor.getInt(cursor.getColumnIndex("pray_type")));
                log.setRaqatCount(cursor.getInt(cursor
                        .getColumnIndex("raqat_count")));
                log.setServerID(cursor.getInt(cursor
                        .getColumnIndex("server_id")));
                log.setSynced(cursor.getInt(cursor.getColumnIndex("synced"))==1);
                results.add(log);

            } while (cursor.moveToNext());
        }

        return results;
    }


    public ArrayList<Tools> getAllMafatihToolFromType(MafatihType mafatihType) {
        // category marker inside the tool bundle json
        String src = "cat\":2";
        // Sets the marker searched for in the bundle text: actions use cat":3, Pilgrimage cat":4,
        // attachment cat":5 and rest cat":6. Any other type keeps cat":2. This matches the bundles
        // createBundle writes with unquoted numbers, such as {"cat":3}.
        switch (mafatihType) {
            case actions:
                src = "cat\":3";
                break;

            case Pilgrimage:
                src = "cat\":4";
                break;

            case attachment:
                src = "cat\":5";
                break;

            case rest:
                src = "cat\":6";
                break;

            default:
                break;
        }
        // Requires the Mafatih parent row and returns only its enabled children, ordered by id.
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable
                + Where + " bundle like '%" + src + "%' and parent_id = "
                + getToolsFromActName(MafatihActivity.class.getName())
                .getID() + " and enable = 1 order by id asc ", null);
        ArrayList<Tools> mTools = cursorToTools(c);
        c.close();
        return mTools;
    }

    /**
     * No category filter: every enabled Mafatih child that has a bundle.
     */
    public ArrayList<Tools> getAllMafatihToolFromType() {
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable
                + Where + " bundle is not null and parent_id = "
                + getToolsFromActName(MafatihActivity.class.getName())
                .getID() + " and enable = 1 order by id asc ", null);
        ArrayList<Tools> mTools = cursorToTools(c);
        c.close();
        return mTools;
    }

    /**
     * Same set narrowed to names containing the search text, bound as a parameter wrapped in %.
     */
    public ArrayList<Tools> getAllMafatihToolFromType(String mSearch) {
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable
                + Where + " bundle is not null and parent_id = "
                + getToolsFromActName(MafatihActivity.class.getName())
                .getID() + " and name like ? and enable = 1 order by id asc ",
                new String[]{"%" + mSearch + "%"});
        ArrayList<Tools> mTools = cursorToTools(c);
        c.close();
        return mTools;
    }

    /**
     * Favorite Quran children. Unlike the other Quran queries, rows without a bundle are included.
     */
    public ArrayList<Tools> getFavQuranTool() {
        Cursor c = mDatabase.rawQuery(
                Select + " * " + From + ToolsTable + Where
                        + " parent_id = "
                        + getToolsFromActName(QuranActivity.class.getName())
                        .getID() + " and enable = 1 and  fav = 1 order by id asc ", null);
        ArrayList<Tools> mTools = cursorToTools(c);
        c.close();
        return mTools;
    }

    /**
     * Requires a tool row with the Quran activity name, whose id selects the children.
     */
    public ArrayList<Tools> getAllQuranTool() {
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable
                + Where + " bundle is not null and parent_id = "
                + getToolsFromActName(QuranActivity.class.getName()).getID()
                + " and enable = 1 order by id asc ", null);
        ArrayList<Tools> mTools = cursorToTools(c);
        c.close();
        return mTools;
    }

    /**
     * Name search among enabled Quran children; % and _ in the search text act as wildcards.
     */
    public ArrayList<Tools> getAllQuranTool(String mSearch) {
        Cursor c = mDatabase.rawQuery(Select + " * " + From + ToolsTable
                + Where + " bundle is not null and parent_id = "
                + getToolsFromActName(QuranActivity.class.getName()).getID()
                + " and name like ? and enable = 1 order by id asc ",
                new String[]{"%" + mSearch + "%"});
        ArrayList<Tools> mTools = cursorToTools(c);
        c.close();
        return mTools;
    }

    public long insertPray(Pray pray) {

        // The prayer type is stored as the number returned by Pray.ConvertPrayType, and kind is
        // stored as 1 for mostahab and 0 otherwise.
        ContentValues cv = new ContentValues();
        cv.put("pray_type", Pray.ConvertPrayType(pray.getPrayType()));
        cv.put("date", pray.getDate());
        cv.put("done", pray.isDone() ? 1 : 0);
        cv.put("alarm_id", pray.getAlarmID());
        cv.put("kind_type", pray.getType().equals(KindType.mostahab) ? 1 : 0);
        // id and server_id are written only for an existing id. A new prayer (id 0) gets its id
        // from SQLite and no server_id value.
        if (pray.getID() > 0) {
            cv.put("id", pray.getID());
            cv.put("server_id", pray.getServerID());
        }

        long res;
        if (!mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }
        // Inserts when the id is 0 or matches no row; a positive id with no row is inserted with
        // that id written explicitly. Otherwise the row is updated and the caller's id is
        // returned.
        if (pray.getID() == 0 || getPray(pray.getID() + "") == null) {
            res = mDatabase.insert(PrayTable, null, cv);
        } else {
            mDatabase.update(PrayTable, cv,
                    " id " + Equals + pray.getID(), null);
            res = pray.getID();
        }

        return res;
    }

    /**
     * Saves each prayer through insertPray, one statement at a time, with no enclosing
     * transaction.
     */
    public void insertPrays(ArrayList<Pray> pray) {

        for (Pray pray2 : pray) {
            insertPray(pray2);
        }
    }

    /**
     * An empty order falls back to id. The column name is quoted by quoteIdentifier, and the
     * boolean Asc parameter hides the field of the same name, so literal asc or desc text is used.
     */
    public ArrayList<Pray> getPrays(KindType kind, String order, boolean Asc) {

        if (order.length() < 1) {
            order = "id";
        }
        String query = Select + " * from " + PrayTable + " where kind_type " + Equals + (kind.equals(KindType.vajeb) ? 0 : 1) + OrderBy + quoteIdentifier(order) + (Asc ? " asc " : " desc ");
        ArrayList<Pray> res;
        Cursor c = mDatabase.rawQuery(query, null);
        res = cursorToPray(c);
        c.close();

        return res;
    }

    /**
     * A prayer with server_id 0 has not received a server id.
     */
    public ArrayList<Pray> getNotSyncedPray() {
        Cursor c = mDatabase.rawQuery(Select + " * from " + PrayTable
                + " where " + " server_id  = 0", null);
        ArrayList<Pray> res = cursorToPray(c);
        c.close();

        return res;

    }

    /**
     * Counts rows of the given kind with done = 0 by loading them and reading the cursor count.
     */
    public int getNotDonePray(KindType type) {

        Cursor c = mDatabase.rawQuery(Select + " * from " + PrayTable
                + " where  done = 0 and " + " kind_type " + Equals + (type.equals(KindType.vajeb) ? 0 : 1), null);
        int res = c.getCount();
        c.close();

        return res;
    }

    /**
     * Counts all prayers of one kind, whatever their done state.
     */
    public int getPrayCount(KindType type) {

        Cursor c = mDatabase.rawQuery(Select + " * from " + PrayTable
                + " where " + " kind_type " + Equals + (type.equals(KindType.vajeb) ? 0 : 1), null);
        int res = c.getCount();
        c.close();

        return res;
    }

    /**
     * mPrayType must use the numeric coding that insertPray stores through Pray.ConvertPrayType.
     */
    public int getPrayCount(KindType type, int mPrayType) {

        Cursor c = mDatabase.rawQuery(Select + " * from " + PrayTable
                + " where " + " kind_type " + Equals + (type.equals(KindType.vajeb) ? 0 : 1) + " and pray_type " + Equals + mPrayType, null);
        int res = c.getCount();
        c.close();

        return res;
    }

    /**
     * Done prayers of one kind and one numeric prayer type.
     */
    public int getDonePray(KindType type, int mPrayType) {

        Cursor c = mDatabase.rawQuery(
                Select + " * from " + PrayTable + " where "
                        + "  done = 1 and kind_type" + Equals + (type.equals(KindType.vajeb) ? 0 : 1) + " and pray_type " + Equals + mPrayType, null);
        int res = c.getCount();
        c.close();

        return res;
    }

    /**
     * Done prayers of one kind across all prayer types.
     */
    public int getDonePray(KindType type) {

        Cursor c = mDatabase.rawQuery(Select + " * from " + PrayTable
                + " where " + "  done = 1 and kind_type" + Equals + (type.equals(KindType.vajeb) ? 0 : 1), null);
        int res = c.getCount();
        c.close();

        return res;
    }

    /**
     * Returns the first prayer with this id, or null; insertPray uses it to choose between insert
     * and update.
     */
    public Pray getPray(String id) {

        Cursor c = mDatabase.rawQuery(Select + " * " + From + PrayTable
                + Where + " " + " id" + Equals + "?", new String[]{String.valueOf(id)});
        ArrayList<Pray> res = cursorToPray(c);
        c.close();
        if (res.size() > 0) {
            return res.get(0);
        }

        return null;
    }

    /**
     * The prayer is read first to learn its alarm id, then deleted, then its alarm is cancelled
     * and deleted through removeAlarm. The prayer must exist, because its alarm id is read without
     * a null check.
     */
    public void removePray(int id) {

        Pray mPray = getPray(id + "");
        String query = Delete + From + PrayTable + Where + " " + "id  = " + id;
        mDatabase.execSQL(query);
        removeAlarm(mPray.getAlarmID());

    }

    /**
     * The date is read as a long and kind 0 means vajeb; any other kind value means mostahab.
     */
    private ArrayList<Pray> cursorToPray(Cursor cursor) {

        ArrayList<Pray> results = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Pray pray = new Pray();
                pray.setID(cursor.getInt(cursor.getColumnIndex("id")));
                pray.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                pray.setServerID(cursor.getInt(cursor.getColumnIndex("server_id")));
                pray.setAlarmID(cursor.getInt(cursor.getColumnIndex("alarm_id")));
                pray.setDone(cursor.getInt(cursor.getColumnIndex("done")) == 1);
                pray.setPrayType(Pray.ConvertToPrayType(cursor.getInt(cursor
                        .getColumnIndex("pray_type"))));
                pray.setKindType(cursor.getInt(cursor.getColumnIndex("kind_type")) == 0 ? KindType.vajeb : KindType.mostahab);
                results.add(pray);

            } while (cursor.moveToNext());
        }

        return results;
    }

    /**
     * Same upsert rules as insertPray. The fast type is converted with the object's own
     * ConvertFastType, and atonement is stored as 1 or 0.
     */
    public long insertFast(Fasting fast) {

        ContentValues cv = new ContentValues();
        cv.put("fasting_type", fast.ConvertFastType(fast.getFastType()));
        cv.put("date", fast.getDate());
        cv.put("done", fast.isDone() ? 1 : 0);
        cv.put("atonement", fast.isAtonement() ? 1 : 0);
        cv.put("kind_type", fast.getKindType().equals(KindType.mostahab) ? 1 : 0);
        if (fast.getID() > 0) {
            cv.put("id", fast.getID());
            cv.put("server_id", fast.getServerID());
        }
        long res;
        if (!mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }
        if (fast.getID() == 0 || getFast(fast.getID() + "") == null) {
            res = mDatabase.insert(FastingTable, null, cv);
        } else {
            mDatabase.update(FastingTable, cv,
                    " id " + Equals + fast.getID(), null);
            res = fast.getID();
        }

        return res;
    }

    /**
     * Saves each fast through insertFast, one at a time.
     */
    public void insertFasts(ArrayList<Fasting> fast) {

        for (Fasting fast2 : fast) {
            insertFast(fast2);
        }
    }

    /**
     * An empty order means id; the name is quoted as an identifier, and the boolean parameter
     * picks asc or desc.
     */
    public ArrayList<Fasting> getFasts(KindType kind, String order, boolean Asc) {

        if (order.length() < 1) {
            order = "id";
        }
        String query = Select + " * from " + FastingTable + " where kind_type " + Equals + (kind.equals(KindType.vajeb) ? 0 : 1) + OrderBy + quoteIdentifier(order) + (Asc ? " asc " : " desc ");
        ArrayList<Fasting> res;
        Cursor c = mDatabase.rawQuery(query, null);
        res = cursorToFast(c);
        c.close();

        return res;
    }

    /**
     * A fast with server_id 0 has not received a server id.
     */
    public ArrayList<Fasting> getNotSyncedFast() {
        Cursor c = mDatabase.rawQuery(Select + " * from " + FastingTable
                + " where " + " server_id  = 0", null);
        ArrayList<Fasting> res = cursorToFast(c);
        c.close();

        return res;

    }

    /**
     * Counts fasts of the given kind with done = 0.
     */
    public int getNotDoneFast(KindType type) {

        Cursor c = mDatabase.rawQuery(Select + " * from " + FastingTable
                + " where  done = 0 and " + " kind_type " + Equals + (type.equals(KindType.vajeb) ? 0 : 1), null);
        int res = c.getCount();
        c.close();

        return res;
    }

    /**
     * Counts fasts of one kind; the overload without arguments counts every row.
     */
    public int getFastCount(KindType type) {

        Cursor c = mDatabase.rawQuery(Select + " * from " + FastingTable
                + " where " + " kind_type " + Equals + (type.equals(KindType.vajeb) ? 0 : 1), null);
        int res = c.getCount();
        c.close();

        return res;
    }

    /**
     * Counts completed fasts of one kind.
     */
    public int getDoneFast(KindType type) {

        Cursor c = mDatabase.rawQuery(Select + " * from " + FastingTable
                + " where " + "  done = 1 and kind_type" + Equals + (type.equals(KindType.vajeb) ? 0 : 1), null);
        int res = c.getCount();
        c.close();

        return res;
    }

    /**
     * Counts fasts of one kind whose atonement column is 0.
     */
    public int getNotPayAnt(KindType type) {

        Cursor c = mDatabase.rawQuery(Select + " * from " + FastingTable
                + " where " + "  atonement = 0 and kind_type" + Equals + (type.equals(KindType.vajeb) ? 0 : 1), null);
        int res = c.getCount();
        c.close();

        return res;
    }

    /**
     * Counts fasts of one kind whose atonement column is 1.
     */
    public int getPayAnt(KindType type) {

        Cursor c = mDatabase.rawQuery(Select + " * from " + FastingTable
                + " where " + "  atonement = 1 and kind_type" + Equals + (type.equals(KindType.vajeb) ? 0 : 1), null);
        int res = c.getCount();
        c.close();

        return res;
    }

    /**
     * Returns the first fast with this id, or null; insertFast uses it to choose between insert
     * and update.
     */
    public Fasting getFast(String id) {

        Cursor c = mDatabase.rawQuery(Select + " * " + From + FastingTable
                + Where + " " + " id" + Equals + "?", new String[]{String.valueOf(id)});
        ArrayList<Fasting> res = cursorToFast(c);
        c.close();
        if (res.size() > 0) {
            return res.get(0);
        }

        return null;
    }

    /**
     * Counts every fasting row of both kinds.
     */
    public int getFastCount() {

        Cursor c = mDatabase.rawQuery(Select + " * from " + FastingTable, null);
        int count = c.getCount();
        c.close();

        return count;
    }

    /**
     * Deletes only the fast row; unlike removePray, no alarm is involved.
     */
    public void removeFast(int id) {

        String query = Delete + From + FastingTable + Where + " " + "id  = " + id;
        mDatabase.execSQL(query);
    }

    /**
     * Flags are true only for the stored value 1, and kind 0 means vajeb.
     */
    private ArrayList<Fasting> cursorToFast(Cursor cursor) {

        ArrayList<Fasting> results = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                Fasting fast = new Fasting();
                fast.setID(cursor.getInt(cursor.getColumnIndex("id")));
                fast.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                fast.setServerID(cursor.getInt(cursor.getColumnIndex("server_id")));
                fast.setDone(cursor.getInt(cursor.getColumnIndex("done")) == 1);
                fast.setAtonement(cursor.getInt(cursor.getColumnIndex("atonement")) == 1);
                fast.setFastType(fast.ConvertToFastType
                        (cursor.getInt(cursor.getColumnIndex("fasting_type"))));
                fast.setKindType((cursor.getInt(cursor.getColumnIndex("kind_type"))==0 ? KindType.vajeb :KindType.mostahab ));
                results.add(fast);

            } while (cursor.moveToNext());
        }

        return results;
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, so date becomes "date" and
     * a"b becomes "a""b". ORDER BY then reads it as a column name, not as SQL.
     */
    private static String quoteIdentifier(String name) {

        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Builds a JSON-like object in which values are written without quotes, so they must be valid
     * JSON literals such as numbers. Two pairs whose converted texts are cat/3 and id/12 give
     * {"cat":3,"id":12}. An empty list gives an empty string.
     */
    public static String createBundle(ArrayList<KeyValue> keys) {

        String res = "";
        if (keys.size() > 0) {
            res = "{";
            for (KeyValue key : keys) {
                res += "\"" + UiUtils.replacePersianNumber(key.getKey()) + "\":"
                        + UiUtils.replacePersianNumber(key.getValue()) + ",";
            }
            // Cuts the comma left after the last pair before the closing brace is added.
            res = res.substring(0, res.length() - 1);
            res += "}";
        }
        return res;
    }

    /**
     * Same as createBundle but quotes each value, giving {"cat":"3"}. A bundle built this way does
     * not contain the cat":3 marker that getAllMafatihToolFromType searches for.
     */
    public static String createBundleString(ArrayList<KeyValue> keys) {

        String res = "";
        if (keys.size() > 0) {
            res = "{";
            for (KeyValue key : keys) {
                res += "\"" + UiUtils.replacePersianNumber(key.getKey()) + "\":\""
                        + UiUtils.replacePersianNumber(key.getValue()) + "\",";
            }
            // Cuts the trailing comma before the closing brace is added.
            res = res.substring(0, res.length() - 1);
            res += "}";
        }
        return res;
    }

}
