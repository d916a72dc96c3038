package com.lordanix.android.synergy.utils;

import java.io.UnsupportedEncodingException;

/**
 * A text value of an MMS header: the raw bytes and the charset they are in, given as the IANA
 * MIBenum number the MMS store keeps (e.g. the sub_cs column).
 */
public class EncodedStringValue {

    /**
     * MIB_ENUMS and CHARSET_NAMES are parallel: entry i of one names entry i of the other, e.g.
     * 106 at index 10 maps to "UTF-8". Keep both the same length and order.
     */
    private static final int[] MIB_ENUMS = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 106, 109, 110, 111,
            112, 113, 114, 1000, 1013, 1014, 1015, 2025, 2026, 17, 18, 38, 39 };

    private static final String[] CHARSET_NAMES = { "US-ASCII", "ISO-8859-1", "ISO-8859-2",
            "ISO-8859-3", "ISO-8859-4", "ISO-8859-5", "ISO-8859-6", "ISO-8859-7", "ISO-8859-8",
            "ISO-8859-9", "UTF-8", "ISO-8859-13", "ISO-8859-14", "ISO-8859-15", "ISO-8859-16",
            "GBK", "GB18030", "UTF-16", "UTF-16BE", "UTF-16LE", "UTF-16", "GB2312", "Big5",
            "Shift_JIS", "EUC-JP", "EUC-KR", "ISO-2022-KR" };

    /** Charset used when the number is 0 (any) or unknown. */
    private static final String DEFAULT_CHARSET = "UTF-8";

    private final int mCharacterSet;

    private final byte[] mData;

    public EncodedStringValue(int charset, byte[] data) {
        mCharacterSet = charset;
        // A null array becomes empty. The copy keeps later changes to the caller's array out of
        // this value.
        mData = data == null ? new byte[0] : data.clone();
    }

    public EncodedStringValue(int charset, String data) throws UnsupportedEncodingException {
        this(charset, data.getBytes(charsetName(charset)));
    }

    public String getString() {
        try {
            return new String(mData, charsetName(mCharacterSet));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the runtime lacks the named one.
            return new String(mData);
        }
    }

    /**
     * The first match wins. Any number not listed, 0 included, gives UTF-8.
     */
    static String charsetName(int mibEnum) {
        for (int i = 0; i < MIB_ENUMS.length; i++) {
            if (MIB_ENUMS[i] == mibEnum) {
                return CHARSET_NAMES[i];
            }
        }
        return DEFAULT_CHARSET;
    }
}
