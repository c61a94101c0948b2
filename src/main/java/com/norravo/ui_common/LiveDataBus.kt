package com.norravo.ui_common

import androidx.lifecycle.MutableLiveData

/** Events between the meeting's parts, by name: each name is one LiveData that keeps its last value. */
class LiveDataBus private constructor() {
    companion object {
        private val bus = LiveDataBus()

        @JvmStatic
        fun getLiveDataBus() = bus
    }

    private val data = HashMap<String, MutableLiveData<Any>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> =
        data.getOrPut(key) { MutableLiveData() } as MutableLiveData<T>

    fun removeData(vararg keys: String) = keys.forEach { data.remove(it) }
}
