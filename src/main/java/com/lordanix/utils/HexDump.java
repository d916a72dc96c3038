package com.lordanix.utils;

/**
 * Hex text to bytes and back, as used by the WBXML and WAP PDU readers.
 */
public class HexDump {
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /** Two upper-case hex digits per byte, no separators. */
    public static String toHexString(byte[] array) {
        char[] buf = new char[array.length * 2];
        int j = 0;
        for (byte b : array) {
            // The mask keeps the nibble whatever sign extension gives, e.g. (byte) 0xAB gives 'A'
            // then 'B'.
            buf[j++] = HEX_DIGITS[(b >>> 4) & 0x0F];
            buf[j++] = HEX_DIGITS[b & 0x0F];
        }
        return new String(buf);
    }

    /** Reads pairs of hex digits (either case); a trailing odd digit is ignored. */
    public static byte[] hexStringToByteArray(String hexString) {
        // An odd length drops the last digit, e.g. "abc" gives the single byte 0xAB.
        int length = hexString.length() / 2;
        byte[] buffer = new byte[length];
        for (int i = 0; i < length; i++) {
            buffer[i] = (byte) ((Character.digit(hexString.charAt(2 * i), 16) << 4)
                    | Character.digit(hexString.charAt(2 * i + 1), 16));
        }
        return buffer;
    }
}
