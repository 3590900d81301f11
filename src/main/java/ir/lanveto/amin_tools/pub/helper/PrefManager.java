/*
 * Stores the app's user settings in one private SharedPreferences file and exposes a getter and
 * setter pair for each setting. Every setter goes through updateValue, which picks the put method
 * by the value's runtime type and commits at once, so a getter called right after a setter sees
 * the new value. Getters read straight from the preferences instance and return a default when a
 * key is absent. Some defaults come from string-array resources or from the device's current
 * state, reached through MyApplication's context rather than the constructor's. Several settings
 * are stored as int codes (1/0 flags, enum codes, counters), and each key must be read with the
 * same type it was written with.
 */
package ir.lanveto.amin_tools.pub.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.model.LanguegeType;
import ir.lanveto.amin_tools.pub.utils.UiUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Handles the setting of language, and fonts type and font size
 */
public class PrefManager {

    /**
     * Name of the preferences file; renaming it makes every stored setting appear absent, so all
     * getters fall back to their defaults.
     */
    private static final String PREF_NAME = "AminTools";
    private static final String KEY_DEFAULT_LANGUAGE_NAME = "default_language_name";
    private static final String KEY_STATUSBAR_SIZE = "statusBarSize";

    /**
     * The _1 suffix is part of the stored key name, so values saved under a differently named key
     * are not read by these getters.
     */
    private static final String KEY_FONT_KEY_FA = "key_font_key_fa_1";
    private static final String KEY_FONT_KEY_EN = "key_font_key_en_1";
    private static final String KEY_FONT_KEY_AR = "key_font_key_ar_1";

    private static final String KEY_FONT_SIZE_FA = "key_font_size_fa_1";
    private static final String KEY_FONT_SIZE_EN = "key_font_size_en_1";
    private static final String KEY_FONT_SIZE_AR = "key_font_size_ar_1";

    /**
     * Read only by the getDefaultFontKey getters, which return the first entry of the matching
     * font-key array when the key is absent; this class has no setter for them.
     */
    private static final String KEY_DEFAULT_FONT_TYPE_FA = "key_default_font_type_fa_1";
    private static final String KEY_DEFAULT_FONT_TYPE_EN = "key_default_font_type_en_1";
    private static final String KEY_DEFAULT_FONT_TYPE_AR = "key_default_font_type_ar_1";

    private static final String KEY_PERCENT_LIGHT_DISPLAY = "percent_light_display";
    private static final String KEY_KEEP_DISPLAY_ON = "keep_display_on";
    private static final String KEY_IS_AUTO_BRIGHTNESS = "is_auto_brightness";

    private static final String KEY_TOOLS_RAQAT_NUMBER_IS_NIGHT_MODE = "tools_raqat_number_is_night_mode";
    private static final String KEY_TOOLS_RAQAT_NUMBER_IS_MUTE_VOLUME = "tools_raqat_number_is_mute_volume";
    private static final String KEY_TOOLS_RAQAT_NUMBER_IS_VIBRATION = "tools_raqat_number_is_vibration";
    /**
     * Names a counter, not a flag: setNeedShowHelpRaqatNumber adds one to it, and
     * isNeedShowHelpRaqatNumber compares it with 5.
     */
    private static final String KEY_TOOLS_RAQAT_NUMBER_NEED_SHOW_HELP = "tools_raqat_number_is_need_show_help";
    private static final String KEY_TOOLS_ZEKR_IS_NIGHT_MODE = "tools_zekr_is_night_mode";
    /**
     * Also a counter, used the same way by the Qibla help methods.
     */
    private static final String KEY_TOOLS_QIBLA_NEED_SHOW_HELP = "tools_qibla_need_show_help";

    private static final String KEY_APP_UPDATE_REJECTED_VERSION = "app_update_rejected_version";
    private static final String KEY_CURRENT_MARKET_PAKAGE_NAME = "current_market_pakage_name";
    private static final String KEY_EVERY_ZEKR_TYPE = "every_zekr_type";
    private static final String KEY_END_ZEKR_TYPE = "end_zekr_type";

