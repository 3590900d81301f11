package ir.lanveto.amin_tools.pub.dateAndTimePicker.date.shamsi;

/**
 * The Shamsi calendar the date pickers start from and convert with: the app's one in
 * pub.utils.date_utils.util, under the name the picker callers import.
 */
public class PersianCalendar extends ir.lanveto.amin_tools.pub.utils.date_utils.util.PersianCalendar {
}
