package com.lordanix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * A stable id for this installation on this device: made once (from ANDROID_ID when there is a
 * usable one, else random) and kept in the preferences file "device_id".
 */
public class DeviceUuidFactory {
    protected static final String PREFS_FILE = "device_id";
    protected static final String PREFS_DEVICE_ID = "device_id";

    /**
     * Static: one id per process, shared by every instance.
     */
    private static UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                // Checked again inside the lock so only the first constructor reads or creates the
                // id.
                if (uuid == null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        // A stored id wins over ANDROID_ID. A malformed stored value makes
                        // fromString throw IllegalArgumentException.
                        uuid = UUID.fromString(id);
                    } else {
                        String androidId = Settings.Secure.getString(
                                context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            // nameUUIDFromBytes is name-based, so the same ANDROID_ID always gives
                            // the same UUID. A null or empty one gets a random id.
                            uuid = androidId != null && androidId.length() > 0
                                    ? UUID.nameUUIDFromBytes(androidId.getBytes("utf8"))
                                    : UUID.randomUUID();
                        } catch (java.io.UnsupportedEncodingException e) {
                            uuid = UUID.randomUUID();
                        }
                        // commit writes before returning, so the id is on disk before the
                        // constructor ends.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    public String getDeviceUuid() {
        return uuid.toString();
    }
}
