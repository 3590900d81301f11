/*
 * Holds an installed package's label, package name, version name, version code and icon. Only the
 * package name can be read back; the other fields have setters only.
 */
package ir.lanveto.amin_tools.pub.model;

import android.graphics.drawable.Drawable;

/**
 * An installed package, as CheckMarket lists them.
 */
public class PInfo {

    private String appname, pname, versionName;
    private int versionCode;
    private Drawable icon;

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    /**
     * Returns the value stored by setPname, which is null until that setter is called.
     */
    public String getPakageName() {
        return pname;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
