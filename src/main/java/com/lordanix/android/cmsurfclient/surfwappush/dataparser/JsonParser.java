/*
 * Loads the JSON settings file "json.dat" from the app's assets into a JSONObject. readJson reads
 * the stream in 1024-byte chunks into a byte stream, decodes the bytes with the platform default
 * charset and parses the text; on any read or parse failure it returns null.
 */
package com.lordanix.android.cmsurfclient.surfwappush.dataparser;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: JsonParser.java
 * </p>
 * <p>
 * Description: 解析json本地配置文件
 * </p>
 */
public class JsonParser {

    /**
     * Chunk buffer and read count are instance fields, so concurrent readJson calls on one
     * instance share them.
     */
    private byte[] buffer = null;

    private int len = -1;

    /**
     * 读取json文件并解析
     */
    public JSONObject readJson(Context mContext) {
        JSONObject jsonData = null;
        buffer = new byte[1024];
        ByteArrayOutputStream total = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = mContext.getResources().getAssets().open("json.dat");
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                total.write(buffer, 0, len);
            }
            // If the file is empty, parsing an empty string throws JSONException, which is caught
            // below, so null is returned.
            jsonData = new JSONObject(total.toString());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonData;
    }

}
