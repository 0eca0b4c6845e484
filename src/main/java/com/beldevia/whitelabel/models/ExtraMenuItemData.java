package com.beldevia.whitelabel.models;

import java.io.Serializable;

/**
 * An extra entry a fleet adds to the side menu: its title, icon address and the page it opens.
 */
public class ExtraMenuItemData implements Serializable {

    private String title;
    private String icon;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
