/*
 * Data object for the Bmob NBAInfo table. It is filled either by a query or from a LocalNBAInfo
 * cache row, so cached and fresh rows are used the same way. Fields have getters only.
 */
package net.cybelia.nba.live.bmob;

import cn.bmob.v3.BmobObject;

import net.cybelia.nba.live.litepal.LocalNBAInfo;

/**
 * Bmob 表 NBAInfo 的一行：type 为 "rule"、"record" 或 "data"，按 order 升序排列。
 */
public class NBAInfo extends BmobObject {
    private String title;
    private String content;
    private String type;
    private int order;

    public NBAInfo() {
    }

    /** 由缓存还原，带回 objectId 和 updatedAt。 */
    public NBAInfo(LocalNBAInfo local) {
        // objectId and updatedAt belong to BmobObject, so they are set through its setters.
        setObjectId(local.getObjectId());
        setUpdatedAt(local.getUpdatedAt());
        this.title = local.getTitle();
        this.content = local.getContent();
        this.type = local.getType();
        // The cache stores this value as orderIndex.
        this.order = local.getOrderIndex();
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

    public int getOrder() {
        return order;
    }
}
