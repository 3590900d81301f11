/*
 * Link record that pairs a tools ID with a category ID under its own row ID; plain getters and
 * setters store the values with no checks.
 */
package ir.lanveto.amin_tools.pub.db.model;

public class ToolsCategory {

    private int ID, toolsId, categoryId;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getToolsId() {
        return toolsId;
    }

    public void setToolsId(int toolsId) {
        this.toolsId = toolsId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

}
