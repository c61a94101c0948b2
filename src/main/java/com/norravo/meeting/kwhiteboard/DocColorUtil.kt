package com.norravo.meeting.kwhiteboard

import android.graphics.Color
import com.zrhdjx.Meeting.R

/** The marking colours: each member's own colour (picked by term id) and the icons of the colours. */
object DocColorUtil {
    /** The members' colours, one by term id; the format pop-up shows a member's colour in yellow's place. */
    val randomColorList = listOf("#FF7A00", "#9B30FF", "#00A6A6", "#E0218A")

    /** The icons of [randomColorList], in its order. */
    val randomColorFileList = listOf(R.drawable.color_random0, R.drawable.color_random1, R.drawable.color_random2, R.drawable.color_random3)

    /** Colours swapped when shown or chosen in the format pop-up (yellow ↔ the member's colour). */
    val colorConvertMap = HashMap<Int, Int>()

    /** The format button's icon for each colour. */
    val drawableMap: Map<Int, Int> = mapOf(
        Color.BLACK to R.drawable.color_black, Color.RED to R.drawable.color_red, Color.YELLOW to R.drawable.color_yellow,
        Color.GREEN to R.drawable.color_green, Color.BLUE to R.drawable.color_blue
    ) + randomColorList.indices.associate { Color.parseColor(randomColorList[it]) to randomColorFileList[it] }
}
