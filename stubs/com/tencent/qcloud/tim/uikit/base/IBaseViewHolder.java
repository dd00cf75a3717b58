// Stand-in for TUIKit's IBaseViewHolder (com.tencent.qcloud.tim.uikit.base): a holder of the
// message list.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseViewHolder {
}
