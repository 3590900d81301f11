/*
 * Menu actions, each bound to an Android string resource ID from R for its label; getResId hands
 * that ID to callers to resolve into text.
 */
package ir.lanveto.amin_tools.pub.db.model;

import ir.lanveto.amin_tools.R;

public enum MenuType {

    introduction(R.string.introduction),
    shortcut(R.string.zekr_menu_shortcut),
    setAlarm(R.string.zekr_menu_add_reminder),
    updateAlarm(R.string.zekr_menu_update_reminder),
    addToMyTools(R.string.zekr_menu_add_my_tools),
    removeFromMyTool(R.string.zekr_menu_remove_my_tools),
    remove(R.string.zekr_menu_delete),
    addToMafatihFav(R.string.mafatih_menu_add_fav),
    removeFromMafatihFav(R.string.mafatih_menu_remove_fav),
    /**
     * This semicolon ends the constant list so the field and constructor can follow.
     */
    ;
    private int resId;

    MenuType(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
