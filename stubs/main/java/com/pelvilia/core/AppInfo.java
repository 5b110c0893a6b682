// Stand-in for the com.pelvilia TV-control library (not served by Maven): one app installed on a TV.
// appIconColor holds a "#rrggbb" colour or an icon URL (SonyApplicationListParser stores the URL).
package com.pelvilia.core;

public class AppInfo {
    private String id;
    private String name;
    private String appIconColor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppIconColor() {
        return appIconColor;
    }

    public void setAppIconColor(String appIconColor) {
        this.appIconColor = appIconColor;
    }
}
