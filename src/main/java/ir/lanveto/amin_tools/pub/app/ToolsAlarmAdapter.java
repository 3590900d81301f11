/*
 * Shows a list of alarms in a RecyclerView, with each row showing the alarm's name. Tapping a name
 * opens a dialog that hosts a ReminderView for that alarm. The adapter keeps its own list, filled
 * by the constructor and replaced by reBind. The dialog's save callback writes the edited alarm to
 * the database with the activity ID and ID of the alarm that was tapped.
 */
package ir.lanveto.amin_tools.pub.app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderAction;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderView;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.util.ArrayList;

public class ToolsAlarmAdapter extends RecyclerView.Adapter<ToolsAlarmAdapter.MyViewHolder> {

    /**
     * The adapter's own list: the constructor and reBind copy callers' items into it, so later
     * changes to a caller's list don't appear until reBind is called.
     */
    private ArrayList<Alarm> mItems = new ArrayList<Alarm>();
    private Activity mActivity;

    /**
     * Holder based on the library's draggable view holder; it looks up the name view once in each
     * inflated row and caches it.
     */
    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public TextViewEx name;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextViewEx) itemView.findViewById(R.id.alarm_name);
        }
    }

    public ToolsAlarmAdapter(Activity activity, ArrayList<Alarm> alarms) {
        mActivity = activity;
        mItems.addAll(alarms);
    }

    /**
     * Replaces the whole list and redraws every row; a null argument is ignored and the current
     * items stay in place.
     */
    public void reBind(ArrayList<Alarm> tools) {
        if (tools == null) return;
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        mItems.clear();
        mItems.addAll(tools);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Alarm item = mItems.get(position);

        // A null name is shown as empty text, so a recycled row never keeps the previous alarm's
        // name.
        holder.name.setText(item.getName() != null ? item.getName() : "");
        // The listener captures this row's alarm, so each bind installs a fresh listener for the
        // alarm now at this position.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReminderDialog(item);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.tools_alarm_list_item, parent, false);

        return new MyViewHolder(v);
    }

    public void showReminderDialog(final Alarm alarm) {
        final Dialog mDialog = new Dialog(mActivity);
        mDialog.getWindow();
        // The title feature has to be requested before setContentView, which follows below.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.setContentView(R.layout.dialog_reminder);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The dialog root gets 90% of the screen width, truncated to whole pixels: a 1080 px
        // screen gives 972. Its height wraps the content.
        double w = displayMetrics.widthPixels * 0.9;
        int width = (int) w;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        mDialog.findViewById(R.id.root).setLayoutParams(params);

        final ReminderView view = new ReminderView(mActivity);
        view.setActivity(mActivity);
        view.setAlarm(alarm);

        view.setReminderAction(new ReminderAction() {
            @Override
            public void saveChanges(Alarm item) {
                UiUtils.makeShortToast(mActivity, "save").show();
                // The alarm coming back from the view takes the original's activity ID and record
                // ID, so the stored row carries the same IDs as the alarm that was tapped.
                item.setActivityID(alarm.getActivityID());
                item.setID(alarm.getID());
                DataBase.getInstance(mActivity).insertAlarm(item);
                mDialog.dismiss();
            }

            @Override
            public void cancelAction() {
                UiUtils.makeShortToast(mActivity, "cancel").show();
                mDialog.dismiss();
            }
        });

        // The ReminderView goes into the same root that was sized above, so it inherits the 90%
        // width.
        LinearLayout root = (LinearLayout) mDialog.findViewById(R.id.root);
        root.addView(view);
        mDialog.show();
    }
}
