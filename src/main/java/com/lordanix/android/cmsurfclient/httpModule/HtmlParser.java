/*
 * Scans HTML pages for the link to the next page or chapter and for redirect targets, and rewrites
 * page HTML for a continuous reading mode. A URL counts as a reading-mode URL when it fully
 * matches the regex of an entry in the shared set
 * SurfManagerActivity.mMsbInstance.mReadModeUrlSet, and these lookups drop null entries from that
 * set as they go. With loadsize 0 a page keeps its whole document plus an injected target div,
 * separator, progress div and script. With a positive loadsize only a wrapped body fragment is
 * returned, with line breaks flattened, double quotes escaped and input slashes removed. The
 * javascript: URLs from handleLoadingPage and handleReachFinalPage call the functions that this
 * script defines.
 */
package com.lordanix.android.cmsurfclient.httpModule;

import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.service.entry.ReadModeFilterItem;
import com.lordanix.android.utils.GlobalLog;
import com.lordanix.utils.text.Md5Coder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlParser {
	
	private static final String LOG_TAG = HtmlParser.class.getSimpleName();
	
	public static final String READMODE_REPLACE_REMARKS = "<!--readmode_replace_remark_id-->";
	public static final String READMODE_INPUT_TARGE_ID = "cmsurfclient_readmode_id";
	/**
	 * The target div holds READMODE_REPLACE_REMARKS as its only content; the fragment built for a
	 * positive loadsize in getNewHtmlContentByReadingMode_total also ends with that same marker.
	 */
	private static final String READMODE_INPUT_TARGE_DIV = "<div id=\""+READMODE_INPUT_TARGE_ID+"\" style=\"width:100%\">"+READMODE_REPLACE_REMARKS+"</div>";
	private static final String READMODE_PROGRESS_LOADING = "正在加载...\n";
	private static final String READMODE_PROGRESS_END = "已到末尾\n";
	private static final String READMODE_PROGRESS_ID = "cmsurfclient_readmode_progress";
	private static final String READMODE_REPLACE_REMARK_ID = "readmode_replace_remark_id";
	private static final String READMODE_PROGRESS_DIV = "<div id=\""+READMODE_PROGRESS_ID+"\" style=\"width:100%;height:25px;text-align:center\">"+READMODE_PROGRESS_LOADING+"</div>";
	public static final String READMODE_PAGESEPRATOR = "<div style=\"margin-left:-10px;margin-right:0px;text-align:center\"><img src=\"file:///android_asset/readmode/read_mode_seperator.png\" style=\"width:100%;padding:0px\"/></div>";
	/**
	 * Defines the two functions that set the progress div's text to READMODE_PROGRESS_LOADING or
	 * READMODE_PROGRESS_END; handleLoadingPage and handleReachFinalPage return javascript: URLs
	 * that call them.
	 */
	private static final String READMODE_INPUT_SCRIPT ="<script type=\"text/javascript\">" +
			" function cmsurfclient_readmode_progress_load_progress(){" +
			" \t document.getElementById(\""+READMODE_PROGRESS_ID+"\").innerHTML = \""+READMODE_PROGRESS_LOADING+"\";" +
			" } function cmsurfclient_readmode_progress_load_end(){" +
			" \t document.getElementById(\""+READMODE_PROGRESS_ID+"\").innerHTML = \""+READMODE_PROGRESS_END+"\";" +
			" }</script>";
	
	/**
	 * Group 1 is the whole attribute value including any quotes: double-quoted, single-quoted, or
	 * bare up to whitespace, a quote or '>'. findHref strips the quotes afterwards.
	 */
	private static final String HREF_PATTERN = "(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))";	
	/**
	 * Group 2 is the link text; the reluctant body stops at the first closing tag, and the [\s\S]
	 * class spans line breaks even without DOTALL.
	 */
	private static final String ANCHOR_PATTERN = "(?i)<a([^>]+)>([\\s\\S]*?)</a>";	
	/**
	 * Both keyword patterns share one shape: a first character, optional whitespace, any number of
	 * a second character, then one character from the brackets. find() is used, so the shape may
	 * sit anywhere in the link text.
	 */
	private static final String NEXTPAGE_PATTERN = "(?i)下\\s*一*\\s*[页]";
	private static final String NEXTCHAPTER_PATTERN = "(?i)下\\s*一*\\s*[章节张]";
	
	private static Pattern mPatternHref = null;
	private static Pattern mPatternAnchor = null;	
	private static Pattern mPatternNextPage = null;
	private static Pattern mPatternNextChapter = null;
	
	private static final int PATTERNS_FLAGS = Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL;
	
	/**
	 * Needs an opening head tag, then a script inside it calling location.replace(...); group 5
	 * takes the argument up to the next double quote. The lookahead right after the head tag
	 * rejects the page when "<noscript>" appears anywhere later, since DOTALL lets .* reach the
	 * end.
	 */
	private static final Pattern mPatterReloadUrl = Pattern.compile("<((?i:head))[^\\>]*>(?:(?!.*<noscript>)).*<((?i:script))[^\\>]*>((?:(?!\\<\\/\\2\\>).)*(location.replace\\([\\s\"']*([^\"]+)[\\s\"']?\\))(?:(?!\\<\\/\\2\\>).)*)</\\2>.*</\\1>",PATTERNS_FLAGS); 
	/**
	 * Matches a meta refresh in the head whose delay is 0 to 5 seconds, optionally with decimals;
	 * group 3 is the url= value up to a quote or whitespace. Example: content="3;url=/next.html"
	 * yields "/next.html", while a delay of 10 fails because ';' must follow the single digit.
	 */
	private static final Pattern mPatterReloadUrl2 = Pattern.compile("<((?i:head))[^\\>]*>(?:(?!.*<noscript>)).*<((?i:meta))[^\\>]*(?i:http\\-equiv\\=\"refresh\")[^\\>]*(?i:content=[\"']?[\\s]*[0-5](?:\\.[0-9]+)?[\\s]*;(?:(?!url).)*url(?:[\\s]*\\=[\\s]*)([^\"'\\s]+)[\"']?)[^\\>]*(\\/)?>\\s*(</\\2>)?.*</\\1>",PATTERNS_FLAGS); 
	// ?i: makes a group case-insensitive
	public static final Pattern COMMON_HTML_CSSSTYLE = Pattern.compile("(?:<style>|<style[^>]+>)(.+)</style>",PATTERNS_FLAGS);
	public static final Pattern COMMON_HTML_SCRIPT = Pattern.compile("(?:<script>|<script[^>]+>)(.+)</script>",PATTERNS_FLAGS);
	public static final Pattern COMMON_HTML_BODY = Pattern.compile("(?:<body>|<body[^>]+>)(.+)</body>",PATTERNS_FLAGS);
	/**
	 * Used with the replacement "$1$2$3" to drop the slash of self-closed input tags, so "<input
	 * type=x />" becomes "<input type=x >".
	 */
	public static final Pattern SPEC_HTML_TAG_INPUT =  Pattern.compile("(<input)([^\\>]+)/(>)",PATTERNS_FLAGS);
	public static final Pattern SPEC_HTML_SYMBOL_LINE =  Pattern.compile("\n+",PATTERNS_FLAGS);
	public static final Pattern SPEC_HTML_SYMBOL_QUOT =  Pattern.compile("\"",PATTERNS_FLAGS);
	public static final Pattern COMMON_HTML_TAGS_CLOSED = Pattern.compile("<(a|img|image|input|br)[^>]*/>",PATTERNS_FLAGS);
	public static final Pattern COMMON_HTML_TAGS_UNCLOSED = Pattern.compile("<(img|image|input|button)[^>]>/>",PATTERNS_FLAGS);
	/**
	 * Group 1 runs through the last opening body tag, group 2 is the body content, and group 3
	 * starts at the closing body tag. At least one character must precede the body tag and follow
	 * the closing tag, or nothing matches.
	 */
	private static final Pattern READMODE_PATTERN = Pattern.compile("(.+\\<(?i:body)[^\\>]*\\>)(.+)(\\<\\/(?i:body)\\>.+)",Pattern.MULTILINE | Pattern.DOTALL);
	static {
		mPatternHref = Pattern.compile(HREF_PATTERN, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
		mPatternAnchor = Pattern.compile(ANCHOR_PATTERN, Pattern.MULTILINE
				| Pattern.CASE_INSENSITIVE);
		mPatternNextPage = Pattern.compile(NEXTPAGE_PATTERN, Pattern.MULTILINE
				| Pattern.CASE_INSENSITIVE);
		mPatternNextChapter = Pattern.compile(NEXTCHAPTER_PATTERN, Pattern.MULTILINE
				| Pattern.CASE_INSENSITIVE);
	}
	
	public HtmlParser() {
		
	}
	
	/**
	 * Returns the href of the first usable next-page link, else that of the first next-chapter
	 * link, else "". Anchors whose markup contains "onclick" in any case are skipped. Example: a
	 * chapter link A followed by a page link B sets A first, then B replaces it and ends the scan,
	 * giving B.
	 */
	public String getNextUrlbyParseHtml(String baseUrl, String content){
		Log.i(LOG_TAG, "parseHtmlByDefaultLoadingMode() start");	
		Log.i(LOG_TAG, "url is " +baseUrl + "  content is " + content);	
		String preloadUrl = "";		
		if (TextUtils.isEmpty(content)) {
			return preloadUrl;
		}				
		Matcher matchAnchor = mPatternAnchor.matcher(content);
		while (matchAnchor.find()) {
			String anchor = matchAnchor.group(0);
			String title = matchAnchor.group(2);
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(anchor) 
					&& !anchor.toLowerCase().contains("onclick")) {
				// A next-page link with a non-empty href wins at once; an empty href leaves
				// preloadUrl empty and the scan goes on.
				if (findNextPageKeyword(title)) {				
					preloadUrl = findHref(baseUrl, anchor);
					if (!TextUtils.isEmpty(preloadUrl)) {
						break;
					}
				}
				// A chapter link only fills an empty result, so the first chapter link stays
				// unless a later next-page link replaces it.
				if (findNextChapterKeyword(title) && TextUtils.isEmpty(preloadUrl)) {
					preloadUrl = findHref(baseUrl, anchor);
				}
			} 
		}
		Log.i(LOG_TAG, "preloadUrl " +preloadUrl);
		return preloadUrl;
	}
	
	/**
	 * Returns the last location.replace target found in a head script, or, when there is none, the
	 * last meta refresh url; returns null when neither matches. A null content makes the matcher
	 * throw, and the catch then returns the value found so far.
	 */
	public String getLocationUrlFromReloadPage(String content){
		Log.i(LOG_TAG, "getLocationUrlFromReloadPage() starts");
		Log.i(LOG_TAG, "getLocationUrlFromReloadPage() content" + content);
		String reloadUrl = null;
		try{
			Matcher m = mPatterReloadUrl.matcher(content);
			while (m.find()) {
				reloadUrl = m.group(5);
			}
			Log.i(LOG_TAG, "reloadUrl1\t:" + reloadUrl);
			if (TextUtils.isEmpty(reloadUrl)) {
				m = mPatterReloadUrl2.matcher(content);
				while (m.find()) {
					reloadUrl = m.group(3);
					Log.i(LOG_TAG, "reloadUrl2\t:" + reloadUrl);
				}
			} 
		}catch (Exception e) {
			return reloadUrl;
		}
		Log.i(LOG_TAG, "reloadUrl :" + reloadUrl);
		return reloadUrl;
	}
	
	/**
	 * Match given url in current read mode url set and return next url
	 * 
	 * @param url
	 * @param content
	 * @return
	 */
	public String getNextUrlInReadingMode(String url, String content) {
		String nextUrl = null;

		if (!TextUtils.isEmpty(url)) {
			Set<ReadModeFilterItem> dataSet = SurfManagerActivity.mMsbInstance.mReadModeUrlSet;
			if (dataSet == null || dataSet.isEmpty()) {
				Log.i(LOG_TAG, "dataSet is null");
			} else {
				ReadModeFilterItem item = null;
				Iterator<ReadModeFilterItem> ite = dataSet.iterator();
				while (ite.hasNext()) {
					ReadModeFilterItem tempItem = ite.next();
					if (tempItem == null) {
						ite.remove();
						continue;
					}
					if (!TextUtils.isEmpty(tempItem.getmUrl())) {
						// String.matches requires the whole URL to match the entry's regex, not
						// just a part of it.
						if (url.matches(tempItem.getmUrl())) {
							item = tempItem;
							break;
						}
					}
				}
				Log.i(LOG_TAG, "item :" + item);
				if (item != null) {
					// Returns null when the URL is empty, the set is empty or no entry matches;
					// otherwise it returns the result of getNextUrlbyParseHtml, which is "" when
					// no link is found.
					nextUrl = getNextUrlbyParseHtml(url, content);
				}
			}
		}
		return nextUrl;
	}

	/**
	 * Uses the same entry lookup as getNextUrlInReadingMode, reduced to whether any non-empty
	 * entry regex matches the whole URL.
	 */
	public static boolean isReadModeUrl(String url) {
		boolean isReadMode = false;

		if (!TextUtils.isEmpty(url)) {
			Set<ReadModeFilterItem> dataSet = SurfManagerActivity.mMsbInstance.mReadModeUrlSet;
			if (dataSet == null || dataSet.isEmpty()) {
				Log.i(LOG_TAG, "isReadModeUrl dataSet is null");
			} else {
				ReadModeFilterItem item = null;
				Iterator<ReadModeFilterItem> ite = dataSet.iterator();
				while (ite.hasNext()) {
					ReadModeFilterItem tempItem = ite.next();
					if (tempItem == null) {
						ite.remove();
						continue;
					}
					if (!TextUtils.isEmpty(tempItem.getmUrl())) {
						if (url.matches(tempItem.getmUrl())) {
							item = tempItem;
							break;
						}
					}
				}
				Log.i(LOG_TAG, "isReadModeUrl item :" + item);
				if (item != null) {
					isReadMode = true;
				}
			}
		}
		return isReadMode;
	}
	
	/**
	 * Builds reading-mode HTML for the page in htmlBean after matching its last URL against the
	 * shared set, and records the found next URL as htmlBean's preurl. Returns null for a null
	 * bean. Returns "" when the URL or content is empty, when no entry matches, when loadsize is 0
	 * or below and no next link exists, or when loadsize is negative.
	 */
	public String getNewHtmlContentByReadingMode_total(int loadsize, HtmlBean htmlBean) {
		GlobalLog.w(LOG_TAG, "getNewHtmlContentByReadingMode_total loadsize: "+loadsize+", htmlBean: "+htmlBean);
		String tempContent = null;
		if (htmlBean == null) {
			return tempContent;
		}
		String url = htmlBean.getLasturl();
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		Set<ReadModeFilterItem> dataSet = SurfManagerActivity.mMsbInstance.mReadModeUrlSet;
		if (dataSet == null || dataSet.isEmpty()) {
			GlobalLog.w(LOG_TAG, "getNewHtmlContentByReadingMode_total dataSet is null");
			return "";
		}
		ReadModeFilterItem item = null;
		Iterator<ReadModeFilterItem> ite = dataSet.iterator();
		while (ite.hasNext()) {
			ReadModeFilterItem tempItem = ite.next();
			if (tempItem == null) {
				ite.remove();
				continue;
			}
			if (!TextUtils.isEmpty(tempItem.getmUrl())) {
				if (url.matches(tempItem.getmUrl())) {
					item = tempItem;
					break;
				}
			}
		}
		GlobalLog.w(LOG_TAG, "getNewHtmlContentByReadingMode_total item :" + item);
		if (item == null) {
			return "";
		}
		String content = htmlBean.getContent();
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		String nextPageAnthor = null;
		int nextPageCount = 0;
		String preloadUrl = "";
		Matcher matchAnchor = mPatternAnchor.matcher(content);
		while (matchAnchor.find()) {
			String anchor = matchAnchor.group(0);
			String title = matchAnchor.group(2);
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(anchor) 
					&& !anchor.toLowerCase().contains("onclick")) {
				
				// Unlike getNextUrlbyParseHtml the scan continues, so the last next-page link with
				// an href wins and nextPageCount counts all of them.
				if (findNextPageKeyword(title)) {
					String nextPageUrl = findHref(url, anchor);
					if (!TextUtils.isEmpty(nextPageUrl)) {
						preloadUrl = nextPageUrl;
						nextPageAnthor = anchor;
						nextPageCount ++;
						continue;
					}
				}
				// A chapter link fills preloadUrl only while no next-page link has been seen.
				if (findNextChapterKeyword(title)) {
					GlobalLog.w(LOG_TAG, "getNewHtmlContentByReadingMode_total Chapter");
					if (TextUtils.isEmpty(preloadUrl)) {
						preloadUrl = findHref(url,anchor);
					}
				}
			}
		}
		GlobalLog.w(LOG_TAG, "getNewHtmlContentByReadingMode_total preloadUrl: "+preloadUrl);
		// This is set before the early return below, so isFinalPage sees an empty preurl whenever
		// no next link was found.
		htmlBean.setPreurl(preloadUrl);
		boolean nextPageIndexDefined = false;
		if (TextUtils.isEmpty(preloadUrl)) {
			if (loadsize <= 0) {
				return "";
			}
		} else {
			// When the entry's next-page position is "2", everything from the next-page anchor
			// onward is cut from the output.
			if (nextPageCount>0 && "2".equals(item.getNextPagePos())) {
				nextPageIndexDefined = true;
			}
		}
		Log.w(LOG_TAG, "getNewHtmlContentByReadingMode loadsize: "+loadsize);
		StringBuffer temp = new StringBuffer();
		Matcher readModeMatcher = READMODE_PATTERN.matcher(content);
		if (loadsize == 0) {
			temp.append(content);
			if(nextPageIndexDefined){
			    // temp equals content here and the anchor came from content, so indexOf finds it;
			    // the cut drops all later markup, including any closing body and html tags, before
			    // the injected markup is appended.
			    temp.delete(temp.indexOf(nextPageAnthor), temp.length());
			}
			temp.append(READMODE_INPUT_TARGE_DIV+READMODE_PAGESEPRATOR+READMODE_PROGRESS_DIV+READMODE_INPUT_SCRIPT);
			tempContent = filterLineTag(temp.toString());
		} else if (loadsize > 0) {
			// With no body match temp stays empty, so only the marker remains after filtering.
			if (readModeMatcher.find()) {
				temp
				.append(READMODE_PAGESEPRATOR)
					.append("\n")
					.append("<div id=\"").append(Md5Coder.md5(htmlBean.getUrl())).append("\" style=\"width:100%\">")
					.append("\n")
					.append(deepHandleHtmlContent(readModeMatcher.group(2)))
					.append("\n")
					.append("</div>")
					.append("\n");
			}
			if(nextPageIndexDefined){
				// the anchor may be absent when the body could not be extracted
				int anchorIndex = temp.indexOf(nextPageAnthor);
				if (anchorIndex >= 0) {
					temp.delete(anchorIndex, temp.length());
				}
			}
			// Line breaks are flattened to spaces, each double quote becomes backslash-quote
			// (id="x" becomes id=\"x\"), and self-closing input slashes are dropped.
			String tempContent1 = filterLineTag(temp.append(READMODE_REPLACE_REMARKS).toString());
			tempContent1 = SPEC_HTML_SYMBOL_QUOT.matcher(tempContent1).replaceAll("\\\\\"");
			tempContent = SPEC_HTML_TAG_INPUT.matcher(tempContent1).replaceAll("$1$2$3");
		}
		Log.i(LOG_TAG, "getNewHtmlContentByReadingMode_total: "+tempContent);
		if (tempContent == null) {
			tempContent = "";
		}
		return tempContent;
	}
	
	/**
	 * A variant without next-link detection or URL-set lookup. With loadsize 0 the injected markup
	 * goes right before the closing body tag; with a positive loadsize only the wrapped body
	 * fragment is returned, escaped as in transferrCharset. Returns null for a null bean or a
	 * negative loadsize, and returns the content itself when it is empty.
	 */
	public String getNewHtmlContentByReadingMode(int loadsize, HtmlBean htmlBean){
		if (htmlBean == null) {
			return null;
		}
		String content = htmlBean.getContent();
		if (TextUtils.isEmpty(content)) {
			return content;
		}
		String tempContent = null;
		Log.w(LOG_TAG, "getNewHtmlContentByReadingMode loadsize: "+loadsize);
		StringBuffer temp = new StringBuffer();
		Matcher m = READMODE_PATTERN.matcher(content);
		if (loadsize == 0) {
			if (m.find()) {
				temp.append(content);
				// m.start(3) is the offset of the closing body tag in content, and it is valid in
				// temp because temp holds content unchanged; with no match temp stays empty and
				// the result is "".
				temp.insert(m.start(3),READMODE_INPUT_TARGE_DIV+READMODE_PAGESEPRATOR+READMODE_PROGRESS_DIV+READMODE_INPUT_SCRIPT);
			} 
			tempContent = filterLineTag(temp.toString());
		} else if (loadsize > 0) {
			if (m.find()) {
				temp
				.append(READMODE_PAGESEPRATOR)
					.append("\n")
					.append("<div id=\"").append(Md5Coder.md5(htmlBean.getUrl())).append("\" style=\"width:100%\">")
					.append("\n")
					.append(deepHandleHtmlContent(m.group(2)))
					.append("\n")
					.append("</div>")
					.append("\n");
			}
			tempContent = filterLineTag(temp.toString());
			tempContent = SPEC_HTML_SYMBOL_QUOT.matcher(tempContent).replaceAll("\\\\\"");
			tempContent = SPEC_HTML_TAG_INPUT.matcher(tempContent).replaceAll("$1$2$3");
		}
		Log.i(LOG_TAG, "getNewHtmlContentByReadingMode: "+tempContent);
		return tempContent;
	}
	
	/**
	 * Applies the same line flattening, quote escaping and input-slash removal as the
	 * positive-loadsize branches to any HTML string.
	 */
	public static String transferrCharset(String tempContent) {
			String temp = filterLineTag(tempContent);
			temp = SPEC_HTML_SYMBOL_QUOT.matcher(temp).replaceAll("\\\\\"");
			return SPEC_HTML_TAG_INPUT.matcher(temp).replaceAll("$1$2$3");
	}
	
	private CharSequence deepHandleHtmlContent(String contentInBody) {
		// body content is passed through unchanged
		return contentInBody;
	}
	
	/**
	 * Joins the lines with a single space after each, so "a\r\nb" becomes "a b " with a trailing
	 * space. readLine treats \n, \r and \r\n as line ends, and null or empty input is returned
	 * unchanged.
	 */
	private static String filterLineTag(String content){
		if (TextUtils.isEmpty(content)) {
			return content;
		}
		BufferedReader in = new BufferedReader(new StringReader(content));
		try {
			StringBuffer temp = new StringBuffer();
			String buf = null;
			while ((buf = in.readLine()) != null) {
				temp.append(buf).append(' ');
			}
			return temp.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return content;
		}
	}
	
	public CharSequence handleLoadingPage() {
		return "javascript:cmsurfclient_readmode_progress_load_progress();";
	}

	public CharSequence handleReachFinalPage() {
		return "javascript:cmsurfclient_readmode_progress_load_end();";
	}

	/**
	 * True only for a non-null bean whose preurl is null or empty, as
	 * getNewHtmlContentByReadingMode_total sets it when no next link was found.
	 */
	boolean isFinalPage(HtmlBean htmlBean) {
		return (htmlBean != null && TextUtils.isEmpty(htmlBean.getPreurl()));
	}

	private boolean findNextPageKeyword(String buffer) {
		Log.i(LOG_TAG, "findNextPageKeyword() start");
		boolean found = false;
		if (!TextUtils.isEmpty(buffer)) {
			Matcher matchNext = mPatternNextPage.matcher(buffer);
			if (matchNext.find()) {
				Log.w(LOG_TAG, "next page pattern matched.");
				found = true;
			}
		}
		return found;
	}
	
	private boolean findNextChapterKeyword(String buffer) {
		Log.i(LOG_TAG, "findNextChapterKeyword() start");
		boolean found = false;
		if (!TextUtils.isEmpty(buffer)) {
			Matcher matchNext = mPatternNextChapter.matcher(buffer);
			if (matchNext.find()) {
				Log.w(LOG_TAG, "next chapter pattern matched.");
				found = true;
			}
		}
		return found;
	}
	
	private String findHref(String baseUrl, String buffer) {
		Log.i(LOG_TAG, "findHref() start");
		String nextUrl = "";
		if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(buffer)) {
			return nextUrl;
		}
		Log.d(LOG_TAG, "findHref: buffer = " + buffer);
		if (!TextUtils.isEmpty(buffer)) {
			Matcher matchHref = mPatternHref.matcher(buffer);
			if (matchHref.find()) {
				String href = matchHref.group(0);
				Log.d(LOG_TAG, "href = " + href);
				nextUrl = matchHref.group(1);
				nextUrl = nextUrl.replaceAll("\"", "").replaceAll("'", "").replaceAll("&amp;","&").trim().replaceAll(" ", "%20");
				Log.d(LOG_TAG, "matched next url = " + nextUrl);
				// An absolute href with another scheme resolves to itself through URI.resolve; an
				// unparsable base or a URL without a known protocol handler yields "".
				if (!nextUrl.startsWith("http:")) {
					// append base url to next url
					try {
						URI baseUri = new URI(baseUrl);
						URI next = baseUri.resolve(nextUrl);
						try {
							nextUrl = next.toURL().toString();
							Log.w(LOG_TAG, "append base url to next url: "+nextUrl);
						} catch (MalformedURLException e) {
							e.printStackTrace();
							nextUrl = "";
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
						nextUrl = "";
					}
				}
			} else {
				Log.d(LOG_TAG, "no matched next url found");
			}
		}
		return nextUrl;
	}
}
