/*
 * Holds the single status code of the user data analysis answer.
 */
package com.fentavik.common.bean

data class GetUserDataAnalysisBean(var status: Int = 0)
