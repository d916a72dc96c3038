package com.lordanix.android.cmsurfclient.service.entry;

import android.util.Log;

import com.google.gson.stream.JsonReader;

import org.w3c.dom.Element;

/**
 * The "upgrade" section of an MSB/MSG answer: the newest client version and where to fetch it,
 * optionally as an incremental package checked against the installed channel apk's hash.
 */
public class Upgrade {
    public static final String TAG = "Upgrade";

    public static final String URL = "url";
    public static final String VER = "ver";
    public static final String INCREMENTAL_URL = "incremental_url";
    public static final String INCREMENTALAPK_SIZE = "incrementalapk_size";
    public static final String INCREMENTAL_HASH = "incremental_hash";
    public static final String CHANNEL_APKHASH = "channel_apkhash";

    public String url; // 完整安装包地址
    public String ver; // 最新版本号
    public String incremental_url; // 增量包地址
    public String incrementalapk_size; // 增量包大小
    public String incremental_hash; // 增量包的hash
    public String channel_apkhash; // 渠道安装包的hash

    /** Reads the attributes of an &lt;upgrade&gt; element. */
    public Upgrade(Element item) {
        if (item != null) {
            url = item.getAttribute(URL);
            ver = item.getAttribute(VER);
            incremental_url = item.getAttribute(INCREMENTAL_URL);
            incrementalapk_size = item.getAttribute(INCREMENTALAPK_SIZE);
            incremental_hash = item.getAttribute(INCREMENTAL_HASH);
            channel_apkhash = item.getAttribute(CHANNEL_APKHASH);
        }
    }

    /** Reads an "upgrade" JSON object; unknown keys are skipped. */
    public Upgrade(JsonReader reader) {
        if (reader == null)
            return;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (URL.equalsIgnoreCase(name)) {
                    url = reader.nextString();
                } else if (VER.equalsIgnoreCase(name)) {
                    ver = reader.nextString();
                } else if (INCREMENTAL_URL.equalsIgnoreCase(name)) {
                    incremental_url = reader.nextString();
                } else if (INCREMENTALAPK_SIZE.equalsIgnoreCase(name)) {
                    incrementalapk_size = reader.nextString();
                } else if (INCREMENTAL_HASH.equalsIgnoreCase(name)) {
                    incremental_hash = reader.nextString();
                } else if (CHANNEL_APKHASH.equalsIgnoreCase(name)) {
                    channel_apkhash = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (Exception e) {
            Log.e(TAG, "Upgrade::<init> Exception " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "ver:" + ver + "\turl:" + url + "\tincremental_url:" + incremental_url
                + "\tincrementalapk_size:" + incrementalapk_size + "\tincremental_hash:"
                + incremental_hash + "\tchannel_apkhash:" + channel_apkhash;
    }
}
