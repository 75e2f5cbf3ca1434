package net.fenvaro.android.xmlparser;

/**
 * One promoted app of the app list: its name, icon address, package and store page.
 */
public class GiftEntity {

    private final String name;
    private final String icon_imagePath;
    private final String packagename;
    private final String url;

    /**
     * Values are kept as given. Name, package and url are null when the list's app element lacks
     * that attribute.
     */
    public GiftEntity(String name, String icon_imagePath, String packagename, String url) {
        this.name = name;
        this.icon_imagePath = icon_imagePath;
        this.packagename = packagename;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getIcon_imagePath() {
        return icon_imagePath;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getUrl() {
        return url;
    }
}
