/*
 * Callback contract for a tools menu click, passing a position and its menu type.
 */
package ir.lanveto.amin_tools.pub.interfaces;

import ir.lanveto.amin_tools.pub.db.model.MenuType;

public interface ToolsMenuClick {
    void onToolsMenuClickListener(int reticulumPosition, MenuType menuType);
}
