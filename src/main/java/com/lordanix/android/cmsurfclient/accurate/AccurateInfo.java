package com.lordanix.android.cmsurfclient.accurate;

/**
 * One row of the accurateInfo table: when the mobile data connection was restored, on which
 * network, and the PDP activation state. Sent with the next MSB request as "log3g".
 */
public class AccurateInfo {

    /** Time of the record, as stored in the "datetime" column. */
    public String mTime;

    /** Network (APN) name, "apninfo" column. */
    public String mNetwork;

    /** PDP activation state, "pdpstate" column. */
    public int mActivateState;
}
