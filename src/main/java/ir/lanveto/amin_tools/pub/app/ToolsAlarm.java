/*
 * Shows alarms as list rows built on ToolsAlarmAdapter. The class keeps its own copy of the alarm
 * list. addItem and the delete action change that copy and pass it to reBind, and each row's
 * controls act on the alarm bound at that position. Turning a row's switch saves the alarm through
 * DataBase and arms or cancels it with AlarmUtil. Deleting asks in a MessageShower dialog first.
 */
package ir.lanveto.amin_tools.pub.app;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.alarmManager.AlarmUtil;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.widget.SwitchEx;

import java.util.ArrayList;

/**
 * The alarm list of ToolsAlarmFragment: ToolsAlarmAdapter's rows and edit dialog, each row with a
 * switch that turns its alarm on and off and a delete button, plus addItem for an alarm added from
 * the fragment's dialog.
 */
public class ToolsAlarm extends ToolsAlarmAdapter {

    private final FragmentActivity mActivity;
    private final ArrayList<Alarm> mAlarms;

    /**
     * @param toolId the tool whose alarms are listed ("0" for all); ToolsAlarmFragment checks it
     *               before calling addItem.
     */
    public ToolsAlarm(FragmentActivity activity, ArrayList<Alarm> alarms, String toolId) {
        super(activity, alarms);
        mActivity = activity;
        // The list is copied, so adding and removing here leaves the caller's list as it was.
        // onBindViewHolder indexes this copy, which is why every change to it is passed to reBind.
        mAlarms = new ArrayList<>(alarms);
    }

    public void addItem(Alarm alarm) {
        mAlarms.add(alarm);
        reBind(mAlarms);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tools_alarm, parent, false));
    }

    /**
     * The switch stores the alarm's active flag and arms or cancels it; delete asks first, then
     * cancels and removes the alarm.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Alarm alarm = mAlarms.get(position);
        SwitchEx active = holder.itemView.findViewById(R.id.tools_alarm_active);
        // The listener is cleared before setChecked because a recycled row still carries the
        // previous alarm's listener. Setting the state with that listener attached would write the
        // change to the other alarm.
        active.setOnCheckedChangeListener(null);
        active.setChecked(alarm.isActive());
        active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarm.setActive(isChecked);
                // The new flag is stored before the alarm is armed or cancelled.
                DataBase.getInstance(mActivity).insertAlarm(alarm);
                if (isChecked)
                    AlarmUtil.setAlarm(alarm);
                else
                    AlarmUtil.cancelAlarm(alarm);
            }
        });
        holder.itemView.findViewById(R.id.tools_alarm_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageShower.DialogMessageWithActionButton(mActivity, true,
                        mActivity.getResources().getString(R.string.zekr_dialog_title),
                        mActivity.getResources().getString(R.string.item_delete_message),
                        Gravity.CENTER,
                        mActivity.getResources().getString(R.string.delete), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The scheduled alarm is cancelled first, then the stored row and
                                // the list entry are removed, and the list is re-bound so the row
                                // disappears.
                                AlarmUtil.cancelAlarm(alarm);
                                DataBase.getInstance(mActivity).removeAlarm(alarm.getID());
                                // remove(Object) finds the alarm itself rather than a position
                                // taken at bind time, so it still removes the right entry after
                                // earlier rows have moved.
                                mAlarms.remove(alarm);
                                reBind(mAlarms);
                                MessageShower.DialogMessageWithActionButtonHide();
                            }
                        },
                        mActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MessageShower.DialogMessageWithActionButtonHide();
                            }
                        }, null, null);
                // The dialog is built first and only shown by this call. Both of its buttons close
                // it with DialogMessageWithActionButtonHide.
                MessageShower.DialogMessageWithActionButtonShow();
            }
        });
    }
}
