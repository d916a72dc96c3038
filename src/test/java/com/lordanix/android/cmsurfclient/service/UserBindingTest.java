package com.lordanix.android.cmsurfclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.IInterface;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

/**
 * User binding as the sync starts it: for a China Mobile SIM the server answers "ih":"1" and, the
 * user being unknown, no user id, so SynHelper texts an identifier to 10658433 and long-polls for
 * the uid; the sync after it answers the bound user's uid.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBindingTest extends StandInTestBase {

    /** A phone with a SIM: the "isms" service SmsManager asks for its subscription (1). */
    @SuppressWarnings("unchecked")
    static void withSmsService() throws Exception {
        // ISms is a hidden platform interface, so it is reached by name.
        Class<? extends IInterface> iSms = (Class<? extends IInterface>) Class.forName(
                "com.android.internal.telephony.ISms");
        Object sms = Proxy.newProxyInstance(iSms.getClassLoader(), new Class<?>[] {iSms},
                new InvocationHandler() {
                    // Every call answers 1 for int, true for boolean and null otherwise, so the
                    // subscription asked for is 1 and yes-or-no checks pass.
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        Class<?> r = m.getReturnType();
                        return r == int.class ? 1 : r == boolean.class ? Boolean.TRUE : null;
                    }
                });
        // Registered under "isms", the name SmsManager looks up.
        ShadowServiceManager.addBinderService("isms", iSms, (IInterface) sms);
        // TelephonyManager keeps the first answer it got (none, in an earlier test)
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", sms);
    }

    /** A China Mobile SIM (IMSI 46000...) in a phone that can text. */
    public static void chinaMobileSim(Context app) throws Exception {
        withSmsService();
        // The IMSI set below can be read only with this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
    }

    /** The long poll that carried the identifier of this text, or null. */
    private JSONObject pollOf(ShadowSmsManager.TextSmsParams sms) throws Exception {
        for (String body : posted("/LongPullServlet")) {
            JSONObject poll = new JSONObject(body);
            // A poll matches a text only when its identifier sits between the fixed prefix 9266
            // and the suffix 0a60.
            if (sms.getText().equals("9266" + poll.getString("identifier") + "0a60"))
                return poll;
        }
        return null;
    }

    @Test
    public void syncWithoutUserIdBindsTheUserBySmsAndLongPoll() throws Exception {
        chinaMobileSim(app);
        // the start syncs; the answer has "ih":"1" and no userid
        Robolectric.buildActivity(SurfManagerActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // All three must hold: a uid means the sync after the binding has run, and the
                // text and its poll mean the binding went through.
                ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
                return SurfManagerActivity.mMsbInstance.uid != null && sms != null && pollOf(sms) != null;
            }
        });
        // The bound uid is also stored on the device.
        assertEquals("100000", SynHelper.getLocalUserId(app));
        // the sync that follows the binding names the user: its uid is what the share screens send
        assertEquals("100000", SurfManagerActivity.mMsbInstance.uid);

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10658433", sms.getDestinationAddress());
        String did = SynHelper.getDeviceId(app);
        // The text is 9266, the device id, four digits and 0a60; for a device id D, "9266" + D +
        // "1234" + "0a60" matches.
        assertTrue(sms.getText(), sms.getText().matches("9266" + did + "\\d{4}0a60"));
        // the long poll names the same device and identifier as the text
        assertEquals(did, pollOf(sms).getString("did"));
    }
}
