/*
 * Data holder for one entry of the promoted-apps list. The popup and the wall screen fill it from
 * the JSON keys package_name, icon, info, url, name and priority.
 */
package com.velrenix.unust.intertialadsexitloadingandmoreapp;

public class MoreApp {
    private String pkm;
    private String linkIcon;
    private String des;
    private String linkBanner;
    private String name;
    /**
     * Kept as text; the loaders sort with String.compareTo, so the order is lexicographic, for
     * example "10" before "2".
     */
    private String priority;

    /**
     * The argument order differs from the JSON order: the url value arrives here as linkBanner.
     */
    public MoreApp(String pkm, String linkIcon, String des, String linkBanner, String name, String priority) {
        this.pkm = pkm;
        this.linkIcon = linkIcon;
        this.des = des;
        this.linkBanner = linkBanner;
        this.name = name;
        this.priority = priority;
    }

    public String getPkm() {
        return pkm;
    }

    public void setPkm(String pkm) {
        this.pkm = pkm;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getLinkBanner() {
        return linkBanner;
    }

    public void setLinkBanner(String linkBanner) {
        this.linkBanner = linkBanner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
