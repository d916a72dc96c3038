package com.lordanix.android.cmsurfclient.service.entry;

import org.w3c.dom.Element;

/**
 * The "share" section of a share.do answer: the message shown to the user as the share result
 * (its "msg" attribute, else the element's text).
 */
public class Share {
    public static final String MESSAGE = "msg";

    public String mMessage;

    public Share(Element item) {
        if (item != null) {
            mMessage = item.getAttribute(MESSAGE);
            // getAttribute gives "" for a missing attribute, so the element text is the fallback.
            // A null element leaves mMessage null.
            if (mMessage.length() == 0) {
                mMessage = item.getTextContent();
            }
        }
    }

    @Override
    public String toString() {
        return "message:" + mMessage;
    }
}
