package com.sydanex.listening.activity.main.fragment.listen;

/**
 * One label shown in the label strip of the listen tab.
 */
public class GaBean {

    /** label id (tid) */
    private String id;
    private String title;
    /** cover URL */
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
