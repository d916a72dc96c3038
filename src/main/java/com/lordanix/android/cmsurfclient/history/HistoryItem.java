/*
 * Plain holder for one history row read by HistoryDB.load: row id, title, URL and visit time.
 */
package com.lordanix.android.cmsurfclient.history;

/**
 * 历史记录item
 */
public class HistoryItem {
	public long id;
	public String title;
	public String url;
	public Long date;
	
	public HistoryItem(long id, String title, String url, Long date) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.date = date;
	}
}
