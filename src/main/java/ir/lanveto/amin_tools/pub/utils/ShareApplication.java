package ir.lanveto.amin_tools.pub.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import ir.lanveto.amin_tools.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareApplication {

    /**
     * Copies the installed APK into the external cache under ExtractedApk and opens a share
     * chooser with it. The file is named after the app label in lowercase with spaces turned into
     * underscores, e.g. "My Tools" becomes my_tools.apk. If the directory or the file cannot be
     * created, the method returns silently.
     */
    public static void shareThisApp(Context context) {


        final ApplicationInfo app = context.getApplicationInfo();
        final String filePath = app.sourceDir;

        // Make a new Intent
        final Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);

        // Set the MIME type
        intent.setType("*/*");

        // The installed APK file
        final File originalApk = new File(filePath);

        try {
            //Make new directory in new location
            File tempFile = new File(context.getExternalCacheDir() + "/ExtractedApk");

            //If directory doesn't exists create new
            if (!tempFile.isDirectory())
                if (!tempFile.mkdirs())
                    return;
            //Get application's name and convert to lowercase
            tempFile = new File(tempFile.getPath() + "/"
                    + context.getString(app.labelRes).replace(" ", "_")
                    .toLowerCase() + ".apk");

            //If file doesn't exists create new
            if (!tempFile.exists()) {
                // An existing file is reused, and FileOutputStream below truncates it before the
                // copy.
                if (!tempFile.createNewFile()) {
                    return;
                }
            }

            //Copy file to new location
            InputStream in = new FileInputStream(originalApk);
            try {
                OutputStream out = new FileOutputStream(tempFile);
                try {
                    // Copies in 1 KB chunks until read returns -1 at end of file.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }


            // Add the URI to the Intent.
            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(tempFile));

            // Show the share chooser.
            context.startActivity(Intent.createChooser(intent,
                    context.getResources().getString(R.string.share_title)));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shares the text from assets text/share_app.txt, then a newline, then the current market
     * link.
     */
    public static void shareUrlApp(Context context) {
        String str = UiUtils.readTextFromAssets(context, "text/share_app.txt");
        str += "\n";

        str += UiUtils.getCurrentMarketShareMyApp();
        IntentManager.shareText(context,
                str);

    }


}
