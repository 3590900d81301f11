/*
 * Lists the four seasons as constants, from SPRING to WINTER.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.enums;

public enum SeasonEnum
{
    SPRING, SUMMER, FALL, WINTER
}
