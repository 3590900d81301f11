/*
 * Checks the server for an app update and for Islamic-calendar data, then fetches the daily
 * activity list. Both requests are enqueued asynchronously and independently, so their callbacks
 * can arrive in either order. The update callback first saves any changed Islamic offset, month
 * lengths and events into the default shared preferences, calling UiUtils.initDroid after each
 * change. It then compares the server version with the installed version code. A newer version
 * leads to showUpdate, which shows a dialog in the foreground or posts a notification when called
 * from a service. A version the user declined is kept in PrefManager and suppresses later optional
 * prompts.
 */
package ir.lanveto.amin_tools.pub.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.ErrorModel;
import ir.lanveto.amin_tools.pub.model.UpdateRes;
import ir.lanveto.amin_tools.pub.notification.MyNotificationManager;
import ir.lanveto.amin_tools.pub.persian_calendar.entity.ActEntity;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.pub.services.MyCallBack;
import ir.lanveto.amin_tools.pub.services.RestClient;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateManager {
    /**
     * The method returns as soon as both calls are enqueued. isShowMessageNoUpdate toasts when
     * there is nothing newer. isShowIfRejected re-prompts for a declined optional version.
     * isFromService switches to a notification. isShowMessageIslamicOffset toasts the
     * calendar-data outcome.
     */
    public static void checkUpdate(Activity activity, boolean isShowMessageNoUpdate
            , boolean isShowIfRejected, boolean isFromService, boolean isShowMessageIslamicOffset) {

        try {
            // Only exceptions thrown while building or enqueuing the call reach the catch below;
            // later network errors go to the empty callbacks and are dropped silently.
            RestClient.getIServic()
                    .checkUpdate(1)
                    .enqueue(new MyCallBack<UpdateRes>() {
                        @Override
                        public void onResponseRequest(Call<UpdateRes> call, Response<UpdateRes> response) {

                            if (MyApplication.isLog)
                                Log.e("LOG", "checkUpdate onResponseRequest: " + RestClient.GsonToString(response));

                            if (response == null || !response.isSuccessful()) {

                            } else {
                                // Calendar data is applied only when the server sets the
                                // isHaveIslamicOffset flag.
                                if (response.body() != null && response.body().isHaveIslamicOffset()) {

                                    // Both results are computed before the toast, so a change in
                                    // either the offset or the months produces the "changed"
                                    // message.
                                    boolean isIslamicOffsetChanged = setIslamicOffset(response.body().getIslamicOffset());
                                    boolean isIslamicMonthsChanged = setIslamicMonths(response.body().getCalenderDays());
                                    // Events are rewritten whenever the flag is set, even if the
                                    // offset and months are unchanged.
                                    setEvents(activity, response);
                                    if (isShowMessageIslamicOffset) {
                                        if (isIslamicOffsetChanged || isIslamicMonthsChanged)
                                            MessageShower.makeLongToast(activity, R.string.islamic_offset_check_chnaged).show();
                                        else
                                            MessageShower.makeLongToast(activity, R.string.islamic_offset_check_unchnaged).show();
                                    }
                                } else {
                                    // A response without calendar data is reported as unchanged.
                                    if (isShowMessageIslamicOffset)
                                        MessageShower.makeLongToast(activity, R.string.islamic_offset_check_unchnaged).show();
                                }

                                if (response.body() != null) {
                                    boolean hasUpdate = response.body().isHasUpdate();
                                    boolean isRequired = response.body().isRequired();
                                    int updateVersion = response.body().getUpdateVersion();
                                    // Both conditions must hold. For example, with installed code
                                    // 40 and server version 41 plus hasUpdate, the user is
                                    // prompted; with server version 40, the optional "no update"
                                    // toast is shown.
                                    if (updateVersion > UiUtils.getAppVersionCode() && hasUpdate) {
                                        // Required updates ignore any previously rejected version.
                                        if (isRequired) {
                                            showUpdate(activity, isRequired, updateVersion, isFromService);
                                        } else {
                                            // Only the exact declined version is suppressed, so
                                            // declining 41 still lets 42 be shown.
                                            if (new PrefManager(activity).getUpdateRejectedVersion() != updateVersion || isShowIfRejected) {
                                                showUpdate(activity, isRequired, updateVersion, isFromService);
                                            }
                                        }
                                    } else {
                                        if (isShowMessageNoUpdate)
                                            MessageShower.makeLongToast(activity, R.string.update_message_dont_has_update).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onErrorRequest(Call<UpdateRes> call, ErrorModel errorModel) {

                        }

                        @Override
                        public void onFailureRequest(Call<UpdateRes> call, Throwable t) {

                        }
                    });
        } catch (Exception e) {
            Log.e("lll", "**********onErrorRequest: " + new Gson().toJson(e));
        }

        try {
            // This request runs whatever happens to the update check.
            RestClient.getIServic()
                    .getActivityPerDay()
                    .enqueue(new MyCallBack<List<ActEntity>>() {
                        @Override
                        public void onResponseRequest(Call<List<ActEntity>> call, Response<List<ActEntity>> response) {
                            Log.e("lll", "**********getActivityPerDay response: " + new Gson().toJson(response.body()));

                            if (response == null || !response.isSuccessful()) {

                            } else {

                                // An empty or missing list leaves the previously stored activities
                                // in place.
                                if (response != null && response.body() != null && response.body().size() > 0) {
                                    setActivityPerDay(activity,response.body());
                                }

                            }
                        }

                        @Override
                        public void onErrorRequest(Call<List<ActEntity>> call, ErrorModel errorModel) {

                        }

                        @Override
                        public void onFailureRequest(Call<List<ActEntity>> call, Throwable t) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only when the body is non-null, so events is null only if the server sent none.
     */
    private static void setEvents(Activity activity, Response<UpdateRes> response) {
        String events = response.body()!=null?response.body().getEvents():null;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("calendar_events", events);
        editor.apply();
        // Runs after the preference write, so the reset and the initDroid call happen with the new
        // events value already stored.
        Utils.setEventsNull();
        UiUtils.initDroid(activity);
    }

    private static void setActivityPerDay(Activity activity,List<ActEntity> acts) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = pref.edit();
        // The whole list is stored as one JSON string, replacing the earlier one.
        editor.putString("calendar_acts", new Gson().toJson(acts));
        editor.apply();
    }

    /**
     * Returns true only when the parsed server value differs from the current offset; the raw
     * string is what gets stored. For example, current 0 and server "1" stores "1" and returns
     * true. A non-integer string throws, and the method returns false without storing anything.
     */
    private static boolean setIslamicOffset(String islamicOffset) {
        try {
            Utils utils = Utils.getInstance(MyApplication.getContext());
            int currentIslamicOffset = utils.getIslamicOffset();
            int defaultIslamicOffset = Integer.parseInt(islamicOffset);
            if (currentIslamicOffset != defaultIslamicOffset) {
                if (MyApplication.isLog)
                    Log.e("LOG", "setIslamicOffset !!!!!!!!!!!!!!!!: " + (islamicOffset));

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("islamicOffset", islamicOffset);
                editor.apply();
                UiUtils.initDroid(MyApplication.getContext());
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The server sends comma-separated numbers without brackets, so they are wrapped into a JSON
     * array before parsing, e.g. "29,30,29" becomes [29,30,29]. The isNeedChange flag is set on
     * every call, even when parsing fails or nothing differs. The re-serialized array, not the raw
     * string, is stored.
     */
    private static boolean setIslamicMonths(String islamicMonths) {
        try {
            MyApplication.isNeedChange = true;
            islamicMonths = "[" + islamicMonths + "]";
            int[] responseMonths = new Gson().fromJson(islamicMonths, new TypeToken<int[]>() {
            }.getType());
            Utils utils = Utils.getInstance(MyApplication.getContext());
            int[] currentMonths = utils.getIslamicMonths();
            boolean isEqual = Arrays.equals(currentMonths, responseMonths);
            if (!isEqual) {
                if (MyApplication.isLog)
                    Log.e("LOG", "setIslamicMonths ###: " + new Gson().toJson(responseMonths));

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("islamicMonths", new Gson().toJson(responseMonths));
                editor.apply();
                UiUtils.initDroid(MyApplication.getContext());
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static void showUpdate(final Activity activity, final boolean isRequired
            , final int updateVersion, boolean isFromService) {

        if (!isFromService) {

            final PrefManager prefManager = new PrefManager(activity);
            // A required update hides the negative button, so the only way out of the dialog is
            // the market page.
            boolean showNegativeButton = true;
            if (isRequired)
                showNegativeButton = false;

            View.OnClickListener btnPossetive = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMarketIntentManager.openAppPageForUpdate(activity);
                    // Opens the market page, then closes the dialog.
                    MessageShower.DialogMessageWithActionButtonHide();
                }
            };

            View.OnClickListener btnNegative = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isRequired) {
                        // Stores the version that the check in checkUpdate compares against to
                        // skip optional prompts.
                        prefManager.setUpdateRejectedVersion(updateVersion);
                        MessageShower.DialogMessageWithActionButtonHide();
                    }
                }
            };

            MessageShower.DialogMessageWithActionButton(activity, showNegativeButton
                    , activity.getString(R.string.update_dialog_title)
                    , activity.getString(R.string.update_dialog_message)
                    , Gravity.CENTER
                    , activity.getString(R.string.update_dialog_pbutton_text)
                    , btnPossetive
                    , showNegativeButton ? activity.getString(R.string.update_dialog_nbutton_text) : null
                    , showNegativeButton ? btnNegative : null
                    , null, null);

            // Displays the dialog configured by the call above.
            MessageShower.DialogMessageWithActionButtonShow();

        } else {

            // The notification always targets the first market in the resource array.
            List<String> marketList = Arrays.asList(activity.getResources().getStringArray(R.array.market_list));
            Intent notifIntent = AppMarketIntentManager.getNeedMarketToOpenIntentAppPage(activity, marketList.get(0));
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across repeated
            // update notifications.
            PendingIntent pIntent = PendingIntent.getActivity(activity, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            MyNotificationManager.showDefaultIconWithText(activity,
                    activity.getString(R.string.update_dialog_title)
                    , activity.getString(R.string.update_dialog_title)
                    , activity.getString(R.string.update_notif_message)
                    , pIntent);

        }
    }
}
