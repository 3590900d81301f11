package ir.lanveto.amin_tools.pub.app;

import android.content.Context;

/**
 * Where the asset databases are copied: the application's databases directory, where the
 * SQLiteOpenHelpers open them. Set by MyApplication.onCreate, before any activity runs.
 */
public class Constants {

    public static String TOOLBOX_DATABASE_PATH_TO_COPY;
    public static String MAFATIH_DATABASE_PATH_TO_COPY;

    static void init(Context context) {
        TOOLBOX_DATABASE_PATH_TO_COPY = context.getDatabasePath("ToolBox.db").getParent() + "/";
        MAFATIH_DATABASE_PATH_TO_COPY = TOOLBOX_DATABASE_PATH_TO_COPY + "QuranMafatih_v3.db";
    }
}
