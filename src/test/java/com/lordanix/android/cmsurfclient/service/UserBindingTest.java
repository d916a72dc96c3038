package com.lordanix.android.cmsurfclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.IInterface;
import android.telephony.SmsManager;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

/**
 * User binding as the sync starts it: the server says the user is on a mobile network ("ih":"1")
 * and sends no user id, so SynHelper texts an identifier to 10658433 and long-polls for the uid.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBindingTest extends StandInTestBase {

    /** A phone with a SIM: the "isms" service SmsManager asks for its subscription (1). */
    @SuppressWarnings("unchecked")
    static void withSmsService() throws Exception {
        Class<? extends IInterface> iSms = (Class<? extends IInterface>) Class.forName(
                "com.android.internal.telephony.ISms");
        Object sms = Proxy.newProxyInstance(iSms.getClassLoader(), new Class<?>[] {iSms},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        Class<?> r = m.getReturnType();
                        return r == int.class ? 1 : r == boolean.class ? Boolean.TRUE : null;
                    }
                });
        ShadowServiceManager.addBinderService("isms", iSms, (IInterface) sms);
    }

    @Test
    public void syncWithoutUserIdBindsTheUserBySmsAndLongPoll() throws Exception {
        withSmsService();
        // the start syncs; the answer has "ih":"1" and no userid
        Robolectric.buildActivity(SurfManagerActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !SynHelper.getLocalUserId(app).isEmpty()
                        && shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null;
            }
        });
        assertEquals("100000", SynHelper.getLocalUserId(app));

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10658433", sms.getDestinationAddress());
        String did = SynHelper.getDeviceId(app);
        assertTrue(sms.getText(), sms.getText().matches("9266" + did + "\\d{4}0a60"));

        // the long poll names the same device and identifier as the text
        boolean seen = false;
        for (String body : posted("/LongPullServlet")) {
            JSONObject poll = new JSONObject(body);
            assertEquals(did, poll.getString("did"));
            seen |= sms.getText().equals("9266" + poll.getString("identifier") + "0a60");
        }
        assertTrue(seen);
    }
}
