/*
 * Holds the title and objectId of one read news item; the no-argument constructor lets LitePal
 * create instances when reading rows.
 */
package net.cybelia.nba.live.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * 已读新闻的记录，按 objectId 查询。
 */
public class NewsReadingRecord extends LitePalSupport {
    private String title;
    private String objectId;

    public NewsReadingRecord() {
    }

    public NewsReadingRecord(String title, String objectId) {
        this.title = title;
        this.objectId = objectId;
    }
}
