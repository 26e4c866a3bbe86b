/*
 * Snapshots a News item into a row that LitePal manages. The constructor copies every field,
 * category included, and setCategory is the only mutator, so the stored channel can differ from
 * the one on the News record.
 */
package net.cybelia.nba.live.litepal;

import net.cybelia.nba.live.bmob.News;

import org.litepal.crud.LitePalSupport;

/**
 * News 的本地缓存行。category 为所在列表的频道，由 NewsFragment 写入。
 */
public class LocalNews extends LitePalSupport {
    private String objectId;
    private String updatedAt;
    private String title;
    private String brief;
    private String thumbnail;
    private String url;
    private String content;
    private String source;
    private int category;
    private int visibility;

    /**
     * Kept so LitePal can create instances when it reads rows back.
     */
    public LocalNews() {
    }

    /**
     * news must not be null, because each field is read from it without a check.
     */
    public LocalNews(News news) {
        this.objectId = news.getObjectId();
        this.updatedAt = news.getUpdatedAt();
        this.title = news.getTitle();
        this.brief = news.getBrief();
        this.thumbnail = news.getThumbnail();
        this.url = news.getUrl();
        this.content = news.getContent();
        this.source = news.getSource();
        this.category = news.getCategory();
        this.visibility = news.getVisibility();
    }

    public String getObjectId() {
        return objectId;
    }

    public String getUpdatedAt() {
        return updatedAt;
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

    /**
     * On a row already saved, the new category reaches the database only when the row is saved
     * again.
     */
    public void setCategory(int category) {
        this.category = category;
    }

    public int getVisibility() {
        return visibility;
    }
}