    private static final String KEY_NEED_SHOW_INTRO = "app_need_show_intro";
    private static final String KEY_IS_USER_LOGIN = "is_user_login";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String MUSLEM_DB_VERSION = "muslem_ver";

    private static final String KEY_IS_NEED_SHOW_RANKING = "is_need_show_ranking_20";

    //zekr settings
    private static final String SAY_ZEKR_TYPE_TOUCH = "zekr_say_type_touch";
    private static final String SAY_ZEKR_TYPE_SHAKE = "zekr_say_type_shake";
    private static final String SAY_ZEKR_TYPE_VOLUME = "zekr_say_type_volume";

    private static final String KEY_LAST_CONNECTION_TEST_RECEIVE_TIME = "last_connection_test_receive_time";

    private static final String QURAN_NIGHT_MODE = "quran_night_mode";
    private static final String MAFATIH_NIGHT_MODE = "mafatih_night_mode";

    private static final String MAFATIH_TRANSLATE_ENABLE = "mafatih_translate_enable";
    private static final String QURAN_TRANSLATE_ENABLE = "quran_translate_enable";

    private static final String MAFATIH_SOUND_PLAY = "mafatih_sound_play";
    private static final String MAFATIH_SOUND_SCROLL = "mafatih_sound_scroll";
    private static final String KEY_IS_NEED_REMOVE_MOSQUE = "key_is_need_remove_mosque";

    private static final String PRAY_FAST_PRAY_NOTI = "pray_noti";
    private static final String PRAY_FAST_PRAY_DELAY_NOTI = "pray_delay_noti";
    private static final String PRAY_FAST_FAST_NOTI = "fast_noti";
    private static final String PRAY_FAST_FAST_DELAY_NOTI = "fast_delay_noti";
    private static final String PRAY_FAST_ANT_NOTI = "ant_noti";
    private static final String PRAY_FAST_PRAY_DELAY_COUNT = "pray_delay_count";
    private static final String PRAY_FAST_ANT_LAST_NOTI = "ant_last_noti";
    private static final String PRAY_FAST_FAST_DELAY_COUNT = "fast_delay_count";

    private static final String LAST_UPDATE_DATABASE_ID = "LAST_UPDATE_DATABASE_ID";
    /**
     * Fallback language name returned by getLanguage when nothing has been saved, taken from the
     * Fa constant's toString.
     */
    private static final String defLanguege = LanguegeType.Fa.toString();

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Context
    private Context mContext;

    // Shared pref mode
    private int PRIVATE_MODE = 0;

