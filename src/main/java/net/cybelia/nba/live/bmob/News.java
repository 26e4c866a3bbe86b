/*
 * Data object for the Bmob News table. It is filled either by a query or from a LocalNews cache
 * row carrying the same fields, objectId and updatedAt included. Fields have getters only.
 * LoadingActivity filters on visibility and reads only the objectId of the newest row.
 */
package net.cybelia.nba.live.bmob;

import cn.bmob.v3.BmobObject;

import net.cybelia.nba.live.litepal.LocalNews;

/**
 * Bmob 表 News 的一行。visibility 为 1 的行才会显示；category 为频道（0 为默认新闻）。
 */
public class News extends BmobObject {
    private String title;
    private String brief;
    private String thumbnail;
    private String url;
    private String content;
    private String source;
    private int category;
    /**
     * LoadingActivity's query matches the value 1 here.
     */
    private int visibility;

    public News() {
    }

    /** 由缓存还原，带回 objectId 和 updatedAt。 */
    public News(LocalNews local) {
        // objectId and updatedAt belong to BmobObject, so they are set through its setters rather
        // than as fields here.
        setObjectId(local.getObjectId());
        setUpdatedAt(local.getUpdatedAt());
        this.title = local.getTitle();
        this.brief = local.getBrief();
        this.thumbnail = local.getThumbnail();
        this.url = local.getUrl();
        this.content = local.getContent();
        this.source = local.getSource();
        this.category = local.getCategory();
        this.visibility = local.getVisibility();
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public int getCategory() {
        return category;
    }

    public int getVisibility() {
        return visibility;
    }
}
