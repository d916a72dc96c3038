/*
 * STAND-IN for the user-binding long-poll service (LongPullServlet on go.10086.cn), a sign-in
 * service: not rebuilt. It answers each binding request at once with code "1" and a uid, suid
 * and sid of its own, kept per device id so the same device always gets the same user.
 * It is mounted by AppServerStandIn (same 127.0.0.1 proxy port).
 */
package stubs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserBindingStandIn {
    private final Map<String, String> users = new HashMap<String, String>();

    public synchronized boolean isUser(String uid) {
        return uid != null && users.containsValue(uid);
    }

    /** Request {identifier, did, imsi, type, cid} -> {code, uid, suid, sid}. */
    public synchronized JSONObject answer(JSONObject req) throws Exception {
        String did = req.optString("did");
        if (did.isEmpty() || req.optString("identifier").isEmpty())
            return new JSONObject().put("code", "0");
        String uid = users.get(did);
        if (uid == null) {
            uid = String.valueOf(100000 + users.size());
            users.put(did, uid);
        }
        return new JSONObject().put("code", "1").put("uid", uid).put("suid", "s" + uid)
                .put("sid", "sid" + uid);
    }
}
