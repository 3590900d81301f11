package ir.lanveto.amin_tools.pub.app;

import androidx.fragment.app.FragmentActivity;

import ir.lanveto.amin_tools.pub.db.model.Alarm;

import java.util.ArrayList;

/**
 * The alarm list of ToolsAlarmFragment: ToolsAlarmAdapter's rows and edit dialog, plus addItem
 * for an alarm added from the fragment's dialog.
 */
public class ToolsAlarm extends ToolsAlarmAdapter {

    private final ArrayList<Alarm> mAlarms;

    /**
     * @param toolId the tool whose alarms are listed ("0" for all); ToolsAlarmFragment checks it
     *               before calling addItem.
     */
    public ToolsAlarm(FragmentActivity activity, ArrayList<Alarm> alarms, String toolId) {
        super(activity, alarms);
        mAlarms = new ArrayList<>(alarms);
    }

    public void addItem(Alarm alarm) {
        mAlarms.add(alarm);
        reBind(mAlarms);
    }
}
