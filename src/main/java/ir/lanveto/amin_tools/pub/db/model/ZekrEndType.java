/*
 * Four end-alarm options; Zekr parcels them as the ints 0 to 3 in this order.
 */
package ir.lanveto.amin_tools.pub.db.model;

public enum ZekrEndType {
    Nothing, Savalat, Vibre, Both
}
