/*
 * Two-way comparison choice, Bigger or Lower, held by an Alarm.
 */
package ir.lanveto.amin_tools.pub.db.model;

public enum AlarmCondition {
    Bigger, Lower
}