    /**
     * Opens the preferences file with mode 0, which equals Context.MODE_PRIVATE, and creates one
     * editor that every setter shares for the life of this instance.
     */
    public PrefManager(Context context) {
        this.mContext = context;
        pref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Writes one value under name using the put method that matches its boxed runtime type. Only
     * String, Integer, Boolean, Long and Float are handled; any other type throws
     * IllegalArgumentException. A null value passes no instanceof test and reaches the else
     * branch, where value.getClass() throws NullPointerException, so for example
     * setUserToken(null) or setSayZekrTypeTouch(null) throws instead of storing anything.
     */
    private void updateValue(String name, Object value) {
        if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (int) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (long) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (float) value);
        } else {
            throw new IllegalArgumentException("Unsupported type: " + value.getClass().getSimpleName());
        }
        // commit() writes synchronously before returning, so the value is stored by the time the
        // setter returns; its boolean result is not checked.
        editor.commit();
    }

    public void setStatusBarHeight(int height) {
        updateValue(KEY_STATUSBAR_SIZE, height);
    }

    /**
     * Returns 0 until setStatusBarHeight has stored a height.
     */
    public int getStatusBarHeight() {
        return pref.getInt(KEY_STATUSBAR_SIZE, 0);
    }

    public void setLanguage(String languege) {
        updateValue(KEY_DEFAULT_LANGUAGE_NAME, languege);
    }

    public String getLanguage() {
        return pref.getString(KEY_DEFAULT_LANGUAGE_NAME, defLanguege);
    }

    /**
     * Converts the string from getLanguage through LanguegeType.fromName, so it reflects whatever
     * name setLanguage last stored, or the Fa default.
     */
    public LanguegeType getLanguageType() {
        return LanguegeType.fromName(getLanguage());
    }

    /**
     * Stores the family and the size through two separate updateValue calls, and so with two
     * separate commits.
     */
    public void setFontFa(String fontfamily, int size) {
        updateValue(KEY_FONT_KEY_FA, fontfamily);
        updateValue(KEY_FONT_SIZE_FA, size);
    }

    public void setFontKeyFa(String value) {
        updateValue(KEY_FONT_KEY_FA, value);
    }

    public void setFontKeyEn(String value) {
        updateValue(KEY_FONT_KEY_EN, value);
    }

    public void setFontKeyAr(String value) {
        updateValue(KEY_FONT_KEY_AR, value);
    }

    public void setFontSizeFa(int value) {
        updateValue(KEY_FONT_SIZE_FA, value);
    }

    public void setFontSizeEn(int value) {
        updateValue(KEY_FONT_SIZE_EN, value);
    }

    public void setFontSizeAr(int value) {
        updateValue(KEY_FONT_SIZE_AR, value);
    }

    public String getFontKeyFa() {
        // With no stored key, falls back to the first entry of the fa_font_key array, loaded from
        // the application context on every call; an empty array would make get(0) throw
        // IndexOutOfBoundsException.
        return pref.getString(KEY_FONT_KEY_FA, Arrays.asList(MyApplication.getContext().getResources().getStringArray(R.array.fa_font_key)).get(0));
    }

    public String getDefaultFontKeyFa() {
        return pref.getString(KEY_DEFAULT_FONT_TYPE_FA, Arrays.asList(MyApplication.getContext().getResources().getStringArray(R.array.fa_font_key)).get(0));
    }

    public int getFontSizeFa() {
        // Default sizes differ by language: 18 for Fa and En, 20 for Ar.
        return pref.getInt(KEY_FONT_SIZE_FA, 18);
    }





    public String getFontKeyAr() {
        // Same fallback scheme as getFontKeyFa, using the ar_font_key array.
        return pref.getString(KEY_FONT_KEY_AR, Arrays.asList(MyApplication.getContext().getResources().getStringArray(R.array.ar_font_key)).get(0));
    }

    public String getDefaultFontKeyAr() {
        return pref.getString(KEY_DEFAULT_FONT_TYPE_AR, Arrays.asList(MyApplication.getContext().getResources().getStringArray(R.array.ar_font_key)).get(0));
    }

    public int getFontSizeAr() {
        return pref.getInt(KEY_FONT_SIZE_AR, 20);
    }

    public String getFontKeyEn() {
        // Same fallback scheme as getFontKeyFa, using the en_font_key array.
        return pref.getString(KEY_FONT_KEY_EN, Arrays.asList(MyApplication.getContext().getResources().getStringArray(R.array.en_font_key)).get(0));
    }

    public String getDefaultFontKeyEn() {
        return pref.getString(KEY_DEFAULT_FONT_TYPE_EN, Arrays.asList(MyApplication.getContext().getResources().getStringArray(R.array.en_font_key)).get(0));
    }

    public int getFontSizeEn() {
        return pref.getInt(KEY_FONT_SIZE_EN, 18);
    }

    public void setPercentLightDisplay(float percent) {
        updateValue(KEY_PERCENT_LIGHT_DISPLAY, percent);
    }

    public float getPercentLightDisplay() {
        // With nothing stored, the default is the device's current display brightness from
        // UiUtils, so the result can change between calls until a percentage is saved.
        return pref.getFloat(KEY_PERCENT_LIGHT_DISPLAY, UiUtils.getDeviceDisplayBrightness(MyApplication.getContext()));
    }

    public void setAutoBrightnessMode(boolean val) {
        updateValue(KEY_IS_AUTO_BRIGHTNESS, val);
    }

    public boolean isAutoBrightnessMode() {
        // With nothing stored, mirrors whether the device is currently in automatic brightness
        // mode, read through UiUtils.
        return pref.getBoolean(KEY_IS_AUTO_BRIGHTNESS, UiUtils.isAutoBrightnessMode(MyApplication.getContext()));
    }

    public void setKeepDisplayOn(boolean val) {
        updateValue(KEY_KEEP_DISPLAY_ON, val);
    }

    public boolean isKeepDisplayOn() {
        return pref.getBoolean(KEY_KEEP_DISPLAY_ON, false);
    }

    public void setMuteVolumeInToolsRaqatNumber(boolean val) {
        updateValue(KEY_TOOLS_RAQAT_NUMBER_IS_MUTE_VOLUME, val);
    }

    public boolean isMuteVolumeInToolsRaqatNumber() {
        return pref.getBoolean(KEY_TOOLS_RAQAT_NUMBER_IS_MUTE_VOLUME, false);
    }

    public void setVibrationInToolsRaqatNumber(boolean val) {
        updateValue(KEY_TOOLS_RAQAT_NUMBER_IS_VIBRATION, val);
    }

    public boolean isVibrationInToolsRaqatNumber() {
        return pref.getBoolean(KEY_TOOLS_RAQAT_NUMBER_IS_VIBRATION, false);
    }

    public void setNeedShowHelpRaqatNumber() {
        // Adds one to the stored count, starting from 0 when absent; for example, a stored 2
        // becomes 3.
        int temp = pref.getInt(KEY_TOOLS_RAQAT_NUMBER_NEED_SHOW_HELP, 0);
        updateValue(KEY_TOOLS_RAQAT_NUMBER_NEED_SHOW_HELP, temp + 1);
    }

    public boolean isNeedShowHelpRaqatNumber() {
        // True while fewer than five increments have been stored (counts 0 to 4); from the fifth
        // call to setNeedShowHelpRaqatNumber onward it returns false.
        return pref.getInt(KEY_TOOLS_RAQAT_NUMBER_NEED_SHOW_HELP, 0) < 5;
    }

    public void setNightModeInToolsRaqatNumber(boolean val) {
        updateValue(KEY_TOOLS_RAQAT_NUMBER_IS_NIGHT_MODE, val);
    }

    public boolean isNightModeInToolsRaqatNumber() {
        return pref.getBoolean(KEY_TOOLS_RAQAT_NUMBER_IS_NIGHT_MODE, false);
    }

    public void setNightModeInToolsZekr(boolean val) {
        updateValue(KEY_TOOLS_ZEKR_IS_NIGHT_MODE, val);
    }

    public boolean isNightModeInToolsZekr() {
        return pref.getBoolean(KEY_TOOLS_ZEKR_IS_NIGHT_MODE, false);
    }

    public void setCurrentMarketPakageName(String pegName) {
        updateValue(KEY_CURRENT_MARKET_PAKAGE_NAME, pegName);
    }

    public String getCurrentMarketPakageName() {
        // With nothing stored, falls back to the first package name in the market_list array.
        return pref.getString(KEY_CURRENT_MARKET_PAKAGE_NAME, Arrays.asList(MyApplication.getContext().getResources().getStringArray(R.array.market_list)).get(0));
    }

    /**
     * Stores the enum as a fixed int code: Nothing 0, Savalat 1, Vibre 2, Both 3. A null argument
     * matches no branch and keeps the initial 0, so it reads back as Nothing.
     */
    public void setEveryZekrType(ir.lanveto.amin_tools.pub.db.model.ZekrEndType zekrType) {
        int zekrTypInt = 0;
        if (zekrType == ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Nothing)
            zekrTypInt = 0;
        else if (zekrType == ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Savalat)
            zekrTypInt = 1;
        else if (zekrType == ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Vibre)
            zekrTypInt = 2;
        else if (zekrType == ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Both)
            zekrTypInt = 3;

        updateValue(KEY_EVERY_ZEKR_TYPE, zekrTypInt);
    }

    /**
     * Reverses the codes written by setEveryZekrType; an absent key reads as 0 and any code
     * outside 0 to 3 skips every case, so both return Nothing.
     */
    public ir.lanveto.amin_tools.pub.db.model.ZekrEndType getEveryZekrType() {
        ir.lanveto.amin_tools.pub.db.model.ZekrEndType empty = ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Nothing;
        int type = pref.getInt(KEY_EVERY_ZEKR_TYPE, 0);
        switch (type) {
            case 0:
                empty = ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Nothing;
                break;
            case 1:
                empty = ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Savalat;
                break;
            case 2:
                empty = ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Vibre;
                break;
            case 3:
                empty = ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Both;
                break;
        }
        return empty;
    }

    /**
     * Uses the same 0 to 3 codes as setEveryZekrType, under its own key, so the per-zekr and
     * end-of-zekr choices are stored independently.
     */
    public void setEndZekrType(ir.lanveto.amin_tools.pub.db.model.ZekrEndType zekrType) {
        int zekrTypInt = 0;
        if (zekrType == ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Nothing)
            zekrTypInt = 0;
        else if (zekrType == ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Savalat)
            zekrTypInt = 1;
        else if (zekrType == ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Vibre)
            zekrTypInt = 2;
        else if (zekrType == ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Both)
            zekrTypInt = 3;
        updateValue(KEY_END_ZEKR_TYPE, zekrTypInt);
    }

    /**
     * Reverses the codes written by setEndZekrType; an absent or unknown code returns Nothing.
     */
    public ir.lanveto.amin_tools.pub.db.model.ZekrEndType getEndZekrType() {
        ir.lanveto.amin_tools.pub.db.model.ZekrEndType empty = ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Nothing;
        int type = pref.getInt(KEY_END_ZEKR_TYPE, 0);
        switch (type) {
            case 0:
                empty = ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Nothing;
                break;
            case 1:
                empty = ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Savalat;
                break;
            case 2:
                empty = ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Vibre;
                break;
            case 3:
                empty = ir.lanveto.amin_tools.pub.db.model.ZekrEndType.Both;
                break;
        }
        return empty;
    }

    public void setSayZekrTypeTouch(Boolean zekrType) {
        updateValue(SAY_ZEKR_TYPE_TOUCH, zekrType);
    }

    public void setSayZekrTypeShake(Boolean zekrType) {
        updateValue(SAY_ZEKR_TYPE_SHAKE, zekrType);
    }

    /**
     * Besides storing the flag, copies it into ZekrActivity's static detactVolume so code reading
     * that field sees the change without going through preferences. updateValue runs first, so a
     * null argument throws there and the static field is left unchanged.
     */
    public void setSayZekrTypeVolume(Boolean zekrType) {
        updateValue(SAY_ZEKR_TYPE_VOLUME, zekrType);
        ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity.detactVolume = zekrType;
    }

    public boolean getSayZekrTypeShake() {
        return pref.getBoolean(SAY_ZEKR_TYPE_SHAKE, false);
    }

    public boolean getSayZekrTypeTouch() {
        // Touch defaults to true while shake and volume default to false, so with nothing stored,
        // touch is the only enabled way to count.
        return pref.getBoolean(SAY_ZEKR_TYPE_TOUCH, true);
    }

    public boolean getSayZekrTypeVolume() {
        return pref.getBoolean(SAY_ZEKR_TYPE_VOLUME, false);
    }

    public void setUpdateRejectedVersion(int version) {
        updateValue(KEY_APP_UPDATE_REJECTED_VERSION, version);
    }

    public int getUpdateRejectedVersion() {
        // Returns -1 until setUpdateRejectedVersion has stored a version number.
        return pref.getInt(KEY_APP_UPDATE_REJECTED_VERSION, -1);
    }


    public void setPrayFastPrayNoti(boolean value) {
        updateValue(PRAY_FAST_PRAY_NOTI, value);
    }

    public boolean getPrayFastPrayNoti() {
        // All four pray and fast notification switches default to true when never set.
        return pref.getBoolean(PRAY_FAST_PRAY_NOTI, true);
    }


    public void setPrayFastFastNoti(boolean value) {
        updateValue(PRAY_FAST_FAST_NOTI, value);
    }

    public boolean getPrayFastFastNoti() {
        return pref.getBoolean(PRAY_FAST_FAST_NOTI, true);
    }


    public void setPrayFastAntNoti(boolean value) {
        updateValue(PRAY_FAST_ANT_NOTI, value);
    }

    public boolean getPrayFastAntNoti() {
        return pref.getBoolean(PRAY_FAST_ANT_NOTI, true);
    }


    public void setPrayFastPrayDelayNoti(boolean value) {
        updateValue(PRAY_FAST_PRAY_DELAY_NOTI, value);
    }

    public boolean getPrayFastPrayDelayNoti() {
        return pref.getBoolean(PRAY_FAST_PRAY_DELAY_NOTI, true);
    }


    public void setPrayFastFastDelayNoti(boolean value) {
        updateValue(PRAY_FAST_FAST_DELAY_NOTI, value);
    }

    public boolean getPrayFastFastDelayNoti() {
        return pref.getBoolean(PRAY_FAST_FAST_DELAY_NOTI, true);
    }

    public void setPrayFastFastDelayCount(int count) {
        updateValue(PRAY_FAST_FAST_DELAY_COUNT, count);
    }

    public int getPrayFastFastDelayCount() {
        // Both delay counts default to 10 when never set.
        return pref.getInt(PRAY_FAST_FAST_DELAY_COUNT, 10);
    }


    public void setPrayFastPrayDelayCount(int count) {
        updateValue(PRAY_FAST_PRAY_DELAY_COUNT, count);
    }

    public void setPrayFastAntLastNoti(int lastNoti) {
        updateValue(PRAY_FAST_ANT_LAST_NOTI, lastNoti);
    }

    public int getPrayFastAntLastNoti() {
        // Returns 0 until setPrayFastAntLastNoti has stored a value.
        return pref.getInt(PRAY_FAST_ANT_LAST_NOTI, 0);
    }


    public int getPrayFastPrayDelayCount() {
        return pref.getInt(PRAY_FAST_PRAY_DELAY_COUNT, 10);
    }

    public void setNeedShowIntro(boolean value) {
        updateValue(KEY_NEED_SHOW_INTRO, value);
    }

    public boolean isNeedShowIntro() {
        // Defaults to true, so the intro counts as needed until setNeedShowIntro(false) is stored.
        return pref.getBoolean(KEY_NEED_SHOW_INTRO, true);
    }

    public void setUserLogin(boolean val) {
        updateValue(KEY_IS_USER_LOGIN, val);
    }

    public boolean isUserLogin() {
        return pref.getBoolean(KEY_IS_USER_LOGIN, false);
    }

    public void setUserToken(String val) {
        updateValue(KEY_USER_TOKEN, val);
    }

    public String getUserToken() {
        // Returns an empty string, not null, when no token has been stored.
        return pref.getString(KEY_USER_TOKEN, "");
    }



    public Locale getLocale() {
        // Passes the stored language name to Locale as its language code, so the name must be a
        // code Locale recognizes to select matching resources.
        return new Locale(getLanguage());
    }

    public void setMuslemDbVersion(int version) {
        updateValue(MUSLEM_DB_VERSION, version);
    }

    public int getMuslemDbVersion() {
        // Returns 1 until setMuslemDbVersion has stored a version number.
        return pref.getInt(MUSLEM_DB_VERSION, 1);
    }


    public void setIsNeedShowRanking(boolean val) {
        updateValue(KEY_IS_NEED_SHOW_RANKING, val);
    }

    public boolean isNeedShowRanking() {
        // Defaults to true until setIsNeedShowRanking(false) is stored.
        return pref.getBoolean(KEY_IS_NEED_SHOW_RANKING, true);
    }


    public void setNeedShowHelpQibla() {
        int temp = pref.getInt(KEY_TOOLS_QIBLA_NEED_SHOW_HELP, 0);
        // Same counter scheme as setNeedShowHelpRaqatNumber, on the Qibla key.
        updateValue(KEY_TOOLS_QIBLA_NEED_SHOW_HELP, temp + 1);
    }

    public boolean isNeedShowHelpQibla() {
        return pref.getInt(KEY_TOOLS_QIBLA_NEED_SHOW_HELP, 0) < 5;
    }


    /**
     * The time is kept as a JSON string: the setter serializes it with RestClient.GsonToString and
     * this getter parses it with a new Gson, so both must agree on the date format. An absent key
     * returns new Date(0), the epoch, which comes before any real time.
     */
    public Date getLastConnectionTestReceivedTime() {
        String temp = pref.getString(KEY_LAST_CONNECTION_TEST_RECEIVE_TIME, null);
        if (temp == null)
            return new Date(0);
        else return new Gson().fromJson(temp, Date.class);
    }

    public void setLastConnectionTestReceivedTime(Date time) {
        updateValue(KEY_LAST_CONNECTION_TEST_RECEIVE_TIME, ir.lanveto.amin_tools.pub.services.RestClient.GsonToString(time));
    }


    public void setMafatihNightMode(boolean val) {
        // Stored as int 1 or 0 rather than a boolean, and read by comparing with 1; reading this
        // key with getBoolean would throw ClassCastException.
        updateValue(MAFATIH_NIGHT_MODE, val ? 1 : 0);
    }

    public boolean getMafatihNightMode() {
        // An absent key reads as 0, so night mode is off by default.
        return pref.getInt(MAFATIH_NIGHT_MODE, 0) == 1;
    }


    public void setQuranNightMode(boolean val) {
        updateValue(QURAN_NIGHT_MODE, val ? 1 : 0);
    }

    public boolean isQuranNightMode() {
        return pref.getInt(QURAN_NIGHT_MODE, 0) == 1;
    }


    public void setMafatihTranslateEnable(boolean val) {
        updateValue(MAFATIH_TRANSLATE_ENABLE, val ? 1 : 0);
    }

    public boolean getMafatihTranslateEnable() {
        // Defaults to 1, so translation counts as enabled until it is turned off.
        return pref.getInt(MAFATIH_TRANSLATE_ENABLE, 1) == 1;
    }

    public void setQuranTranslateEnable(boolean val) {
        updateValue(QURAN_TRANSLATE_ENABLE, val ? 1 : 0);
    }

    public boolean getQuranTranslateEnable() {
        return pref.getInt(QURAN_TRANSLATE_ENABLE, 1) == 1;
    }

    public void setMafatihSoundPlay(boolean val) {
        updateValue(MAFATIH_SOUND_PLAY, val ? 1 : 0);
    }

    public boolean getMafatihSoundPlay() {
        // Both Mafatih sound settings default to 0, so each is off until set.
        return pref.getInt(MAFATIH_SOUND_PLAY, 0) == 1;
    }

    public void setMafatihSoundScroll(boolean val) {
        updateValue(MAFATIH_SOUND_SCROLL, val ? 1 : 0);
    }

    public boolean getMafatihSoundScroll() {
        return pref.getInt(MAFATIH_SOUND_SCROLL, 0) == 1;
    }


    /**
     * Uses the literal key getMafatihDBVersion. Returns true while the stored value is 1 or
     * absent, and false once setNeedMafatihDBVersion has stored 2.
     */
    public boolean getNeedMafatihDBVersion() {
        return pref.getInt("getMafatihDBVersion", 1) == 1;
    }

    public void setNeedMafatihDBVersion() {
        // Always stores 2, so after the first call getNeedMafatihDBVersion stays false; this class
        // offers no way to set it back to 1.
        updateValue("getMafatihDBVersion", 2);
    }


    public int getLastDatabaseUpdateItem() {
        // Returns 0 until an update item id has been stored.
        return pref.getInt(LAST_UPDATE_DATABASE_ID, 0);
    }

    public void setLastDatabaseUpdateItem(int value) {
        updateValue(LAST_UPDATE_DATABASE_ID, value);
    }

    public void setNeedRemoveMosque(boolean b) {
        updateValue(KEY_IS_NEED_REMOVE_MOSQUE, b);
    }

    public boolean isNeedRemoveMosque() {
        // Defaults to true until setNeedRemoveMosque(false) is stored.
        return pref.getBoolean(KEY_IS_NEED_REMOVE_MOSQUE, true);
    }
}
