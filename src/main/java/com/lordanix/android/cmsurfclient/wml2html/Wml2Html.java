package com.lordanix.android.cmsurfclient.wml2html;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Converts a WML deck to an HTML page. Each card becomes a block with the card's id as anchor, so
 * "#card" links still work; the first card's title becomes the page title. The first card's
 * onenterforward (or onenterbackward when the page is reached going back) and its timer become a
 * refresh. &lt;go&gt; with postfields becomes a call to a
 * small script that fills $(var) from the page's inputs and sends the request.
 */
public class Wml2Html {

	private static final String SCRIPT = "<script type=\"text/javascript\">"
			+ "function wmlVal(s){return s.replace(/\\$\\(?(\\w+)(:\\w+)?\\)?/g,function(m,n){var e=document.getElementsByName(n)[0];return e?e.value:'';});}"
			+ "function wmlGo(href,method,names,values){var f=document.createElement('form');f.action=wmlVal(href);f.method=method||'get';"
			+ "for(var i=0;i<names.length;i++){var e=document.createElement('input');e.type='hidden';e.name=names[i];e.value=wmlVal(values[i]);f.appendChild(e);}"
			+ "document.body.appendChild(f);f.submit();return false;}</script>";

	private boolean mForward;

	private StringBuilder mBody;
	private String mTitle;
	private String mRefresh;
	private boolean mFirstCard;
	// the <go> being read and the text of the <anchor>/<do> holding it
	private String mGoHref;
	private String mGoMethod;
	private StringBuilder mGoNames;
	private StringBuilder mGoValues;
	private StringBuilder mLinkText;
	private String mLinkLabel;
	private String mOnEventType;
	private String mTimerHref;

