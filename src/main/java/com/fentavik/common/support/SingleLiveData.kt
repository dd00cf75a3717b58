/*
 * A MutableLiveData that hands each set value to at most one observer, once. setValue raises a
 * shared flag, and each wrapped observer forwards only if it can clear that flag, so later
 * observers and re-subscribing owners get no replay; call sends null.
 */
package com.fentavik.common.support

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.fentavik.common.utils.logw

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 每次设置数据只会通知一次数据更新(只能通知一个观察者)。
 */
open class SingleLiveData<T> : MutableLiveData<T>() {
    companion object {
        private const val TAG = "SingleLiveData"
    }

    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            logw(TAG, "多个观察者存在的时候，只会有一个被通知到数据更新")
        }
        super.observe(owner) {
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        // postValue also ends up here on the main thread, so it raises the flag too.
        mPending.set(true)
        super.setValue(value)
    }

    /**
     * 使用call来唤醒持有数据的观察者。
     */
    @MainThread
    fun call() {
        value = null
    }
}
