/*
 * One menu entry with an ID, a display name and a MenuType naming its action; type stays null
 * until setType is called, so getType can return null.
 */
package ir.lanveto.amin_tools.pub.db.model;

public class ToolsMenu {

    private int ID;
    private String name;
    private MenuType type;

    public void setName(String name) {
        this.name = name;
    }

    public void setID(int id) {
        this.ID = id;
    }

    public void setType(MenuType type) {
        this.type = type;
    }

    public MenuType getType() {
        return this.type;
    }

    public String getName() {
        return name;
    }

    public int getID() {
        return ID;
    }

}
