/*
 * Bundles a whiteboard view, element data, and whether the element is being modified.
 */
package com.norravo.meeting.kwhiteboard

import com.norravo.crminterface.model.WBElementData

data class InputTxtElementBean(
    val wbUIView: WhiteBoardUIView,
    val wbEleData: WBElementData,
    val modify: Boolean
)
