// Stand-in for TUIKit's IBaseInfo (com.tencent.qcloud.tim.uikit.base): an item of the message list.
package com.tencent.qcloud.tim.uikit.base;

import java.io.Serializable;

public interface IBaseInfo extends Serializable {
}
