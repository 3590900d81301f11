/*
 * Callback contract fired once a drag gesture has ended.
 */
package ir.lanveto.amin_tools.pub.interfaces;

public interface onDrag {
    void onDragEnd();

}
