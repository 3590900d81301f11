/*
 * How often a schedule event recurs; NONE keeps the stored time as its only occurrence.
 */
package ir.lanveto.amin_tools.pub.services.schedule;

public enum RepeatType
{
	NONE, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY
};
