package com.lordanix.android.cmsurfclient.download.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.net.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address rules the download keys and the typed-URL box rest on. */
@RunWith(RobolectricTestRunner.class)
public class FileNameUtilsTest {

    @Test
    public void addressesAreNormalisedAndBadOnesRefused() {
        // A bare host gets scheme http and path "/".
        assertEquals("http://example.com/", new FileNameUtils.WebAddress("example.com").toString());
        // The scheme is lower-cased; a non-default port, path and query are kept.
        assertEquals("http://example.com:8080/a/b.apk?x=1",
                new FileNameUtils.WebAddress("HTTP://example.com:8080/a/b.apk?x=1").toString());
        // The default 443 of https is dropped from the text.
        assertEquals("https://example.com/", new FileNameUtils.WebAddress("https://example.com:443").toString());
        // A single word is taken as a host.
        assertEquals("news", new FileNameUtils.WebAddress("news").mHost);
        // Empty host, a non-numeric port and a space each throw ParseException.
        for (String bad : new String[] { "http://", "http://host:port/", "two words.com" }) {
            try {
                new FileNameUtils.WebAddress(bad);
                fail(bad);
            } catch (ParseException expected) {
                // what the URL box catches
            }
        }
    }

    @Test
    public void downloadNameComesFromThePath() {
        // No scheme means http; the file name is the last path segment.
        FileNameUtils.UriAndFileName uf = FileNameUtils.guessdownloadFileName("example.com/files/notes.txt");
        assertEquals("http://example.com/files/notes.txt", uf.Uri.toString());
        assertEquals("notes.txt", uf.Filename);
    }
}
