/*
 * Snapshots an NBAInfo into a row that LitePal manages. The one-argument constructor copies each
 * field once and no setters exist, so reflecting a changed remote record needs a new instance.
 */
package net.cybelia.nba.live.litepal;

import net.cybelia.nba.live.bmob.NBAInfo;

import org.litepal.crud.LitePalSupport;

/**
 * NBAInfo 的本地缓存行。order 是 SQL 关键字，所以列名为 orderIndex。
 */
public class LocalNBAInfo extends LitePalSupport {
    private String objectId;
    private String updatedAt;
    private String title;
    private String content;
    private String type;
    private int orderIndex;

    /**
     * Kept so LitePal can create instances when it reads rows back.
     */
    public LocalNBAInfo() {
    }

    /**
     * info must not be null, because each field is read from it without a check.
     */
    public LocalNBAInfo(NBAInfo info) {
        this.objectId = info.getObjectId();
        this.updatedAt = info.getUpdatedAt();
        this.title = info.getTitle();
        this.content = info.getContent();
        this.type = info.getType();
        this.orderIndex = info.getOrder();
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

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public int getOrderIndex() {
        return orderIndex;
    }
}
