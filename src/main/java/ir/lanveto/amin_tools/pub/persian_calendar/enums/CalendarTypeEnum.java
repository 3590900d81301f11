/*
 * Lists three calendar kinds as constants: SHAMSI, ISLAMIC and GREGORIAN.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.enums;

public enum CalendarTypeEnum
{
    SHAMSI, ISLAMIC, GREGORIAN
}
