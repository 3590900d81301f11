/*
 * Two zekr kinds; Zekr.ConvertType stores SystemZekr as 0 and UserZekr as 1.
 */
package ir.lanveto.amin_tools.pub.db.model;

public enum ZekrType {
    SystemZekr, UserZekr
}
