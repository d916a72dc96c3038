/*
 * Keeps one process-wide, duplicate-free list of URL strings, seeded with four entries on the
 * first getInstance, and answers prefix lookups over it. addItem only marks the list unsorted, and
 * the sort waits until getItems. find relies on that ascending order to return all entries
 * starting with a prefix as one contiguous run.
 */
package com.lordanix.android.cmsurfclient.urltip;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UrlTip {
	private static UrlTip instance = null;
	
	private final ArrayList<String> items = new ArrayList<String>();
	/**
	 * True while items is in ascending String order; addItem clears it and sort restores it.
	 */
	private boolean isSort = true;
	
	private UrlTip() {}   
	
	public static UrlTip getInstance() {        
		if (instance == null) {
			instance = new UrlTip();
			instance.addItem("http://www.");
			instance.addItem("http://www.sample-portal.example");
			instance.addItem("http://www.google.com");
			instance.addItem("http://www.baidu.com");
		}
	     return instance;
	}
	
	private void sort() {
		if (!isSort) {
			Collections.sort(items);
			isSort = true;
		}
	}
	
	/**
	 * Returns the internal list itself, sorted, not a copy.
	 */
	public ArrayList<String> getItems() {
		sort();
		
		return items;
	}
	
	public void addItem(String item) {
		Log.i("history", "add item:" + item);
		// Skipping existing strings keeps entries unique, so in find an indexOf hit is the single
		// position of that string.
		if (!items.contains(item)) {
			isSort = false;
			
			items.add(item);
		}
	}
	
	public void removeItem(String item) {
		Log.i("history", "remove item:" + item);
		items.remove(item);
	}
	
	public List<String> find(String item) {
		Log.i("urltip", "find item:" + item);
		if (item == null) {
			return null;
		}
		item = item.trim();
		if ("".equals(item)) {
			return null;
		}
		int start = -1;
		int end = -1;
		List<String> urls = null;
		ArrayList<String> _items = getItems();
		
		// position where the prefix would be inserted in the sorted list
		start = _items.indexOf(item);
		if (start < 0) {
			_items.add(item);
			Collections.sort(_items);
			start = _items.indexOf(item);
			_items.remove(start);
		}
		// upper bound: the prefix followed by the highest char
		item = new StringBuilder(item).append('\uFFFF').toString();
		end = _items.indexOf(item);
		if (end < 0) {
			_items.add(item);
			Collections.sort(_items);
			end = _items.indexOf(item);
			_items.remove(end);
		}
		if (end >= start) {
			// The result is a view of the shared list, not a copy, and it becomes invalid once
			// items changes structurally.
			urls = _items.subList(start, end);
		}
		
		return urls;
	}
}
