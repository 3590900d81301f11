package ir.lanveto.amin_tools.pub.dateAndTimePicker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.utils.IOHelper;

/** What the user does in the app's date and time pickers, for the reminder and pray/fast tests. */
public final class ReminderTestSupport {
    private ReminderTestSupport() {
    }

    /** The main database as SplashActivity leaves it: copied from the assets. */
    public static void installToolBox() throws Exception {
        IOHelper.copyDataBase(RuntimeEnvironment.getApplication(), "db/ToolBox.db", "ToolBox.db");
    }

    /** MainAppActivity as a later run opens it from the launcher, through SplashActivity. */
    public static MainAppActivity startMain() throws Exception {
        MainAppActivity activity = (MainAppActivity) AppTestSupport.openMain();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog of the picker fragment that the activity shows under this tag. */
    public static Dialog picker(Activity activity, String tag) {
        activity.getFragmentManager().executePendingTransactions();
        idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment.getDialog();
    }

    /** Turns the wheels of the picker shown under tag to year, month (0-based) and day, then OK. */
    public static void pickDate(Activity activity, String tag, int year, int month, int day) {
        Dialog dialog = picker(activity, tag);
        if (dialog instanceof android.app.DatePickerDialog) {
            ((android.app.DatePickerDialog) dialog).updateDate(year, month, day);
        } else {
            List<NumberPicker> wheels = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), wheels);
            wheels.get(0).setValue(year);
            wheels.get(1).setValue(month);
            wheels.get(2).setValue(day);
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Sets the time picker that ReminderView opens, then OK. */
    public static void pickTime(Activity activity, int hour, int minute) {
        android.app.TimePickerDialog dialog = (android.app.TimePickerDialog) picker(activity, "timePicker");
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** In a ReminderView: taps the date and picks it, taps the time and picks it. */
    public static void setDateAndTime(Activity activity, View reminderView, String dateTag,
                                      int year, int month, int day, int hour, int minute) {
        reminderView.findViewById(R.id.reminder_date).performClick();
        pickDate(activity, dateTag, year, month, day);
        reminderView.findViewById(R.id.reminder_time).performClick();
        pickTime(activity, hour, minute);
    }

    /** The ReminderView inside the dialog shown last. */
    public static ReminderView shownReminderView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<ReminderView> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), found, ReminderView.class);
        return found.get(0);
    }

    private static void collect(View view, List<NumberPicker> out) {
        collect(view, out, NumberPicker.class);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> void collect(View view, List<T> out, Class<T> type) {
        if (type.isInstance(view)) {
            out.add((T) view);
            return;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out, type);
    }
}
