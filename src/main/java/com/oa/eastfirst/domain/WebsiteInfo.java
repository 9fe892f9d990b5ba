/*
 * Plain mutable holder for one site: a title, a url, a time string and an icon resource id.
 * WebsiteDao persists title, url and time, while AddShortcutsRunnable reads title, url and
 * imageRes.
 */
package com.oa.eastfirst.domain;

/**
 * 网站（书签、快捷方式）
 */
public class WebsiteInfo {

    private String title;
    private String url;
    private String time;
    private int imageRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
