/*
 * Caches Typeface objects by the asset name or file path they were loaded from, through a lazily
 * created singleton bound to the application context. Assets and files share one map, so the same
 * string returns the same cached font whichever method loaded it first.
 */
package ir.lanveto.amin_tools.pub.text;

import android.content.Context;
import android.graphics.Typeface;

import ir.lanveto.amin_tools.pub.app.MyApplication;

import java.util.LinkedHashMap;

public final class FontManager {

    private LinkedHashMap<String, Typeface> fonts;
    private Context mContext;

    private static FontManager singletoneInstance;

    public static synchronized FontManager getInstance() {
        if (singletoneInstance == null) {
            singletoneInstance = new FontManager(MyApplication.getContext());
        }
        return singletoneInstance;
    }

    private FontManager(Context context) {
        mContext = context;
        fonts = new LinkedHashMap<>();
    }

    public Typeface getFontFromAsset(String assetFileName) {
        Typeface mFont = fonts.get(assetFileName);

        if (mFont != null)
            return mFont;
        else {
            // Without a context nothing is loaded or cached, and null is returned.
            if (mContext != null) {
                mFont = Typeface.createFromAsset(mContext.getAssets(), assetFileName);
                fonts.put(assetFileName, mFont);
            }
            return mFont;
        }
    }

    public Typeface getFontFromFile(String fileName) {
        Typeface mFont = fonts.get(fileName);

        if (mFont != null)
            return mFont;
        else {
            mFont = Typeface.createFromFile(fileName);
            fonts.put(fileName, mFont);

            return mFont;
        }
    }

}
