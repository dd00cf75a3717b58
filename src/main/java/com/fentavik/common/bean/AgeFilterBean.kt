/*
 * A selectable age-range filter option with a label, bounds and a selection flag.
 */
package com.fentavik.common.bean

data class AgeFilterBean(var id: Int, var label: String, var min: Int, var max: Int, var selected: Boolean)
