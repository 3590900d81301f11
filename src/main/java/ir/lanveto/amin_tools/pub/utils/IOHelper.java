package ir.lanveto.amin_tools.pub.utils;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.Constants;
import ir.lanveto.amin_tools.pub.app.MyApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.GregorianCalendar;

public class IOHelper {
    /**
     * Copies an asset to TOOLBOX_DATABASE_PATH_TO_COPY only when the target file is absent, so an
     * existing database is never overwritten. A missing asset throws before any file is touched.
     */
    public static void copyDataBase(Context context, String databaseNameInAssests, String databaseNameOnCopy) throws Exception {

        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(databaseNameInAssests);

        // Path to the just created empty db
        String outFileName = Constants.TOOLBOX_DATABASE_PATH_TO_COPY + databaseNameOnCopy;
        File file = new File(Constants.TOOLBOX_DATABASE_PATH_TO_COPY);
        // The directory must exist before FileOutputStream can create the file in it.
        file.mkdirs();
        File f = new File(outFileName);
        if (f.exists()) {
            myInput.close();
            return;
        } else {
            f.delete();
            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream. Each chunk is written with its exact length, which
            // may be under 1024.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }

    }

    /**
     * Copies ToolBox.db to a timestamped file in the AminTools folder at the external storage
     * root, which is not getAppFolder's location. It returns the backup path on success and the
     * operation_faild text on failure, so callers tell the two apart by value.
     */
    public static String BackupDB() {

        String inFileName = Constants.TOOLBOX_DATABASE_PATH_TO_COPY + "ToolBox.db";
        File dbFile = new File(inFileName);
        FileInputStream fis = null;
        OutputStream out = null;
        //Open the local db as the input stream
        try {
            fis = new FileInputStream(dbFile);

            GregorianCalendar gregorianCalendarToday = new GregorianCalendar();
            // MONTH is zero-based, hence +1. Fields are not zero-padded, so 9:05:07 gives
            // "...-9-5-7-ToolBox.db". Two backups within the same second share a name, and the
            // later one replaces the earlier.
            String dataBaseName = gregorianCalendarToday.get(GregorianCalendar.YEAR) + "-"
                    + (gregorianCalendarToday.get(GregorianCalendar.MONTH) + 1) + "-" + gregorianCalendarToday.get(GregorianCalendar.DAY_OF_MONTH) + "-" +
                    gregorianCalendarToday.get(GregorianCalendar.HOUR_OF_DAY) + "-" +
                    gregorianCalendarToday.get(GregorianCalendar.MINUTE) + "-" +
                    gregorianCalendarToday.get(GregorianCalendar.SECOND) + "-" +
                    "ToolBox.db";

            // Path to the backup file
            String outFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AminTools/" + dataBaseName;
            File f = new File(outFileName);
            if (!f.exists()) {
                f.getParentFile().mkdirs();
            }
            f.createNewFile();
            //Open the empty db as the output stream
            out = new FileOutputStream(outFileName);

            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            //Close the streams
            out.flush();
            out.close();
            fis.close();
            return outFileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            closeQuietly(fis);
        }

        return MyApplication.myContext.getResources().getString(R.string.operation_faild);

    }

    /**
     * Replaces the local ToolBox.db with the given file. FileOutputStream truncates the target
     * first, so the old contents are gone once copying starts. It returns import_complete or
     * operation_faild text.
     */
    public static String ImportDB(String dbName) {

        File dbFileTemp = new File(dbName);
        FileInputStream fis = null;
        OutputStream out = null;
        //Open the file to import as the input stream
        try {
            fis = new FileInputStream(dbFileTemp);
            // Path to the local db
            String outFileName = Constants.TOOLBOX_DATABASE_PATH_TO_COPY + "ToolBox.db";
            File f = new File(outFileName);
            if (!f.exists()) {
                f.getParentFile().mkdirs();
            }
            // createNewFile does nothing if the file already exists; the stream below replaces its
            // contents either way.
            f.createNewFile();
            //Open the local db as the output stream
            out = new FileOutputStream(outFileName);
            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            //Close the streams
            out.flush();
            out.close();
            fis.close();
            return MyApplication.myContext.getResources().getString(R.string.import_complete);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            closeQuietly(fis);
        }

        return MyApplication.myContext.getResources().getString(R.string.operation_faild);

    }

    /**
     * Same as the String overload, taking the File directly.
     */
    public static String ImportDB(File dbFileTemp) {

        FileInputStream fis = null;
        OutputStream out = null;
        //Open the file to import as the input stream
        try {
            fis = new FileInputStream(dbFileTemp);
            // Path to the local db
            String outFileName = Constants.TOOLBOX_DATABASE_PATH_TO_COPY + "ToolBox.db";
            File f = new File(outFileName);
            if (!f.exists()) {
                f.getParentFile().mkdirs();
            }
            f.createNewFile();
            //Open the local db as the output stream
            out = new FileOutputStream(outFileName);
            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            //Close the streams
            out.flush();
            out.close();
            fis.close();
            return MyApplication.myContext.getResources().getString(R.string.import_complete);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            closeQuietly(fis);
        }

        return MyApplication.myContext.getResources().getString(R.string.operation_faild);

    }

    /**
     * create folder for app
     */
    public static void createAppFolder() {
        String path = getAppFolder();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void createFolder(String folderName) {
        String path = getAppFolder() + "/" + folderName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static String getAppFolder() {
        return getRootDirPath() + "/AminTools";
    }

    /**
     * get root directory that app saved or could save file into that.
     * try get external storage directory if it is available then return it. if external storage is no available then return internal storage.
     */
    public static String getRootDirPath() {
        Context applicationContext = MyApplication.getContext();
        if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            // Entry 0 is the app-specific directory on the primary external volume.
            File file = ContextCompat.getExternalFilesDirs(applicationContext.getApplicationContext(), null)[0];
            return file.getAbsolutePath();
        } else {
            return applicationContext.getApplicationContext().getFilesDir().getAbsolutePath();
        }
    }

    public static String getFileNameFromUrl(String str) {
        // "a/b/c.png" gives "c.png". With no '/', lastIndexOf is -1 and the whole string is
        // returned. A trailing '/' gives "".
        return str.substring(str.lastIndexOf('/') + 1, str.length());
    }

    public static boolean isFileExists(String path) {
        // Side effect: creates the app folder even when only checking for a file.
        createAppFolder();
        File file = new File(path);
        return file.exists();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
