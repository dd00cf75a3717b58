// Stand-in for TUIKit's IBaseAction (com.tencent.qcloud.tim.uikit.base): an extra action of the
// chat input's "more" panel.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseAction {
}
