/*
 * Callback contract that delivers a newly added alarm to its listener.
 */
package ir.lanveto.amin_tools.pub.interfaces;

import ir.lanveto.amin_tools.pub.db.model.Alarm;

public interface onAlarmAdd {
    void onAdd(Alarm alarm);
}
