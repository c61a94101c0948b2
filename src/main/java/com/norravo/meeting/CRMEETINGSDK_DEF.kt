package com.norravo.meeting

/** The meeting states and results that an app embedding the meeting UI hears about. */
enum class CRMEETINGSDK_MEETING_STATE { CRMSDK_MEETING_STARTING, CRMSDK_MEETING_ING }

/**
 * Its only value is success, so any err passed with a state is CRMSDKERR_SUCCESS.
 */
enum class CRMEETINGSDK_ERR { CRMSDKERR_SUCCESS }
