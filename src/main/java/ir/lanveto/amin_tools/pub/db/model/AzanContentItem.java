package ir.lanveto.amin_tools.pub.db.model;

/**
 * A row of azan.db's "data" table: the athan fix for one brand and Android version.
 */
public class AzanContentItem {

    private int id;
    private String brand, body, androidVersion;

    public void setId(int id) {
        this.id = id;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }
}
