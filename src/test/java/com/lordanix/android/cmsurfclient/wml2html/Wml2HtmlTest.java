package com.lordanix.android.cmsurfclient.wml2html;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WML conversion rules: enter events by direction, timers, escaping. */
@RunWith(RobolectricTestRunner.class)
public class Wml2HtmlTest {

    private static final String DECK = "<wml><card id=\"a\" title=\"T\" onenterforward=\"/fwd.wml\" onenterbackward=\"back.wml\">"
            + "<p>Name <input name=\"n\" value=\"x\"/>"
            + "<anchor>Send<go href=\"/s\" method=\"post\"><postfield name=\"q\" value=\"$(n)\"/></go></anchor>"
            + "<anchor>Plain<go href=\"#b\"/></anchor></p></card>"
            + "<card id=\"b\"><p>Second</p></card></wml>";

    @Test
    public void enterEventsFollowTheDirection() {
        String forward = new Wml2Html().parse(DECK, "h.example", "/dir/deck.wml", true);
        assertTrue(forward, forward.contains("content=\"0;url=/fwd.wml\""));
        String back = new Wml2Html().parse(DECK, "h.example", "/dir/deck.wml", false);
        assertTrue(back, back.contains("content=\"0;url=back.wml\""));
    }

    @Test
    public void timerRefreshesToItsTarget() {
        String html = new Wml2Html().parse("<wml><card ontimer=\"next.wml\"><timer value=\"30\"/><p>Wait</p></card></wml>",
                "h.example", "/a/b.wml", true);
        assertTrue(html, html.contains("content=\"3;url=next.wml\""));
    }

    @Test
    public void backLinkAfterPostLinkKeepsThePage() {
        String html = new Wml2Html().parse("<wml><card><p><anchor>Send<go href=\"/s\" method=\"post\">"
                + "<postfield name=\"q\" value=\"1\"/></go></anchor><anchor>Back<prev/></anchor></p></card></wml>",
                "h", "/", true);
        assertTrue(html, html.contains("<a href=\"javascript:history.back()\">Back</a>"));
    }

    @Test
    public void textIsEscapedOnce() {
        String html = new Wml2Html().parse("<wml><card><p>x &amp; y &lt;b&gt;</p></card></wml>", "h", "/", true);
        assertTrue(html, html.contains("<p>x &amp; y &lt;b&gt;</p>"));
    }
}
