/*
 * Keeps schedule events in a local SQLite table through ORMLite and arms one-shot AlarmManager
 * alarms for them. A lazily created singleton holds the application context, AlarmManager and
 * database helper used by every method. scheduleAlarm computes the next occurrence from the
 * event's repeat type and sets an RTC_WAKEUP broadcast keyed by the event id, which cancelAlarm
 * rebuilds in order to cancel it. Database errors are printed and turned into null, false or an
 * empty list.
 */
package ir.lanveto.amin_tools.pub.services.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.transition.Scene;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ir.lanveto.amin_tools.pub.app.MyApplication;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Scheduler {
	public static final String SCHEDULE_ID = "schedule_id";
	public static final long SECOND_MS = 1000;
	public static final long MINUTE_MS = 60 * SECOND_MS;
	public static final long QUARTER_OF_HOUR_MS = 15 * MINUTE_MS;
	public static final long HALF_AN_HOUR_MS = 30 * MINUTE_MS;
	public static final long HOUR_MS = 60 * MINUTE_MS;
	public static final long DAY_MS = 24 * HOUR_MS;
	public static final long WEEK_MS = 7 * DAY_MS;
	private static final String DATABASE_NAME = "scheduler.db";
	/**
	 * Raising this runs onUpgrade, which drops the schedule table and loses every stored event.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Broadcast action of every alarm; scheduleAlarm and cancelAlarm must use the same action for
	 * their PendingIntents to match.
	 */
	private static final String ACTION_ALARM_TRIGGER = "ir.lanveto.amin_tools.intent.ALARM_TRIGGER";

	private static Scheduler singletonInstance;
	private AlarmManager mAlarmManager;
	private Context mContext;
	private LibraryDataBaseHelper mDBHelper;

	/**
	 * Synchronized so concurrent first calls create one instance; the constructor needs
	 * MyApplication.getContext() to be available by then.
	 */
	public static synchronized Scheduler getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new Scheduler();
		}
		return singletonInstance;
	}

	private Scheduler() {
		mContext = MyApplication.getContext();
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		mDBHelper = new LibraryDataBaseHelper(mContext);
	}

	/**
	 * Rejects a tag already stored with IllegalArgumentException, then inserts; dao.create fills
	 * in the generated id. Returns null if the insert fails, and arms no alarm.
	 */
	public ScheduleEvent addScheduledEvent(Date scheduleTime, Date expireTime, RepeatType repeatType, String tag) {
		if (getScheduledEventByTag(tag) != null) {
			throw new IllegalArgumentException("Already There is an event with this tag!");
		}
		ScheduleEvent event = new ScheduleEvent(scheduleTime, expireTime, repeatType);
		event.setTag(tag);
		try {
			Dao<ScheduleEvent, Integer> dao = mDBHelper.getDao(ScheduleEvent.class);
			dao.create(event);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return event;
	}

	public List<ScheduleEvent> getScheduledEvents(boolean enabledOnly) {
		try {
			Dao<ScheduleEvent, Integer> dao = mDBHelper.getDao(ScheduleEvent.class);
			QueryBuilder<ScheduleEvent, Integer> scheduleQB = dao.queryBuilder();
			if (enabledOnly)
				scheduleQB.where().eq(ScheduleEvent.PROPERTY_ENABLED, true);
			return scheduleQB.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}

	public ScheduleEvent getScheduledEventById(long id) {
		try {
			Dao<ScheduleEvent, Integer> dao = mDBHelper.getDao(ScheduleEvent.class);
			return dao.queryForId((int) id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public ScheduleEvent getScheduledEventByTag(String tag) {
		try {
			Dao<ScheduleEvent, Integer> dao = mDBHelper.getDao(ScheduleEvent.class);
			// The tag column is indexed but not unique, so this returns the first match or null.
			return dao.queryBuilder().where().eq(ScheduleEvent.PROPERTY_TAG, tag).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void clearAllEvents() {
		List<ScheduleEvent> events = Scheduler.this.getScheduledEvents(false);
		for (ScheduleEvent event : events) {
			this.deleteScheduledEvent(event.getId());
		}
	}

	public void deleteScheduledEvent(long id) {
		// The alarm is cancelled before the row is deleted, so it is gone even when the delete
		// fails.
		cancelAlarm(id);
		try {
			Dao<ScheduleEvent, Integer> dao = mDBHelper.getDao(ScheduleEvent.class);
			dao.deleteById((int) id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean scheduleAlarm(long id) {
		try {
			Dao<ScheduleEvent, Integer> dao = mDBHelper.getDao(ScheduleEvent.class);
			return scheduleAlarm(dao.queryForId((int) id));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns false without touching AlarmManager for a null, disabled or expired event; otherwise
	 * sets one wake-up alarm and returns true.
	 */
	public boolean scheduleAlarm(ScheduleEvent event) {
		if (event == null || !event.isEnabled()) {
			return false;
		}
		Intent intent = new Intent(ACTION_ALARM_TRIGGER);
		intent.putExtra(SCHEDULE_ID, event.getId());
		// The event id as request code with FLAG_UPDATE_CURRENT gives one PendingIntent per event,
		// so rescheduling an event replaces its pending alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, event.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar comingTime = getFirstComingTime(event);
		// Example: a daily 08:00 event expiring today at 07:00, checked at 09:00, gets tomorrow
		// 08:00, which is after expiry, so nothing is set.
		if (event.getExpireTime() != null) {
			Calendar exp = Calendar.getInstance();
			exp.setTime(event.getExpireTime());
			if (comingTime.after(exp)) {
				// Sorry, Already it has been expired!
				return false;
			}
		}
		// AlarmManager.set makes a one-shot alarm, so each later occurrence of a repeating event
		// needs another scheduleAlarm call.
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, comingTime.getTimeInMillis(), pendingIntent);
		return true;
	}

	public void cancelAlarm(long scheduleId) {
		Intent intent = new Intent(ACTION_ALARM_TRIGGER);
		// Intent matching ignores extras, so this long extra, unlike the int one in scheduleAlarm,
		// does not affect matching; action and request code do.
		intent.putExtra(SCHEDULE_ID, scheduleId);
		// Request code must match the one used in scheduleAlarm for the PendingIntent to match
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, (int) scheduleId, intent, 0);
		mAlarmManager.cancel(pendingIntent);
	}

	/**
	 * Repeating types copy the first time's fields onto now and push the result past now; NONE
	 * returns the stored time even if it is past. Milliseconds stay those of now.
	 */
	private Calendar getFirstComingTime(ScheduleEvent event) {
		Calendar firstCalendar = Calendar.getInstance();
		firstCalendar.setTime(event.getScheduleTime());
		Calendar commingCalendar = Calendar.getInstance();
		Calendar nowCalendar = Calendar.getInstance();
		switch (event.getRepeatType()) {
		case NONE:
			return firstCalendar;
		case HOURLY:
			commingCalendar.set(Calendar.MINUTE, firstCalendar.get(Calendar.MINUTE));
			commingCalendar.set(Calendar.SECOND, firstCalendar.get(Calendar.SECOND));
			if (commingCalendar.before(nowCalendar)) {
				// Example: minute 45 at now 10:50 gives 10:45, before now; hoursBetween is 0, so
				// one hour is added, giving 11:45.
				long dif = hoursBetween(commingCalendar, nowCalendar);
				commingCalendar.add(Calendar.MILLISECOND, (int) ((dif + 1) * HOUR_MS));
			}
			break;
		case DAILY:
			commingCalendar.set(Calendar.HOUR_OF_DAY, firstCalendar.get(Calendar.HOUR_OF_DAY));
			commingCalendar.set(Calendar.MINUTE, firstCalendar.get(Calendar.MINUTE));
			commingCalendar.set(Calendar.SECOND, firstCalendar.get(Calendar.SECOND));
			if (commingCalendar.before(nowCalendar)) {
				// Example: first time 08:30 at now 10:00 gives today 08:30; daysBetween is 0, so
				// one day is added, giving tomorrow 08:30.
				long dif = daysBetween(commingCalendar, nowCalendar);
				commingCalendar.add(Calendar.MILLISECOND, (int) ((dif + 1) * DAY_MS));
			}
			break;
		case WEEKLY:
			// DAY_OF_WEEK is set within the current week, whose first day follows the default
			// locale; if that lands before now, the check below adds a week.
			commingCalendar.set(Calendar.DAY_OF_WEEK, firstCalendar.get(Calendar.DAY_OF_WEEK));
			commingCalendar.set(Calendar.HOUR_OF_DAY, firstCalendar.get(Calendar.HOUR_OF_DAY));
			commingCalendar.set(Calendar.MINUTE, firstCalendar.get(Calendar.MINUTE));
			commingCalendar.set(Calendar.SECOND, firstCalendar.get(Calendar.SECOND));
			if (commingCalendar.before(nowCalendar)) {
				long dif = weeksBetween(commingCalendar, nowCalendar);
				commingCalendar.add(Calendar.MILLISECOND, (int) ((dif + 1) * WEEK_MS));
			}
			break;
		case MONTHLY:
			setDayOfMonthClamped(commingCalendar, firstCalendar.get(Calendar.DAY_OF_MONTH));
			commingCalendar.set(Calendar.HOUR_OF_DAY, firstCalendar.get(Calendar.HOUR_OF_DAY));
			commingCalendar.set(Calendar.MINUTE, firstCalendar.get(Calendar.MINUTE));
			commingCalendar.set(Calendar.SECOND, firstCalendar.get(Calendar.SECOND));
			// add(MONTH, 1) clamps the day to the new month, so the original day is reapplied: an
			// event on the 31st goes from Feb 28 to Mar 28, then back to Mar 31.
			while (commingCalendar.before(nowCalendar)) {
				commingCalendar.add(Calendar.MONTH, 1);
				setDayOfMonthClamped(commingCalendar, firstCalendar.get(Calendar.DAY_OF_MONTH));
			}
			break;
		case YEARLY:
			// Setting day 1 first keeps the month change from overflowing, as Jan 31 set to
			// February would roll into March; clamping then maps Feb 29 to Feb 28 in non-leap
			// years.
			commingCalendar.set(Calendar.DAY_OF_MONTH, 1);
			commingCalendar.set(Calendar.MONTH, firstCalendar.get(Calendar.MONTH));
			setDayOfMonthClamped(commingCalendar, firstCalendar.get(Calendar.DAY_OF_MONTH));
			commingCalendar.set(Calendar.HOUR_OF_DAY, firstCalendar.get(Calendar.HOUR_OF_DAY));
			commingCalendar.set(Calendar.MINUTE, firstCalendar.get(Calendar.MINUTE));
			commingCalendar.set(Calendar.SECOND, firstCalendar.get(Calendar.SECOND));
			while (commingCalendar.before(nowCalendar)) {
				commingCalendar.add(Calendar.YEAR, 1);
				setDayOfMonthClamped(commingCalendar, firstCalendar.get(Calendar.DAY_OF_MONTH));
			}
			break;
		}
		return commingCalendar;
	}

	private void setDayOfMonthClamped(Calendar calendar, int day) {
		// Example: day 31 in April, whose maximum is 30, sets the 30th; day 15 is kept as is.
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	private long hoursBetween(Calendar dateCalendar, Calendar nowCalendar) {
		// Whole hours between the two times, truncated; 90 minutes gives 1.
		return Math.abs(nowCalendar.getTimeInMillis() - dateCalendar.getTimeInMillis()) / HOUR_MS;
	}

	private long daysBetween(Calendar dateCalendar, Calendar nowCalendar) {
		return Math.abs((nowCalendar.getTimeInMillis() - dateCalendar.getTimeInMillis()) / DAY_MS);
	}

	private long weeksBetween(Calendar dateCalendar, Calendar nowCalendar) {
		return Math.abs((nowCalendar.getTimeInMillis() - dateCalendar.getTimeInMillis()) / WEEK_MS);
	}

	/******************** Inner class for Database Management *******************/
	private class LibraryDataBaseHelper extends OrmLiteSqliteOpenHelper {
		public LibraryDataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
			try {
				TableUtils.createTable(connectionSource, ScheduleEvent.class);
			} catch (SQLException e) {
				Log.e(getClass().getName(), "Can't create database", e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
			try {
				// Drops the table, ignoring errors, and recreates it, so an upgrade discards all
				// stored events.
				TableUtils.dropTable(connectionSource, ScheduleEvent.class, true);
				onCreate(sqLiteDatabase, connectionSource);
			} catch (SQLException e) {
				Log.e(getClass().getName(), "Can't create database", e);
			}
		}
	}
}
