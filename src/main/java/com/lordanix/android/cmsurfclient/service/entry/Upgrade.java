package com.lordanix.android.cmsurfclient.service.entry;

import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.lordanix.utils.NumberUtils;

import org.w3c.dom.Element;

/**
 * The "upgrade" section of an MSB/MSG answer: the newest client version and where to fetch it,
 * optionally as an incremental package whose merged result is checked against the channel apk's hash.
 */
public class Upgrade {
    public static final String TAG = "Upgrade";

    public static final String URL = "url";
    public static final String VER = "ver";
    public static final String INCREMENTAL_URL = "incremental_url";
    public static final String INCREMENTALAPK_SIZE = "incrementalapk_size";
    public static final String INCREMENTAL_HASH = "incremental_hash";
    public static final String CHANNEL_APKHASH = "channel_apkhash";
    public static final String TXT = "txt";
    public static final String FORCE = "force";
    public static final String ALLAPK_SIZE = "allapk_size";

    public String url; // 完整安装包地址
    public String ver; // 最新版本号
    public String incremental_url; // 增量包地址
    public String incrementalapk_size; // 增量包大小
    public String incremental_hash; // 增量包的hash
    public String channel_apkhash; // 渠道安装包的hash
    public String txt; // 升级说明, "&&" 分行
    public int force; // 0: 只能确定升级, 其他: 可以取消
    public String allapk_size; // 完整安装包大小

    /** Reads the attributes of an &lt;upgrade&gt; element. */
    public Upgrade(Element item) {
        if (item != null) {
            url = item.getAttribute(URL);
            ver = item.getAttribute(VER);
            incremental_url = item.getAttribute(INCREMENTAL_URL);
            incrementalapk_size = item.getAttribute(INCREMENTALAPK_SIZE);
            incremental_hash = item.getAttribute(INCREMENTAL_HASH);
            channel_apkhash = item.getAttribute(CHANNEL_APKHASH);
            txt = item.getAttribute(TXT);
            force = NumberUtils.getInt(item.getAttribute(FORCE), 0);
            allapk_size = item.getAttribute(ALLAPK_SIZE);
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
                } else if (TXT.equalsIgnoreCase(name)) {
                    txt = reader.nextString();
                } else if (FORCE.equalsIgnoreCase(name)) {
                    force = NumberUtils.getInt(reader.nextString(), 0);
                } else if (ALLAPK_SIZE.equalsIgnoreCase(name)) {
                    allapk_size = reader.nextString();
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
                + incremental_hash + "\tchannel_apkhash:" + channel_apkhash + "\tforce:" + force + "\tallapk_size:"
                + allapk_size;
    }
}
