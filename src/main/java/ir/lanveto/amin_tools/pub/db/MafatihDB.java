/*
 * Reads and updates a prebuilt SQLite file with four tables. Lines holds text and translation per
 * item id, and M_items holds a saved last_id per item. tbl_sooat holds download links and singer
 * names per text id, and Qoran holds Arabic text, Persian translation and verse number per sura.
 * getInstance hands out one shared instance whose public mDatabase every method uses, and it
 * reopens that handle if it was closed. Private cursor helpers map rows by column name into
 * MafatihContentItem or MafatihSound lists and leave closing the cursor to the caller.
 */
package ir.lanveto.amin_tools.pub.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.lanveto.amin_tools.pub.db.model.MafatihContentItem;
import ir.lanveto.amin_tools.pub.db.model.MafatihSound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MafatihDB extends SQLiteOpenHelper {

    private static MafatihDB mInstance;

    public MafatihDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // Unlike AzanDB, a failure to open here is not caught and propagates out of the
        // constructor and getInstance.
        if (mDatabase == null || !mDatabase.isOpen())
            mDatabase = getWritableDatabase();
    }

    /**
     * An existing instance is kept, and its mDatabase is opened again when it is null or closed.
     */
    public static MafatihDB getInstance(Context ctx) {
        if (mInstance == null)
            mInstance = new MafatihDB(ctx);
        else if (mInstance.mDatabase == null) {
            mInstance.mDatabase = mInstance.getWritableDatabase();
        } else if (!mInstance.mDatabase.isOpen()) {
            mInstance.mDatabase = mInstance.getWritableDatabase();
        }
        return mInstance;
    }

    /**
     * Returns the version SQLiteOpenHelper stored in the file, normally DATABASE_VERSION.
     */
    public int getVersion() {
        return mDatabase.getVersion();
    }

    /**
     * Probe only: throws if the Lines table can't be queried; nothing is read from the cursor.
     */
    public void dbExist() throws Exception {
        // this will throw exception if mDatabase corrupted
        String str = Select + " * " + From + MafatihContent + " limit 5";
        Cursor cursor = mDatabase.rawQuery(str, null);
        cursor.close();
    }

    public synchronized void openDatabase() {
        if (mDatabase == null || !mDatabase.isOpen())
            mDatabase = getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) mDatabase.close();
    }

    /**
     * An SQLException is printed and swallowed, so the caller cannot see the failure.
     */
    public void runSql(String sql) {
        try {
            mDatabase.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MafatihContentItem> getMafatihToolContent(String id) {
        // The id is pasted unquoted into the SQL, so "12" gives "... where L_M_id = 12 order by
        // L_M_id asc"; only the text and translation of each line are kept.
        String query = Select + " * " + From + MafatihContent + Where + LM_id + Equals + id + OrderBy + LM_id + Asc;
        Cursor cursor = mDatabase.rawQuery(query, null);
        ArrayList<MafatihContentItem> content = cursorToTools(cursor);
        cursor.close();
        return content;
    }

    /**
     * Returns the last_id for the M_items row with this _id, or 0 when no row matches; id 5 builds
     * " select last_id from M_items where _id = 5".
     */
    public int getLastPosition(int id) {
        String query = Select + Last_Id + From + MafatihTool + Where + _id + Equals + id;
        Cursor cursor = mDatabase.rawQuery(query, null);
        int i = 0;
        cursor.moveToFirst();
        if (cursor.getCount() > 0) i = cursor.getInt(0);
        cursor.close();
        return i;
    }

    public void setLastPosition(int id, int Last_id) {
        // 5 + "" turns the number into "5", so both overloads share one update.
        setLastPosition(id + "", Last_id);
    }

    public void setLastPosition(String id, int Last_id) {
        ContentValues values = new ContentValues();
        values.put(Last_Id, Last_id);
        // Writes last_id into each M_items row whose _id equals id; the where clause has no bound
        // arguments, and when no row matches nothing is written and no error is raised.
        mDatabase.update(MafatihTool, values, _id + Equals + id, null);
    }

    private ArrayList<MafatihContentItem> cursorToTools(Cursor cursor) {
        ArrayList<MafatihContentItem> tools = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                MafatihContentItem tool = new MafatihContentItem();
                tool.setText(cursor.getString(cursor.getColumnIndex(L_text)));
                // Only the translation is trimmed; the text keeps its stored whitespace.
                tool.setTranslate(cursor.getString(cursor.getColumnIndex(L_Translate)).trim());
                tools.add(tool);
            } while (cursor.moveToNext());
        }
        return tools;
    }

    public ArrayList<MafatihSound> getContentSound(String id) {
        ArrayList<MafatihSound> soundItems = new ArrayList<>();
        // Selects the audio rows linked to one text through id_matn; the empty list created above
        // is replaced by the mapped result.
        String query = Select + " * " + From + SoundTable + Where + "id_matn" + Equals + id;
        Cursor cursor = mDatabase.rawQuery(query, null);
        soundItems = cursorToSound(cursor);
        cursor.close();
        return soundItems;
    }

    private ArrayList<MafatihSound> cursorToSound(Cursor cursor) {
        ArrayList<MafatihSound> tools = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                MafatihSound tool = new MafatihSound();
                tool.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tool.setMatnID(cursor.getInt(cursor.getColumnIndex("id_matn")));
                tool.setDownloadLink(cursor.getString(cursor.getColumnIndex("link")));
                tool.setSingerName(cursor.getString(cursor.getColumnIndex("name")));
                tools.add(tool);
            } while (cursor.moveToNext());
        }
        return tools;
    }

    // Quran functions
    public ArrayList<MafatihContentItem> getQuranContent(String sureh) {
        ArrayList<MafatihContentItem> content = new ArrayList<>();
        String query = Select + " * " + From + QuranTable + Where + Sureh + Equals + "?" + OrderBy + Vers + Asc;
        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(sureh)});
        content = cursorToQuranContent(cursor);

        // Re-sorts in memory by the numeric value of each verse number, so "2" comes before "10"
        // whatever order the query returned.
        Collections.sort(content, new Comparator<MafatihContentItem>() {
            @Override
            public int compare(MafatihContentItem val1, MafatihContentItem val2) {
                return Integer.valueOf(val1.getNumber()).compareTo(Integer.valueOf(val2.getNumber()));
            }
        });
        // empty header item at the top of the list
        MafatihContentItem item = new MafatihContentItem();
        item.setId(0);
        item.setTranslate("");
        item.setText("");
        // Added after sorting so the sort cannot move it; the verses then start at index 1.
        content.add(0, item);
        cursor.close();
        return content;
    }

    public Integer getQuranAyeCount(String sureh) {
        // MAX is an aggregate, so one row comes back even when no verse matches; for a sura whose
        // verses run 1 to 7 the result is 7.
        String query = Select + " MAX (" + Vers + ") " + From + QuranTable + Where + Sureh + Equals + "?";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(sureh)});
        int i = 0;
        cursor.moveToFirst();
        if (cursor.getCount() > 0) i = cursor.getInt(0);
        cursor.close();
        return i;
    }

    public String getSouraName(String sureh) {
        // Returns the Sureh value of the first matching row, which equals the argument as stored,
        // or "" when no row matches.
        String query = Select + Sureh + From + QuranTable + Where + Sureh + Equals + "?" + " limit 1";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(sureh)});
        String i = "";
        cursor.moveToFirst();
        if (cursor.getCount() > 0) i = cursor.getString(0);
        cursor.close();
        return i;
    }

    /**
     * Maps Arabic to text, Persian to translation and vers to number, trimming the last two.
     */
    private ArrayList<MafatihContentItem> cursorToQuranContent(Cursor cursor) {
        ArrayList<MafatihContentItem> tools = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                MafatihContentItem tool = new MafatihContentItem();
                tool.setText(cursor.getString(cursor.getColumnIndex(Arabic)));
                tool.setTranslate(cursor.getString(cursor.getColumnIndex(Persian)).trim());
                tool.setNumber(cursor.getString(cursor.getColumnIndex(Vers)).trim());
                tools.add(tool);
            } while (cursor.moveToNext());
        }
        return tools;
    }

    /**
     * When an older file is opened, the empty onUpgrade runs and the schema stays unchanged.
     */
    private static final int DATABASE_VERSION = 3;
    private final static String DATABASE_NAME = "QuranMafatih_v3.db";
    private final String MafatihContent = "Lines";
    private final String MafatihTool = "M_items";
    private final String SoundTable = "tbl_sooat";

    private final String QuranTable = "Qoran";
    private final String Sureh = "Sureh";
    private final String Arabic = "Arabic";
    private final String Persian = "Persian";
    private final String Vers = "vers";

    private final String Last_Id = "last_id";
    private final String _id = "_id";
    private final String LM_id = "L_M_id";
    private final String L_text = "L_text";
    private final String L_Translate = "L_Translate";

    private final String Select = " select ";
    private final String Update = " update ";
    private final String Delete = " delete ";
    private final String From = " from ";
    private final String Where = " where ";
    private final String In = " in (value)";
    private final String Like = " like '%value%'";
    private final String Union = " UNION ";
    private final String Value = "value";
    private final String And = " and ";
    private final String Equals = " = ";
    private final String OrderBy = " order by ";
    private final String Asc = " asc ";
    private final String Desc = " desc ";

    Context mContext;
    /**
     * Public handle shared by getInstance, openDatabase, closeDatabase and every query.
     */
    public SQLiteDatabase mDatabase;

    /**
     * Left empty, so every table queried above must already exist in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
