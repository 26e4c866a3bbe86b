/*
 * Models an RSS channel as a title, an optional Image and a list of RssItemData entries. All three
 * types share one binary cache format through IDataCache, built from DataOutputStream.writeUTF and
 * DataInputStream.readUTF. saveData writes the channel title, then the image's title, link and
 * url, then each item's six strings. loadData must read the same strings in the same order, so
 * changes to any saveData need matching changes to its loadData. translate passes display text
 * through TranslateUtils; links, urls and icons are left untouched.
 */
package net.cybelia.nba.live.data;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cybelia.nba.live.util.TranslateUtils;

public class RssData implements IDataCache, ITranslate {

	/**
	 * Rss channel title
	 */
	public String title = "";
	public Image image;
	/**
	 * May be null; saveData then writes no items, and loadData always replaces it with a fresh
	 * list.
	 */
	public List<RssItemData> rssItems;

	@Override
	public void translate(Context context) {
		title = TranslateUtils.translate(context, title);
		if (image != null) {
			image.translate(context);
		}
	}
	
	@Override
	public String toString() {
		return "RssData [title=" + title + ", image=" + image + ", rssItems="
				+ rssItems + "]";
	}

	@Override
	public void saveData(DataOutputStream aCache) {
		// An IOException part way through, such as writeUTF rejecting a string over 65535 encoded
		// bytes, is only printed and leaves the stream partly written.
		try {
			if (aCache != null) {
				aCache.writeUTF(title);
				if (image != null) {
					image.saveData(aCache);
				} else {
					// loadData always reads the image's three strings.
					new Image().saveData(aCache);
				}
				if (rssItems != null) {
					for (RssItemData rssItem : rssItems) {
						// Null items are skipped, so later items shift up. For example, [a, null,
						// b] is written as a then b and reloads as a and b at indexes 0 and 1.
						if (rssItem != null) {
							rssItem.saveData(aCache);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadData(DataInputStream aCache) {
		try {
			if (aCache != null && aCache.available() > 0) {
				title = aCache.readUTF();
				// An existing Image object is reused and overwritten, not replaced.
				if (image == null) {
					image = new Image();
				}
				image.loadData(aCache);

				// Always reads a fixed count of 60 items; missing ones stay empty
				rssItems = new ArrayList<RssItemData>();
				for (int i = 0; i < 60; i++) {
					final RssItemData rssItem = new RssItemData();
					// RssItemData.loadData catches its own IOException, so a failure inside one
					// item does not stop this loop.
					rssItem.loadData(aCache);
					rssItems.add(rssItem);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final static class Image implements IDataCache,ITranslate {
		/**
		 * Rss channel image title
		 */
		public String title = "";
		/**
		 * Rss channel image link
		 */
		public String link = "";
		/**
		 * Rss channel image url
		 */
		public String url = "";

		public Image() {
		}

		/**
		 * A key missing from the map leaves that field null instead of the empty-string default.
		 */
		public Image(Map<String, String> items) {
			title = items.get("title");
			link = items.get("link");
			url = items.get("url");
		}
		
		@Override
		public void translate(Context context) {
			title = TranslateUtils.translate(context, title);
		}
		
		@Override
		public String toString() {
			return "Image [title=" + title + ", link=" + link + ", url=" + url
					+ "]";
		}

		@Override
		public void saveData(DataOutputStream aCache) {
			if (aCache != null) {
				try {
					aCache.writeUTF(title);
					aCache.writeUTF(link);
					aCache.writeUTF(url);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void loadData(DataInputStream aCache) {
			try {
				if (aCache != null && aCache.available() > 0) {
					title = aCache.readUTF();
					link = aCache.readUTF();
					url = aCache.readUTF();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final static class RssItemData implements IDataCache,Serializable,ITranslate {
		private static final long serialVersionUID = 1L;
		/**
		 * rss item title
		 */
		public String title = "";
		/**
		 * rss item link
		 */
		public String link = "";
		/**
		 * rss item author
		 */
		public String author = "";
		/**
		 * rss item pubDate
		 */
		public String pubDate = "";
		/**
		 * rss item description
		 */
		public String description = "";
		
		public String icon = "";
		
		public RssItemData(){}

		/**
		 * icon is not read from the map and keeps its empty-string default.
		 */
		public RssItemData(Map<String, String> items) {
			title = items.get("title");
			link = items.get("link");
			author = items.get("author");
			pubDate = items.get("pubDate");
			description = items.get("description");
		}

		/**
		 * link and icon are left as they are.
		 */
		@Override
		public void translate(Context context) {
			title = TranslateUtils.translate(context, title);
			author = TranslateUtils.translate(context, author);
			pubDate = TranslateUtils.translate(context, pubDate);
			description = TranslateUtils.translate(context, description);
		}
		
		@Override
		public String toString() {
			return "RssItemData [title=" + title + ", link=" + link
					+ ", author=" + author + ", pubDate=" + pubDate
					+ ", description=" + description + ", icon=" + icon + "]";
		}

		@Override
		public void saveData(DataOutputStream aCache) {
			if (aCache != null) {
				try {
					aCache.writeUTF(title);
					aCache.writeUTF(link);
					aCache.writeUTF(author);
					aCache.writeUTF(pubDate);
					aCache.writeUTF(description);
					aCache.writeUTF(icon);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void loadData(DataInputStream aCache) {
			try {
				if (aCache != null && aCache.available() > 0) {
					title = aCache.readUTF();
					link = aCache.readUTF();
					author = aCache.readUTF();
					pubDate = aCache.readUTF();
					description = aCache.readUTF();
					icon = aCache.readUTF();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
