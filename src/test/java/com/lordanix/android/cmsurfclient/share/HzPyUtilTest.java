package com.lordanix.android.cmsurfclient.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordanix.android.utils.HzPyUtil;

import org.junit.Test;

/** The pinyin index of share contacts (letter groups and search by initials). */
public class HzPyUtilTest {

    @Test
    public void initialsAndSortOrderFollowPinyin() {
        HzPyUtil py = new HzPyUtil();
        assertEquals("zs", py.getFirstLetter("张三"));
        assertEquals("lxm", py.getFirstLetter("李小明"));
        // Characters that are not Chinese are kept, lowercased: "Tom1" gives "tom1".
        assertEquals("tom1", py.getFirstLetter("Tom1"));
        // Code values order by pinyin: a before l before z.
        assertTrue(py.getFirstCodeValue("阿") < py.getFirstCodeValue("李"));
        assertTrue(py.getFirstCodeValue("李") < py.getFirstCodeValue("张"));
    }
}
