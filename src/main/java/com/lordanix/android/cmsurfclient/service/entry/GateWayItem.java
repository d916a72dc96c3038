/*
 * Holds the key and attribute names shared by the gateway parsers, plus a simple name/url pair
 * read from an XML element's attributes, where a missing attribute gives an empty string.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import org.w3c.dom.Element;

public class GateWayItem {
    public static final String GATEWAY_VERSION = "ver";
    public static final String GATEWAY_DOMAIN = "domain";
    public static final String GATEWAY_DOMAIN_TWO = "domain2";

    public String name;
    public String url;// 链接地址

    public GateWayItem() {
    }

    public GateWayItem(Element item) {
        if (item != null) {
            this.name = item.getAttribute("name");
            this.url = item.getAttribute("url");
        }
    }

    @Override
    public String toString() {
        return "name:" + name + "\turl:" + url;
    }
}