	/**
	 * @param content the WML document
	 * @param host the deck's host
	 * @param path the deck's path; links are kept as written, since the page is shown with the
	 *            deck's own URL as base, where relative links resolve
	 * @param forward true when the page is reached going forward, false going back
	 * @return the HTML page, or an empty string if the content cannot be read as WML
	 */
	public String parse(String content, String host, String path, boolean forward) {
		mForward = forward;
		mBody = new StringBuilder();
		mTitle = null;
		mRefresh = null;
		mFirstCard = true;
		mTimerHref = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
			parser.setInput(new StringReader(content));
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					start(parser, parser.getName().toLowerCase());
				} else if (type == XmlPullParser.END_TAG) {
					end(parser.getName().toLowerCase());
				} else if (type == XmlPullParser.TEXT || type == XmlPullParser.ENTITY_REF) {
					text(parser.getText());
				}
			}
		} catch (Exception e) {
			return "";
		}
		StringBuilder html = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
		if (mTitle != null) {
			html.append("<title>").append(escape(mTitle)).append("</title>");
		}
		if (mRefresh != null) {
			html.append("<meta http-equiv=\"refresh\" content=\"").append(escape(mRefresh)).append("\"/>");
		}
		return html.append(SCRIPT).append("</head><body>").append(mBody).append("</body></html>").toString();
	}

	private void start(XmlPullParser p, String tag) {
		if ("card".equals(tag)) {
			String id = attr(p, "id");
			if (mFirstCard) {
				mTitle = attr(p, "title");
				String enter = attr(p, mForward ? "onenterforward" : "onenterbackward");
				if (enter != null) {
					mRefresh = "0;url=" + nonNull(enter);
				}
				if (attr(p, "ontimer") != null) {
					mTimerHref = nonNull(attr(p, "ontimer"));
				}
			}
			mBody.append("<div").append(id != null ? " id=\"" + escape(id) + "\"" : "").append(">");
			if (!mFirstCard) {
				mBody.append("<hr/>");
			}
		} else if ("onevent".equals(tag)) {
			mOnEventType = attr(p, "type");
		} else if ("timer".equals(tag)) {
			if (mFirstCard && mRefresh == null && p.getAttributeValue(null, "value") != null) {
				// the timer counts tenths of a second; it fires the card's ontimer
				mRefresh = (parseInt(attr(p, "value")) / 10) + (mTimerHref != null ? ";url=" + mTimerHref : "");
			}
		} else if ("p".equals(tag)) {
			String align = attr(p, "align");
			mBody.append(align != null ? "<p align=\"" + escape(align) + "\">" : "<p>");
		} else if ("br".equals(tag)) {
			append("<br/>");
		} else if ("img".equals(tag)) {
			append("<img src=\"" + escape(nonNull(attr(p, "src"))) + "\" alt=\"" + escape(nonNull(attr(p, "alt"))) + "\"/>");
		} else if ("a".equals(tag)) {
			mBody.append("<a href=\"").append(escape(nonNull(attr(p, "href")))).append("\">");
		} else if ("anchor".equals(tag) || "do".equals(tag)) {
			mLinkText = new StringBuilder();
			mLinkLabel = attr(p, "label");
			mGoHref = null;
			mGoMethod = null;
		} else if ("go".equals(tag)) {
			mGoHref = nonNull(attr(p, "href"));
			mGoMethod = attr(p, "method");
			mGoNames = new StringBuilder();
			mGoValues = new StringBuilder();
		} else if ("postfield".equals(tag) && mGoNames != null) {
			mGoNames.append(mGoNames.length() > 0 ? "," : "").append(jsString(attr(p, "name")));
			mGoValues.append(mGoValues.length() > 0 ? "," : "").append(jsString(attr(p, "value")));
		} else if ("prev".equals(tag)) {
			mGoHref = "javascript:history.back()";
		} else if ("input".equals(tag)) {
			String type = "password".equalsIgnoreCase(attr(p, "type")) ? "password" : "text";
			append("<input type=\"" + type + "\" name=\"" + escape(nonNull(attr(p, "name"))) + "\" value=\""
					+ escape(nonNull(attr(p, "value"))) + "\"/>");
		} else if ("select".equals(tag)) {
			append("<select name=\"" + escape(nonNull(attr(p, "name"))) + "\">");
		} else if ("option".equals(tag)) {
			append("<option value=\"" + escape(nonNull(attr(p, "value"))) + "\">");
		} else if (isPlainTag(tag)) {
			append("<" + tag + ">");
		}
	}

	private void end(String tag) {
		if ("card".equals(tag)) {
			mBody.append("</div>");
			mFirstCard = false;
		} else if ("go".equals(tag) && mOnEventType != null) {
			// <onevent type="..."><go href/></onevent>
			if (mFirstCard && (mForward ? "onenterforward" : "onenterbackward").equals(mOnEventType)) {
				mRefresh = "0;url=" + mGoHref;
			} else if (mFirstCard && "ontimer".equals(mOnEventType)) {
				mTimerHref = mGoHref;
			}
			mGoHref = null;
		} else if ("onevent".equals(tag)) {
			mOnEventType = null;
		} else if ("anchor".equals(tag) || "do".equals(tag)) {
			String text = mLinkText.length() > 0 ? mLinkText.toString() : escape(nonNull(mLinkLabel));
			StringBuilder link = mLinkText;
			mLinkText = null;
			if (mGoHref == null) {
				append(link.length() > 0 ? text : "");
			} else if (mGoNames != null && mGoNames.length() > 0 || "post".equalsIgnoreCase(mGoMethod)) {
				append("<a href=\"#\" onclick=\"return wmlGo(" + escape(jsString(mGoHref)) + "," + escape(jsString(nonNull(mGoMethod)))
						+ ",[" + escape(mGoNames.toString()) + "],[" + escape(mGoValues.toString()) + "]);\">" + text + "</a>");
			} else {
				append("<a href=\"" + escape(mGoHref) + "\">" + text + "</a>");
			}
			if ("do".equals(tag)) {
				append("<br/>");
			}
			mGoHref = null;
			mGoNames = null;
		} else if ("p".equals(tag)) {
			mBody.append("</p>");
		} else if ("a".equals(tag)) {
			mBody.append("</a>");
		} else if ("select".equals(tag)) {
			append("</select>");
		} else if ("option".equals(tag)) {
			append("</option>");
		} else if (isPlainTag(tag)) {
			append("</" + tag + ">");
		}
	}

	private void text(String text) {
		if (text != null && mOnEventType == null) {
			append(escape(text));
		}
	}

	private void append(String html) {
		if (mLinkText != null) {
			mLinkText.append(html);
		} else {
			mBody.append(html);
		}
	}

	private static boolean isPlainTag(String tag) {
		return "b".equals(tag) || "i".equals(tag) || "u".equals(tag) || "em".equals(tag) || "strong".equals(tag)
				|| "big".equals(tag) || "small".equals(tag) || "table".equals(tag) || "tr".equals(tag)
				|| "td".equals(tag) || "pre".equals(tag);
	}

	private static String attr(XmlPullParser p, String name) {
		return p.getAttributeValue(null, name);
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static String jsString(String s) {
		return "'" + nonNull(s).replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
