// Stand-in for the Tencent IM SDK's V2TIMFriendshipManager (com.tencent.imsdk.v2): the logged-in
// account's black list in the in-memory service of V2TIMManager.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.loggedIn()) {
            im.post(() -> V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<V2TIMFriendInfo> result = new ArrayList<>();
        for (String id : im.blackList(im.getLoginUser())) {
            result.add(new V2TIMFriendInfo(id));
        }
        im.post(() -> callback.onSuccess(result));
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, true, callback);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, false, callback);
    }

    /**
     * Every listed id is added to or removed from the logged-in account's black list and reported
     * as a success, even if it was already there or absent, unlike the SDK, whose per-user results
     * carry their own codes.
     */
    private void change(List<String> userIDList, boolean add, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.loggedIn()) {
            im.post(() -> V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<V2TIMFriendOperationResult> result = new ArrayList<>();
        for (String id : userIDList) {
            if (add) im.blackList(im.getLoginUser()).add(id);
            else im.blackList(im.getLoginUser()).remove(id);
            result.add(new V2TIMFriendOperationResult(id));
        }
        im.post(() -> {
            if (callback != null) callback.onSuccess(result);
        });
    }
}
