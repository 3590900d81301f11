/*
 * Seven weekday values in Monday-to-Sunday order; Alarm holds a list of them.
 */
package ir.lanveto.amin_tools.pub.db.model;

public enum DayType {
    Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
}
