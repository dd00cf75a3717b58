// Stand-in for Getui's Huawei push bridge (com.igexin.sdk, Getui's repository only, not served): the
// app hands every HMS callback on to it; with no Getui service here it keeps nothing.
package com.igexin.sdk;

import com.huawei.hms.push.HmsMessageService;

public class HmsPushMessageService extends HmsMessageService {
}
