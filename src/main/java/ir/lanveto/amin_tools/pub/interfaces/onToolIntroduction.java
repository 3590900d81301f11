/*
 * Callback contract asking the listener to open the introduction of a given tool.
 */
package ir.lanveto.amin_tools.pub.interfaces;

import ir.lanveto.amin_tools.pub.db.model.Tools;

public interface onToolIntroduction {
    void onOpenToolIntroduction(Tools tool);
}
