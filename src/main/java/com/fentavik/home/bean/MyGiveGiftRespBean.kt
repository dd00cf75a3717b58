package com.fentavik.home.bean

/** A gift on a user's gift wall and how many of it the user has received. */
data class MyGiveGiftRespBean(val iconUrl: String = "", val name: String = "", val myGiftNum: Int = 0)
