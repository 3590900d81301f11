/*
 * Reads text rows from a prebuilt SQLite table named data, where each row pairs a brand and an
 * Android version with a body text. getInstance hands out one shared instance, and every query
 * reads through its public mDatabase handle. After closeDatabase, a caller must call getInstance
 * or openDatabase again before querying. Callers narrow down step by step: brands first, then the
 * versions for one brand, then the body for a brand and version pair with its placeholders filled
 * from string resources.
 */
package ir.lanveto.amin_tools.pub.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.model.AzanContentItem;

import java.util.ArrayList;

public class AzanDB extends SQLiteOpenHelper {

    /**
     * Process-wide instance returned by getInstance; it keeps the Context from its first creation.
     */
    private static AzanDB mInstance;

    public AzanDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // Any failure to open is printed and swallowed, leaving mDatabase null, which getInstance
        // notices on the next call and retries.
        try {
            if (mDatabase == null || !mDatabase.isOpen()) mDatabase = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no instance exists, or the current one has a null mDatabase, the existing instance is
     * kept or created. If the current one already holds a database, it is kept and the database is
     * reopened if it was closed.
     */
    public static AzanDB getInstance(Context ctx) {
        if (mInstance == null)
            mInstance = new AzanDB(ctx);
        else if (mInstance.mDatabase == null) {
            mInstance.mDatabase = mInstance.getWritableDatabase();
        } else {
            mInstance.openDatabase();
        }
        return mInstance;
    }

    /**
     * Reads the version stored in the open file, which SQLiteOpenHelper sets to DATABASE_VERSION
     * once it has opened the database.
     */
    public int getVersion() {
        return mDatabase.getVersion();
    }

    /**
     * Health check: it only runs a small query and closes the cursor, so a missing table or
     * unreadable file surfaces as a thrown exception.
     */
    public void dbExist() throws Exception {
        // this will throw exception if mDatabase corrupted
        String str = Select + " * " + From + tableName + " limit 5";
        Cursor cursor = mDatabase.rawQuery(str, null);
        cursor.close();
    }

    /**
     * Synchronized with closeDatabase so a reopen and a close on this instance don't interleave.
     */
    public synchronized void openDatabase() {
        if (mDatabase == null || !mDatabase.isOpen())
            mDatabase = getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) mDatabase.close();
    }

    /**
     * An SQLException is only printed, so the caller cannot tell whether the statement ran.
     */
    public void runSql(String sql) {
        try {
            mDatabase.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<AzanContentItem> getAllItem() {
        String query = Select + " * " + From + tableName;
        Cursor cursor = mDatabase.rawQuery(query, null);
        ArrayList<AzanContentItem> items = cursorToTools(cursor);
        cursor.close();
        return items;
    }

    public ArrayList<String> getAllBrand() {
        ArrayList<String> brands = new ArrayList<>();
        // The keyword constants carry their own spaces, so this yields " select brand from data
        // GROUP BY brand ORDER BY id", which gives one entry per distinct brand.
        String query = Select + brand + From + tableName + " GROUP BY " + brand + " ORDER BY " + id;
        Cursor cursor = mDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    String versionName = cursor.getString(cursor.getColumnIndex(brand));
                    brands.add(versionName);

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                // Ensure the cursor is closed properly
                cursor.close();
            }
        }
        return brands;
    }

    public ArrayList<String> getVersionByBrand(String brandName) {
        // The brand is bound to the ? placeholder; one version is returned per matching row, so a
        // version stored twice for a brand appears twice.
        String query = Select + androidVersion + From + tableName + Where + brand + Equals + "?";
        ArrayList<String> androidVersions = new ArrayList<>();
        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(brandName)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    String versionName = cursor.getString(cursor.getColumnIndex(androidVersion));
                    androidVersions.add(versionName);

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                // Ensure the cursor is closed properly
                cursor.close();
            }
        }
        return androidVersions;
    }

    public String getBodyWithBrandAndVersion(String brandName, String androidVersion) {
        String query = Select + " * " +
                From + tableName +
                Where + this.brand + Equals + "?" +
                And + this.androidVersion + Equals + "?";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(brandName), String.valueOf(androidVersion)});
        // Starts empty, so when no row matches the replacements below run on "" and "" is
        // returned; when several rows match, the loop keeps the body of the last one.
        String body = "";
        try {
            if (cursor.moveToFirst()) {
                do {
                    body = cursor.getString(cursor.getColumnIndex(this.body));

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                // Ensure the cursor is closed properly
                cursor.close();
            }
        }
        // Example: a stored body "Open app_name settings" becomes "Open «" + the app_name_fa
        // string + "» settings".
        body = body.replace("app_name", "«" + MyApplication.getContext().getResources().getString(R.string.app_name_fa) + "»");
        body = body.replace("app_final_description", MyApplication.getContext().getResources().getString(R.string.athan_bug_solution_app_final_description));
        return body;
    }

    /**
     * Each row becomes a new item by column name; an empty cursor gives an empty list, and the
     * caller closes the cursor.
     */
    private ArrayList<AzanContentItem> cursorToTools(Cursor cursor) {
        ArrayList<AzanContentItem> tools = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                AzanContentItem tool = new AzanContentItem();
                tool.setId(cursor.getInt(cursor.getColumnIndex(id)));
                tool.setBrand(cursor.getString(cursor.getColumnIndex(brand)));
                tool.setBody(cursor.getString(cursor.getColumnIndex(body)));
                tool.setAndroidVersion(cursor.getString(cursor.getColumnIndex(androidVersion)));
                tools.add(tool);
            } while (cursor.moveToNext());
        }
        return tools;
    }

    /**
     * When the file holds a lower version, SQLiteOpenHelper calls the empty onUpgrade below, so
     * the schema stays as it is.
     */
    private static final int DATABASE_VERSION = 3;
    private final static String DATABASE_NAME = "azan.db";
    private final String tableName = "data";
    private final String id = "id";
    private final String brand = "brand";
    private final String androidVersion = "android_version";
    private final String body = "body";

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
     * Shared by getInstance, openDatabase, closeDatabase and all queries, so any holder can close
     * or replace the handle the queries use.
     */
    public SQLiteDatabase mDatabase;

    /**
     * Left empty: no tables are created here, so queries only work on a file that already contains
     * the data table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
