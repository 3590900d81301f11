package ir.lanveto.amin_tools.tools.pray_fast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderTestSupport;
import ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity;

/** Opening the prayer and fast screens and filling their forms, as the user does. */
public final class PrayFastTestSupport {
    private PrayFastTestSupport() {
    }

    /** PrayFastActivity with the tool bundle a home tile or a reminder gives it. */
    public static PrayFastActivity start(String bundle) throws Exception {
        ReminderTestSupport.installToolBox();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrayFastActivity.class)
                .putExtra("tools_bundle_key", bundle);
        return AppTestSupport.<PrayFastActivity>start(intent).get();
    }

    /** Lets the main looper run its frames, so that spinners report their selection. */
    public static void settle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    public static Fragment shown(PrayFastActivity activity) {
        settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.pray_fast_content);
    }

    /** The form that the dialog shown last holds in the container with this id. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T form(int containerId) {
        settle();
        return (T) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(containerId)).getChildAt(0);
    }

    public static void select(View form, int position) {
        ((Spinner) form.findViewById(R.id.type)).setSelection(position);
        settle();
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** The row at this position of the screen's list. */
    public static View row(Activity activity, int position) {
        settle();
        RecyclerView list = activity.findViewById(R.id.list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
