package com.cmcc.newnetworksocuter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.location.Location;
import com.cmcc.newnetworksocuter.location.LocationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The position and city of the auto-WLAN tip. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void positionForTheWlanTip() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // An array so the anonymous handler can store the message.
        final Message[] got = new Message[1];
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy: the looper recycles msg after handleMessage returns, so keeping msg
                // itself would lose its fields.
                got[0] = Message.obtain(msg);
            }
        };
        // no fix yet: the tip is not shown
        LocationUtil.getCurrentCity(app, new Location(app, h));
        // Delivers the message the lookup posted.
        ShadowLooper.idleMainLooper();
        assertEquals(AppUtil.BAIDU_POSITION_FAIL, got[0].what);

        android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(118.78);
        fix.setLatitude(32.04);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        LocationUtil.getCurrentCity(app, new Location(app, h));
        ShadowLooper.idleMainLooper();
        assertEquals(AppUtil.BAIDU_POSITION_SUCC, got[0].what);
        // no place name for the fix here: not known to be in the module's province
        assertEquals(1, got[0].arg1);
        // The longitude is passed through as a double; 1e-9 allows for rounding.
        assertEquals(118.78, got[0].getData().getDouble("long"), 1e-9);
        // The latitude is stored as text, and Double.toString(32.04) gives "32.04".
        assertEquals("32.04", PreferenceUtil.getStringPreference(app, AppUtil.LATITUDE, ""));
    }
}
