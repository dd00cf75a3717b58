// Stand-in for the TRTC calling module's UserModel (com.tencent.liteav.login).
package com.tencent.liteav.login;

import java.io.Serializable;

public class UserModel implements Serializable {
    public String userId;
    public String userName;
    public String userAvatar;
    public String phone;
}
