/*
 * Copies an iterable's current elements, in iteration order, into a new list.
 */
package com.fentavik.common.call

fun <T : Any> snapshotWeakKeys(keys: Iterable<T>): List<T> {
    val snapshot = ArrayList<T>()
    for (key in keys) {
        snapshot.add(key)
    }
    return snapshot
}
