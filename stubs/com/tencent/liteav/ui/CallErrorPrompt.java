// Stand-in for the TRTC calling module's CallErrorPrompt (com.tencent.liteav.ui). The stand-in
// core raises no engine errors of its own, so no code has a prompt here and callers show theirs.
package com.tencent.liteav.ui;

public class CallErrorPrompt {
    public static boolean handles(int code) {
        return false;
    }
}
