/*
 * Re-arms alarms: on any broadcast it receives, it loads every enabled event from the Scheduler
 * and schedules an alarm for each, then calls UiUtils.initDroid, printing any exception it throws.
 */
package ir.lanveto.amin_tools.pub.services.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.lanveto.amin_tools.pub.utils.UiUtils;

import java.util.List;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		List<ScheduleEvent> events = Scheduler.getInstance().getScheduledEvents(true);
		for (ScheduleEvent event : events) {
			Scheduler.getInstance().scheduleAlarm(event);
		}
		try {
			UiUtils.initDroid(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
