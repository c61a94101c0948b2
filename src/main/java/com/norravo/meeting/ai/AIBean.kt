/*
 * One chat message; isUser selects the user-side layout in AIAdapter.
 */
package com.norravo.meeting.ai

data class AIBean constructor(var isUser: Boolean = false, var content: String = "") {

}
