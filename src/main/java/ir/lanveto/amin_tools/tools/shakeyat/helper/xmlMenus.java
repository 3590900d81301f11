/*
 * Models one node of a nested menu: a title, two text values and an optional list of child nodes,
 * so a tree is built by adding children one by one or by setting a whole list.
 */
package ir.lanveto.amin_tools.tools.shakeyat.helper;

import java.util.ArrayList;

public class xmlMenus {
    String Title;
    String text1;
    String text2;
    ArrayList<xmlMenus> subMenus;

    /**
     * A null argument is swapped for an empty list, so getSubMenus never returns null after this
     * call.
     */
    public void setSubMenus(ArrayList<xmlMenus> subMenus) {
        if (subMenus == null) {
            subMenus = new ArrayList<xmlMenus>();
        }
        this.subMenus = subMenus;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public ArrayList<xmlMenus> getSubMenus() {
        return subMenus;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * The child list is created on the first add only, so a node that never gets children keeps a
     * null list.
     */
    public void addToMenus(xmlMenus data) {
        if (this.subMenus == null)
            this.subMenus = new ArrayList<xmlMenus>();
        this.subMenus.add(data);
    }
}
