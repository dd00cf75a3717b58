package com.fentavik.common.callback

import com.fentavik.common.bean.GetUserDataAnalysisBean

/**
 * Receives the user-data analysis of CommonViewModel.GetUserDataAnalysis; null when the request
 * failed.
 */
interface OnRequestAnalyzeInfoLimitCallBack {
    fun onAchieve(objInfo: GetUserDataAnalysisBean?)
}
