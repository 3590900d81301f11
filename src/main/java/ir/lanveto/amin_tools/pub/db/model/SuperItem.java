/*
 * Carries one list row's data through plain getters and setters. Nothing is checked or derived
 * here.
 */
package ir.lanveto.amin_tools.pub.db.model;

import java.util.ArrayList;

/**
 * A row of the tool and zekr lists: a tool, a system or user zekr, or another item, with its
 * menu.
 */
public class SuperItem {

    public enum ItemType {
        Tools,
        SystemZekr,
        /**
         * MyApplication.getID adds the largest id only to the IDs of UserZekr items, so IDs stored
         * here may overlap across types.
         */
        UserZekr,
        Other
    }

    /**
     * position is kept separately from ID, and nothing in this class ties the two together.
     */
    private int ID, position;
    private String name, image, description;
    /**
     * isNew starts false, so a freshly built item is not marked new until setNew(true) is called.
     */
    private boolean isNew = false;
    /**
     * menu and type stay null until they are set. With a null type, MyApplication.getID treats the
     * item as not a UserZekr.
     */
    private ArrayList<MenuType> menu;
    private ItemType type;

    public SuperItem() {

    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<MenuType> getMenu() {
        return menu;
    }

    public void setMenu(ArrayList<MenuType> menu) {
        this.menu = menu;
    }

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }
}
