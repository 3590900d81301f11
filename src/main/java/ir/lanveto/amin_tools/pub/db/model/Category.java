package ir.lanveto.amin_tools.pub.db.model;

/**
 * A tools category (tbl_category), also as the web service's "Categories" list gives it.
 */
public class Category {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
