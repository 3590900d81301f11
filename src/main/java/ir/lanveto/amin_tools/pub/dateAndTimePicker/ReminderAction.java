/*
 * Callback pair through which a reminder editor reports save or cancel.
 */
package ir.lanveto.amin_tools.pub.dateAndTimePicker;

import ir.lanveto.amin_tools.pub.db.model.Alarm;

public interface ReminderAction {
    void saveChanges(Alarm alarm);
    void cancelAction();
}
