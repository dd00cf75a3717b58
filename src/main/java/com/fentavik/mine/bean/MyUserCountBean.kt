package com.fentavik.mine.bean

/** The My tab's counts: follows, fans, liked and collected moments. */
data class MyUserCountBean(val follow: Int = 0, val fans: Int = 0, val appreciate: Int = 0, val colloect: Int = 0)
