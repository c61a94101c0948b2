package com.norravo.ui_common.bean

/** The beauty settings sent to the video engine as JSON: one filter per beauty type. */
class BeautyBean(var filters: ArrayList<BeautyFilter>)

/** One beauty type and its level (0..1, smaller ranges for face shaping). */
class BeautyFilter(var level: Double, var type: Int)
