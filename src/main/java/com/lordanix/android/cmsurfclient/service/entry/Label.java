/*
 * Builds a navigation label from either a JSON object or a DOM element, collecting its Row
 * entries, and then uses the cache field to decide what happens to a private cache file named
 * after the label id. For "load", rows are read back from that file; for "clear", the file is
 * deleted. For an empty value or "save", the rows just parsed are written out as XML. The save
 * path writes a tag > label > row > item layout through XmlSerializer, and loadCachedLabel reads
 * that same layout back with a DOM parser, so the two must stay in step.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.utils.PublicFun;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class Label {
	/**
	 * Cache modes, compared case-insensitively against the cache field. Any other non-empty value
	 * makes the constructors neither load, delete nor save.
	 */
	public static final String CLEAR_CACHE = "clear";
	public static final String LOAD_CACHE = "load";
	public static final String SAVE_CACHE = "save";
	public static final String LABEL_CACHE = "cache";
	public static final String LABEL_NAME = "name";
	public static final String LABEL_ACT = "act";
	public static final String LABEL_COLOR = "color";
	public static final String LABEL_IMG_UP = "img_up";
	public static final String LABEL_IMG_DOWN = "img_down";
	public static final String LABEL_URL = "url";
	public static final String LABEL_VERSION = "ver";
	public static final String LABEL_FLG = "flg";
	public static final String LABEL_EXPAND = "expand";
	public static final String LABEL_POSITION = "position";
	public static final String LABEL_ID = "id";
	public static final String LABEL_COL = "col";
	public static final String LABEL_LABEL = "label";
	public static final String LABEL_ITEM = "item";
	public static final String LABEL_ROW = "row";
	private static final String TAG = "Label";
	public String lable=null;
	public String cache=null;
	public String color=null;
	public String act=null;
	public String imgUpfile=null;
	public String imgDownfile=null;
	public String imgUpsrc=null;
	public String imgDownsrc=null;
	public String url=null;
	public String flg = null; 
	public String layout=null;
	public String isExpand;
	public String lableid=null;
	/**
	 * Stays null after the no-arg constructor, and also after the Element constructor when no row
	 * elements exist and nothing is loaded from the cache.
	 */
	public ArrayList<Row> rows=null;
	public long _id;
	/**
	 * Set only when cache is "load" and loadCachedLabel returns false. A cache file that does not
	 * exist still counts as success.
	 */
	public boolean isloadErro=false;
	/**
	 * Used for saving and deleting the cache file, while loading goes through
	 * SurfBrowser.getInstance() instead.
	 */
	protected Context mContext;
	
	public Label(){		
	}
	
	/**
	 * The reader must be positioned at the start of an object. Keys are matched
	 * case-insensitively, and unknown keys are skipped so the reader stays aligned for the
	 * caller's next token.
	 */
	public Label(Context context, JsonReader reader) throws IOException {
		mContext = context;
		rows = new ArrayList<Row>();
		reader.beginObject();
		Log.i(TAG, "LabelParser---------->");
		while (reader.hasNext()) {
			String itemName = reader.nextName();
			if(itemName.equalsIgnoreCase(LABEL_NAME)) {
				lable = reader.nextString();
				Log.i(TAG, "Label  lable="+lable);				
			}else if(itemName.equalsIgnoreCase(LABEL_EXPAND)) {
				isExpand = reader.nextString();
				Log.i(TAG, "Label  isExpand="+isExpand);
			}else if(itemName.equalsIgnoreCase(LABEL_ID)) {
				lableid = reader.nextString();
				Log.i(TAG, "Label  lableid="+lableid);
			}else if(itemName.equalsIgnoreCase(LABEL_CACHE)) {
				cache = reader.nextString();
				Log.i(TAG, "Label  cache="+cache);
			}else if(itemName.equalsIgnoreCase(LABEL_ROW)) {
				reader.beginArray();
				while (reader.hasNext()) {
					// Row(reader) has to consume exactly one array element, or the surrounding
					// hasNext/endArray sequence goes out of step.
					Row row = new Row(reader);
					// Rows whose column is empty are read but dropped, so they never reach the
					// cache file.
					if(!TextUtils.isEmpty(row.column)){
						rows.add(row);
					}else {
						Log.w(TAG, "Label<init> row column is null!");
					}
				}
				reader.endArray();
			}else{
				reader.skipValue();
			}
		}
		reader.endObject();
		
		Log.i(TAG,"enter Label lable : "+lable + ", cache = "+cache);
		// Concatenation turns a null id into the text "null". For example, id "3" gives
		// msb_nav_lable.3.dat, and a missing id gives msb_nav_lable.null.dat.
		String fileName = "msb_nav_lable."+lableid+".dat";
		if (!TextUtils.isEmpty(cache) && !SAVE_CACHE.equalsIgnoreCase(cache)) {
			// In the load case the rows already parsed from JSON stay in the list, and
			// loadCachedLabel appends the cached rows after them.
			if (LOAD_CACHE.equalsIgnoreCase(cache)) {
				if (!loadCachedLabel(SurfBrowser.getInstance(),fileName)) {
					isloadErro = true;
				}
			} else if (CLEAR_CACHE.equalsIgnoreCase(cache)) {
				deleteCachedLabel(mContext,fileName);		
			}
		}else{
			Log.i(TAG,"enter Label lable normal data");
			if(fileName!=null){
				saveCachedLabel(mContext,fileName,rows);	
			}			
		}
	}
	
	/**
	 * A null entry leaves every field null. Under the DOM standard, getAttribute returns an empty
	 * string for a missing attribute, so these fields become "" rather than null.
	 */
	public Label( Context context,Element entry) {
		if (null!=entry) {
			mContext = context;
			lable = entry.getAttribute(LABEL_NAME);
			color = entry.getAttribute(LABEL_COLOR);
			imgUpsrc = entry.getAttribute(LABEL_IMG_UP);
			imgDownsrc = entry.getAttribute(LABEL_IMG_DOWN);
			act = entry.getAttribute(LABEL_ACT);
			url = entry.getAttribute(LABEL_URL);
			layout = entry.getAttribute("layout");
			isExpand = entry.getAttribute(LABEL_EXPAND);
			cache = entry.getAttribute(LABEL_CACHE);
			flg = entry.getAttribute(LABEL_FLG);
			lableid = entry.getAttribute(LABEL_ID);
			Log.i(TAG,"enter Label lable : "+lable + ", cache = "+cache);
			String fileName = "msb_nav_lable."+lableid+".dat";
			if (!TextUtils.isEmpty(cache) && !SAVE_CACHE.equalsIgnoreCase(cache)) {
				if (LOAD_CACHE.equalsIgnoreCase(cache)) {
					if (!loadCachedLabel(SurfBrowser.getInstance(),fileName)) {
						isloadErro = true;
					}
				} else if (CLEAR_CACHE.equalsIgnoreCase(cache)) {
					deleteCachedLabel(mContext,fileName);		
				}
			}else{
				Log.i(TAG,"enter Label lable normal data");
				if(fileName!=null){
					// getElementsByTagName matches row elements at any depth below entry, in
					// document order, and not just direct children.
					NodeList nlrow = entry.getElementsByTagName("row");
					if (nlrow!=null && nlrow.getLength()>0){
						
						rows = new ArrayList<Row>();
						int groupLen = nlrow.getLength();
						for(int k = 0; k <groupLen ; k++){
							Element entryGroup = (Element)nlrow.item(k);
							rows.add(new Row(entryGroup));
							
						}
					}
					// The rows list may still be null here, which dealNode treats the same as an
					// empty list.
					saveCachedLabel(mContext,fileName,rows);	
				}			
			}
		}
	}

	/**
	 * The cache file name is resolved to its canonical path, and deletion goes ahead only when its
	 * parent is exactly the app files directory. For example, an id of "a/b" gives a parent of
	 * files/msb_nav_lable.a, so nothing is deleted.
	 */
	private static void deleteCachedLabel(Context context,String fileName){
		File dir = context.getFilesDir();
		try {
			File parent = new File(dir, fileName).getCanonicalFile().getParentFile();
			if (parent == null || !parent.equals(dir.getCanonicalFile())) {
				Log.w(TAG, "deleteCachedLabel file outside files dir: " + fileName);
				return;
			}
		} catch (IOException e) {
			Log.w(TAG, "deleteCachedLabel IOException");
			return;
		}
		PublicFun.deleteFile(dir+File.separator+fileName);
	}

	/**
	 * Returns true only when at least one row was added, or when the file does not exist. A null
	 * context, a parse error, or a document without a label or row element returns false. Only the
	 * first label element is read.
	 */
	private boolean loadCachedLabel(Context context,String fileName){
		if (context==null) {
			return false;
		}
		Log.d(TAG, "enter loadCachedLabel file: = "
				+ fileName);
	    Document dom = null;
	    FileInputStream in = null;
	    try {
            in = context.openFileInput(fileName);
            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder db = dbfactory.newDocumentBuilder();
	        dom = db.parse(in);
	        Element entry = dom.getDocumentElement();
			NodeList nl = entry.getElementsByTagName(LABEL_LABEL);
			if (null != nl && nl.getLength()>0) {
				entry = (Element)nl.item(0);
				// 获取row列表
				NodeList nlGroup = entry.getElementsByTagName("row");
				if (null != nlGroup && nlGroup.getLength()>0) {					
					if(rows == null){
					    rows = new ArrayList<Row>();
					}
					int groupLen = nlGroup.getLength();
					Log.d(TAG, "loadCachedLabel groupLen = "+groupLen);
					for(int k = 0; k <groupLen ; k++){
						Element entryGroup = (Element)nlGroup.item(k);
						rows.add(new Row(entryGroup));						
						
					}
					return true;
				}else {
					Log.d(TAG, "loadCachedLabel row nlGroup != null && nlGroup.getLength()>0 else");
				}
			}else {
				Log.d(TAG, "loadCachedLabel label nl!=null&&nl.getLength()>0) Element entry = (Element)nl.item(0) else");
			}
			return false;			
		} catch (FileNotFoundException e) {
			Log.d(TAG, "loadCachedLabel FileNotFoundException");
			// A missing cache file is treated as "nothing cached yet" rather than an error, so
			// isloadErro stays false.
			return true;
		}catch (Exception e){
			Log.d(TAG, "loadCachedLabel Exception");
			return false;
		}finally {
			// The stream is closed on every path, including the early returns inside try, and any
			// failure while closing is ignored.
			if (in!=null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}	

	/**
	 * The whole document is serialized into memory before any file is opened. A serialization
	 * failure therefore returns false without touching an existing cache file.
	 */
	private boolean saveCachedLabel(Context context,String fileName,Element entry){
		Log.i(TAG, "enter saveCachedLabel file: = "
				+ fileName);
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
		    dealNode(entry, serializer);   
			serializer.endDocument();    
		} catch (Exception e) {
			Log.e(TAG, "enter saveCachedLabel serializer Exception e: = "
					+ e.toString());
			e.printStackTrace();
			return false;
		} 
		boolean isSucess = true;
		try {
			// MODE_PRIVATE replaces any existing file of the same name rather than appending to
			// it.
			OutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE); 
	        OutputStreamWriter osw = new OutputStreamWriter(os); 
	        osw.write(writer.toString());
	        osw.close();
	        os.close();
		} catch (IOException e) {
			Log.e(TAG, "enter saveCachedLabel IOException e: = "
					+ e.toString());
			e.printStackTrace();
			isSucess = false;
		}
		return isSucess;			
	}



	
	
	/**
	 * Follows the same two-phase order as the Element overload: it serializes first and then
	 * writes. Because dealNode catches its own exceptions, the serializer catch here only sees
	 * failures from setOutput, startDocument or endDocument.
	 */
	private boolean saveCachedLabel(Context context,String fileName,ArrayList<Row> rows){
		Log.i(TAG, "enter saveCachedLabel file: = "
				+ fileName);
		Log.i(TAG, "enter saveCachedLabel rows: = "
				+ rows);
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
		    dealNode(rows, serializer);
		    Log.i(TAG, "dealNode end");
			serializer.endDocument();    
		} catch (Exception e) {
			Log.e(TAG, "enter saveCachedLabel serializer Exception e: = "
					+ e.toString());
			e.printStackTrace();
			return false;
		} 
		boolean isSucess = true;
		try {
			OutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE); 
	        OutputStreamWriter osw = new OutputStreamWriter(os); 
	        osw.write(writer.toString());
	        osw.close();
	        os.close();
		} catch (IOException e) {
			Log.e(TAG, "enter saveCachedLabel IOException e: = "
					+ e.toString());
			e.printStackTrace();
			isSucess = false;
		}
		return isSucess;			
	}


    /**
     * A null or empty list writes nothing between the document start and end. Null rows and null
     * items are skipped, and each attribute is written only when non-empty, so a later read sees
     * missing attributes as empty strings.
     */
    private void dealNode(ArrayList<Row> rows, XmlSerializer serializer){
    	if (rows==null || rows.isEmpty()) {
			return;
		}
    	try{
    		// The outer "tag" element becomes the document root. loadCachedLabel finds the label
    		// element beneath it by tag name.
    		serializer.startTag("", "tag");
    		serializer.startTag("", LABEL_LABEL);
    		
    		for(Row row:rows){
    			if(row == null){
    				continue;
    			}
    			serializer.startTag("", LABEL_ROW);
    			if(!TextUtils.isEmpty(row.column)){
    				serializer.attribute("", LABEL_COL, row.column);
    			}
    			if (row.items!=null && !row.items.isEmpty()) {
    				for (NaviItem navi:row.items) {
    			    	if (navi==null) {
    						continue;
    					}
    			    	serializer.startTag("", LABEL_ITEM);
    			    	if (!TextUtils.isEmpty(navi.name)) {
    		    	    	serializer.attribute("",LABEL_NAME, navi.name);
    					}
    			    	if (!TextUtils.isEmpty(navi.url)) {
    		    	    	serializer.attribute("",LABEL_URL, navi.url);
    					}
    			    	if (!TextUtils.isEmpty(navi.flag)) {
    		    	    	serializer.attribute("",LABEL_FLG, navi.flag);
    					}
    			    	if (!TextUtils.isEmpty(navi.position)) {
    		    	    	serializer.attribute("",LABEL_POSITION, navi.position);
    					}
    			    	if (!TextUtils.isEmpty(navi.color)) {
    		    	    	serializer.attribute("",LABEL_COLOR, navi.color);
    					}    		
    			    	serializer.endTag("", LABEL_ITEM);
    				}
    			}
    			serializer.endTag("", LABEL_ROW);
    		}		
    		serializer.endTag("", LABEL_LABEL);
    		serializer.endTag("", "tag");
    	}catch(Exception e){
    		// The exception is printed and not rethrown, so the caller still writes out whatever
    		// was serialized before the failure.
    		e.printStackTrace();
    	}
    }
		
	
    /**
     * Recursively copies a DOM subtree. Each non-text node becomes an element named after the
     * node, wrapped in an extra "tag" element, with its attributes copied and its children handled
     * in order. Text nodes are written as plain text.
     */
    private void dealNode(Node node, XmlSerializer serializer){
    	try{
    		int type;
    		
    		type = node.getNodeType();
    		if (type != Node.TEXT_NODE) {
    			serializer.startTag("", "tag");
    			String tempStr = node.getNodeName();
    		
    			serializer.startTag("", tempStr);
	    		String Value = node.getNodeValue();
	    		// For element nodes the DOM returns a null node value, so text is written here
	    		// only for other node kinds.
	    		if (Value != null) 
	    			serializer.text(Value);  
	    		NamedNodeMap nnm = node.getAttributes();
	    		int nodePropertyLen= nnm.getLength();
	    		for (int i=0;i<nodePropertyLen;i++) {
	    			Node Attrnode = nnm.item(i);
	    			String nodename = Attrnode.getNodeName();
	    			String nodeValue = Attrnode.getNodeValue();
	    			serializer.attribute("", nodename, nodeValue);
	    		}
	    		
	    		NodeList nodelist = node.getChildNodes();
	    		int nodeLen =nodelist.getLength();
	    		for (int i= 0;i<nodeLen;i++) {
	    			Node Childnode = nodelist.item(i);
	    			dealNode(Childnode,  serializer);
	    		}
	    		serializer.endTag("", node.getNodeName());
	    		serializer.endTag("", "tag");
    		}
    		else
    			serializer.text(node.getNodeValue());
    			
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
	
    /**
     * Leaves out url, cache, isExpand and lableid, so two labels can print the same text and still
     * differ.
     */
    public String toString(){
        return "Lable:"+lable+"\t"+"color:"+color+"\t"+"imgUpsrc:"+imgUpsrc+"\t"+"imgDownsrc:"+imgDownsrc+"\t"+" +  "+"act:"+act+"\t"+"layout:"+layout+"flg: "+flg+" rows: "+rows;
    }
	
    static boolean isFirst = true;  
}
