/*
 * ORMLite-mapped row of the schedule table holding one event's first time, optional expiry, repeat
 * type, enabled flag and a tag that Scheduler keeps unique on insert. Scheduler builds it with the
 * three-argument constructor, and ORMLite uses the no-argument one when reading rows.
 */
package ir.lanveto.amin_tools.pub.services.schedule;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = ScheduleEvent.TABLE_NAME)
public class ScheduleEvent {
	public static final String TABLE_NAME = "schedule";
	public static final String PROPERTY_ID = "id";
	public static final String PROPERTY_SCHEDULE_TIME = "schedule_time";
	public static final String PROPERTY_EXPIRE_TIME = "expire_time";
	public static final String PROPERTY_ENABLED = "enabled";
	/**
	 * The column is stored as repeat_time; changing this string changes the table schema.
	 */
	public static final String PROPERTY_REPEAT_TYPE = "repeat_time";
	public static final String PROPERTY_TAG = "tag";

	/**
	 * Filled in by the database on insert; Scheduler reuses it as the alarm request code and
	 * intent extra.
	 */
	@DatabaseField(columnName = PROPERTY_ID, canBeNull = false, generatedId = true, allowGeneratedIdInsert = true)
	private int id;
	@DatabaseField(columnName = PROPERTY_TAG, index = true)
	private String tag;
	@DatabaseField(columnName = PROPERTY_SCHEDULE_TIME, dataType = DataType.DATE_LONG)
	private Date scheduleTime;
	@DatabaseField(columnName = PROPERTY_EXPIRE_TIME, dataType = DataType.DATE_LONG)
	private Date expireTime;
	/**
	 * ENUM_INTEGER stores the constant's ordinal, so reordering RepeatType would change the
	 * meaning of stored rows.
	 */
	@DatabaseField(columnName = PROPERTY_REPEAT_TYPE, dataType = DataType.ENUM_INTEGER)
	private RepeatType repeatType;
	/**
	 * The three-argument constructor sets it true; getScheduledEvents(true) filters on it and
	 * scheduleAlarm skips events where it is false.
	 */
	@DatabaseField(columnName = PROPERTY_ENABLED)
	private boolean enabled;

	ScheduleEvent() {

	}

	/**
	 * 
	 * @param scheduleTime
	 *            First Occurrence Time
	 * @param expireTime
	 *            Expiration time for alarm schedule
	 * @param repeatType
	 */
	ScheduleEvent(Date scheduleTime, Date expireTime, RepeatType repeatType) {
		this.scheduleTime = scheduleTime;
		this.expireTime = expireTime;
		this.repeatType = repeatType;
		enabled = true;
	}

	public int getId() {
		return id;
	}

	public Date getScheduleTime() {
		return scheduleTime;
	}

	public Date getExpireTime() {
		return expireTime;
	}

	public RepeatType getRepeatType() {
		return repeatType;
	}

	public String getTag() {
		return tag;
	}

	public ScheduleEvent setTag(String tag) {
		this.tag = tag;
		return this;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
