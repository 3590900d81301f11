package ir.lanveto.amin_tools.pub.model;

import java.io.Serializable;

/**
 * A text page: title, body and a title image given by drawable name or by URL.
 */
public class TextModel implements Serializable {

    private String title, body, imageTitleDrawableName, imageTitleUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImageTitleDrawableName() {
        return imageTitleDrawableName;
    }

    public void setImageTitleDrawableName(String imageTitleDrawableName) {
        this.imageTitleDrawableName = imageTitleDrawableName;
    }

    public String getImageTitleUrl() {
        return imageTitleUrl;
    }
}
