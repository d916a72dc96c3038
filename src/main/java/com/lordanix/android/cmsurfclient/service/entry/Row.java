/*
 * Parses one navigation row, made of a column value and its list of NaviItem entries, from JSON or
 * from an XML element. The JSON constructor always creates the list, even when it stays empty. The
 * XML constructor leaves items null when the element contains no "item" elements.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Row {
	public static final String TAG = Row.class.getSimpleName();
	public ArrayList<NaviItem> items = null;
	public String column = null;
	public Row(){
		
	}
	public Row(JsonReader jReader) throws IOException{
		jReader.beginObject();
		items = new ArrayList<NaviItem>();
	    Log.i(TAG,"RowParser------------------>");
		while (jReader.hasNext()) {
			String itemName = jReader.nextName();
			if (itemName.equalsIgnoreCase("col")) {
				column = jReader.nextString();
				Log.i(TAG,"Row()  column="+column);
			}else if(itemName.equalsIgnoreCase("item")){
				// The "item" value must be a JSON array of objects. Each object is handed to
				// NaviItem, which has to consume exactly one element, or the hasNext loop loses
				// its position.
				jReader.beginArray();
				while(jReader.hasNext()){
				   NaviItem mNaviItem=new NaviItem(jReader);   			
		   				items.add(mNaviItem);
				}
				jReader.endArray();
			} else {
				jReader.skipValue();
			}
		}
		jReader.endObject();
	}
	
	public Row(Element entry) {
		if (entry != null) {
			column = entry
					.getAttribute("col");
			// getElementsByTagName searches all descendants, not just direct children. Each item
			// also receives this row's column value.
			NodeList nlGroupItem = entry.getElementsByTagName("item");
			if (nlGroupItem != null && nlGroupItem.getLength() > 0) {
				items = new ArrayList<NaviItem>();
				int groupItemLen = nlGroupItem.getLength();
				for (int i = 0; i < groupItemLen; i++) {
					Element entryGroupItem = (Element) nlGroupItem.item(i);
					items.add(new NaviItem(entryGroupItem,column));
				}
			}
		}
	}

	@Override
	public String toString() {
		return "column: "+column+" items: "+items;
	}

	public ArrayList<NaviItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<NaviItem> items) {
		this.items = items;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}
}
