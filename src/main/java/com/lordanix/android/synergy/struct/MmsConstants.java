package com.lordanix.android.synergy.struct;

/**
 * Constant groups of the MMS readers.
 */
public class MmsConstants {

    /** Marker of the SMIL readers; it carries no constants of its own. */
    public interface SmilConstants {
    }
}
