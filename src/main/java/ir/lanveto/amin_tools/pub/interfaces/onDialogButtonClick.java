/*
 * Callback contract for the positive and negative buttons of a dialog.
 */
package ir.lanveto.amin_tools.pub.interfaces;

public interface onDialogButtonClick {
    void onPositiveClick();

    void onNegativClick();
}
