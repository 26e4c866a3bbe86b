/*
 * Holds the icon, name and category of one channel. Only category can change after construction,
 * and it alone decides equality and hash.
 */
package net.cybelia.nba.live.data;

/**
 * 球队新闻频道：图标、名称、新闻分类。相等只比较分类（NBAUtils.getChannelByCategory 用 indexOf 查找）。
 */
public class ChannelData {

	private int icon;
	private String name;
	private int category;

	public ChannelData() {
	}

	public ChannelData(int icon, String name, int category) {
		this.icon = icon;
		this.name = name;
		this.category = category;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public int getCategory() {
		return category;
	}

	/**
	 * Changing category changes equality and hash, so it must not change while the object is a key
	 * or member of a hash-based collection.
	 */
	public void setCategory(int category) {
		this.category = category;
	}

	@Override
	public boolean equals(Object o) {
		// Two channels with the same category are equal even when their names or icons differ. A
		// lookup object therefore only needs the category set.
		return o instanceof ChannelData && ((ChannelData) o).category == category;
	}

	@Override
	public int hashCode() {
		// The hash is the category itself, so objects that equals treats as equal always share a
		// hash.
		return category;
	}
}
