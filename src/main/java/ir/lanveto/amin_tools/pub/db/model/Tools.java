/*
 * Mutable record for one tool entry: ID and parent ID, two position fields, name, description and
 * image strings, an activity name with a bundle string, an open counter, several boolean flags and
 * a list of ToolsMenu items. It has no logic; fields are set one by one and read back unchanged.
 */
package ir.lanveto.amin_tools.pub.db.model;

import java.util.ArrayList;

public class Tools {

    /**
     * position and toolPosition are separate fields with separate setters; setting one leaves the
     * other as it was.
     */
    private int ID, parentID, position, openCount, toolPosition;
    private String name, activityName, description, image, bundle;
    /**
     * isNew and isFav are set false explicitly; enable, inHome and opend also start false by
     * Java's default.
     */
    private boolean isNew = false, isFav = false, enable, inHome, opend;
    /**
     * Null until setMenu runs. getMenu returns the stored list itself, so a caller editing it
     * changes this tool's menu.
     */
    private ArrayList<ToolsMenu> menu;

    /**
     * The accessor names say ActivityBundle, but both of them read and write the bundle field.
     */
    public String getActivityBundle() {
        return bundle;
    }

    public void setActivityBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setOpend(boolean opend) {
        this.opend = opend;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMenu(ArrayList<ToolsMenu> menu) {
        this.menu = menu;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFav(boolean fav) {
        this.isFav = fav;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setDescription(String description) {
        this.description = description;

    }

    public void setID(int id) {
        this.ID = id;
    }

    public void setInHome(boolean inHome) {
        this.inHome = inHome;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setToolPosition(int position) {
        this.toolPosition = position;
    }

    public int getToolPosition() {
        return toolPosition;
    }

    public String getName() {
        return name;
    }

    public int getID() {
        return this.ID;
    }

    public int getParentID() {
        return this.parentID;
    }

    public int getPosition() {
        return this.position;
    }

    public String getActivityName() {
        return this.activityName;
    }

    public String getDescription() {
        return this.description;

    }

    /**
     * Boolean getters in this class use a get prefix rather than is.
     */
    public boolean getEnable() {
        return enable;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public boolean getIsFav() {
        return isFav;
    }

    public boolean getInHome() {
        return inHome;
    }

    public String getImage() {
        return image;
    }

    public int getOpenCount() {
        return openCount;
    }

    /**
     * Returns the flag written by setOpend; the two names differ in spelling.
     */
    public boolean getOpened() {
        return opend;
    }

    public ArrayList<ToolsMenu> getMenu() {
        return menu;
    }
}
