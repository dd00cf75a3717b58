/*
 * Holds the task reward answered by finishTask: currency type, gold amount and reward type.
 */
package com.fentavik.common.bean

data class TaskConfigurationBean(var currencyType: Int = 0, var rewardsGold: Double = 0.0, var rewardType: Int = 0)
