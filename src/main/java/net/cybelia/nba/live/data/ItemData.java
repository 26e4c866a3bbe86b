/*
 * Immutable holder for one option-list entry built by NormalUtils.getItems from an XML resource,
 * where an id or icon of 0 means no resource.
 */
package net.cybelia.nba.live.data;

/**
 * 数据页的一项：id 资源（R.id.id_xxx）、名称、图标（drawable 资源）
 */
public class ItemData {

	private int id;
	private String name;
	private int icon;

	public ItemData(int id, String name, int icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
