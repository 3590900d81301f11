/*
 * Plain holder for one sound entry tied to content by matnID, carrying a singer name and a
 * download link string.
 */
package ir.lanveto.amin_tools.pub.db.model;

public class MafatihSound {

    private int id, matnID;
    private String SingerName, downloadLink;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMatnID() {
        return this.matnID;
    }

    public void setMatnID(int matnID) {
        this.matnID = matnID;
    }

    public String getSingerName() {
        return this.SingerName;
    }

    public void setSingerName(String singerName) {
        this.SingerName = singerName;
    }

    public String getDownloadLink() {
        return this.downloadLink;
    }

    /**
     * The parameter is named path, but it is stored as downloadLink and returned as is by
     * getDownloadLink.
     */
    public void setDownloadLink(String path) {
        this.downloadLink = path;
    }


}
