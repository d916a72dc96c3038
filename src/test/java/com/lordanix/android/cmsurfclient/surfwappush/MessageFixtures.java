package com.lordanix.android.cmsurfclient.surfwappush;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lordanix.android.cmsurfclient.provider.MsbDB;
import stubs.telephony.TelephonyStubProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Test data: the phone's message store, rule rows, SMS PDUs. */
public final class MessageFixtures {

    /**
     * No instances; every member is static.
     */
    private MessageFixtures() {
    }

    /** Registers the stand-in SMS/MMS store under its three authorities. */
    static void registerTelephonyStore() {
        // One provider instance is built with all authorities joined by ';', the separator
        // ProviderInfo accepts for several authorities.
        ProviderInfo info = new ProviderInfo();
        info.authority = TextUtils.join(";", TelephonyStubProvider.AUTHORITIES);
        TelephonyStubProvider provider = Robolectric.buildContentProvider(TelephonyStubProvider.class).create(info).get();
        // Registering the same instance under each authority makes the sms and mms paths share one
        // set of rows.
        for (String authority : TelephonyStubProvider.AUTHORITIES) {
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
    }

    /** A rule row of phoneNewspaperSetting; intercepts, notifies, keeps the inbox copy. */
    static void addRule(Context ctx, String type, String superKeyCode, String spcode, String title,
            String infoSource, String showTem) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        // The super key code goes into keyCode, exp9 and exp10 alike.
        v.put("keyCode", superKeyCode);
        v.put("exp9", superKeyCode);
        v.put("exp10", superKeyCode);
        v.put("spcode", spcode);
        v.put("title", title);
        v.put("infoSource", infoSource);
        v.put("categoryName", infoSource);
        v.put("showTem", showTem);
        // Tests flip these switches: clearing inrNft leaves no intercepting rule at boot, and exp6
        // set to 1 stops the inbox write-back.
        v.put("inrNft", "1");
        v.put("exp4", "1");
        v.put("exp6", "0");
        v.put("unReadCount", "0");
        v.put("exp1", "0");
        ctx.getContentResolver().insert(MsbDB.PhoneNewspaperSetting.CONTENT_URI, v);
    }

    /** An SMS-DELIVER PDU (no SMSC, UCS2 text). */
    public static byte[] smsPdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // The address length counts digits, not octets, so from must be digits only and shorter
        // than 256.
        out.write(from.length());
        out.write(0x81);
        // An odd count is padded with F so the digits pair up, and each pair is written low nibble
        // first: "10658000" gives 01 56 08 00, "123" gives 21 F3.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);
        // Data coding 0x08 selects UCS2, matching the UTF-16BE body below.
        out.write(0x08);
        byte[] scts = { 0x21, 0x30, 0x11, 0x21, 0x43, 0x00, 0x00 };
        out.write(scts, 0, scts.length);
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        // The user data length is one octet of byte count, so text over 127 characters no longer
        // fits.
        out.write(ud.length);
        out.write(ud, 0, ud.length);
        return out.toByteArray();
    }

    static final Uri SMS = Uri.parse("content://sms");

    static final Uri MMS = Uri.parse("content://mms");

    /** keeps the MMS dates apart (the store orders by date, in seconds) */
    private static int sMmsCount = 0;

    /**
     * An MMS in the inbox (retrieve-conf, multipart/related) from the sender, with a SMIL part and
     * the given parts: {content type, content location, String text or byte[] data}.
     */
    static long addMms(Context ctx, String subject, String from, boolean read, String smil,
            Object[]... parts) throws java.io.IOException {
        ContentResolver cr = ctx.getContentResolver();
        ContentValues pdu = new ContentValues();
        pdu.put("sub", subject);
        pdu.put("sub_cs", 106);
        pdu.put("ct_t", "application/vnd.wap.multipart.related");
        pdu.put("m_type", 132);
        pdu.put("m_size", 2048);
        // Adding the counter gives MMS made within the same second distinct dates, t and t+1.
        pdu.put("date", System.currentTimeMillis() / 1000 + sMmsCount++);
        pdu.put("msg_box", 1);
        pdu.put("read", read ? 1 : 0);
        // The new row id keys the addr and part paths below.
        long id = ContentUris.parseId(cr.insert(MMS, pdu));
        ContentValues addr = new ContentValues();
        addr.put("address", from);
        addr.put("type", 137);
        cr.insert(Uri.parse("content://mms/" + id + "/addr"), addr);
        int seq = 0;
        ContentValues part = new ContentValues();
        // The SMIL is always part seq 0, and the given parts follow from 1.
        part.put("seq", seq++);
        part.put("ct", "application/smil");
        part.put("cl", "smil.xml");
        part.put("text", smil);
        cr.insert(Uri.parse("content://mms/" + id + "/part"), part);
        for (Object[] p : parts) {
            part = new ContentValues();
            part.put("seq", seq++);
            part.put("ct", (String) p[0]);
            part.put("cl", (String) p[1]);
            // Text parts are stored inline, while byte[] data goes to a file referenced by _data.
            if (p[2] instanceof String) {
                part.put("text", (String) p[2]);
            } else {
                // seq was already advanced, so MMS 5's first given part lands in part5_2; names
                // stay unique per MMS and part.
                File file = new File(ctx.getCacheDir(), "part" + id + "_" + seq);
                FileOutputStream out = new FileOutputStream(file);
                out.write((byte[]) p[2]);
                out.close();
                part.put("_data", file.getPath());
            }
            Uri partUri = cr.insert(Uri.parse("content://mms/" + id + "/part"), part);
            if (!(p[2] instanceof String) && !FileDescriptor.class.getModule().isOpen("java.io",
                    MessageFixtures.class.getModule())) {
                // Closing a ParcelFileDescriptor under Robolectric needs
                // --add-opens java.base/java.io; without it the part's file is handed over as is.
                final File data = new File(part.getAsString("_data"));
                org.robolectric.Shadows.shadowOf(cr).registerInputStreamSupplier(
                        Uri.parse("content://mms/part/" + ContentUris.parseId(partUri)), () -> {
                            try {
                                return new FileInputStream(data);
                            } catch (java.io.FileNotFoundException e) {
                                throw new IllegalStateException(e);
                            }
                        });
            }
        }
        return id;
    }

    static boolean isRead(Context ctx, long mmsId) {
        Cursor c = ctx.getContentResolver().query(MMS, new String[] { "read" }, "_id = ?",
                new String[] { String.valueOf(mmsId) }, null);
        try {
            // A missing row counts as unread rather than failing.
            return c.moveToFirst() && c.getInt(0) == 1;
        } finally {
            c.close();
        }
    }

    static String read(File file) throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** waits until no thread is still turning a message into pages (ProcessMmsMsg's worker) */
    static void awaitMessageWorkers() throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s; after that it returns without failing.
        for (int i = 0; i < 200; i++) {
            boolean busy = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    // The prefix match also catches nested and anonymous classes of ProcessMmsMsg.
                    busy |= frame.getClassName().startsWith(
                            "com.lordanix.android.cmsurfclient.surfwappush.slreceiver.ProcessMmsMsg");
                }
            }
            if (!busy) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /** runs the main looper until the condition holds (work done on worker threads posts back) */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The condition is checked before each sleep, so there is no wait when it already holds;
        // about 10 s at most.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            // Idling the main looper lets results posted back by workers run.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held.
        org.junit.Assert.assertTrue(done.call());
    }
}
