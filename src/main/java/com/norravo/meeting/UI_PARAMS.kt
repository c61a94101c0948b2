package com.norravo.meeting

/** The parts of the meeting UI that the app's configuration may hide or relabel (MeetingAppImpl). */
enum class UI_PARAMS {
    topbar_speaker_switch, topbar_camera_switch, topbar_meeting_info, topbar_exit_meeting,
    bottom_mic, bottom_camera, bottom_share, bottom_member, bottom_more,
    meeting_info_confurl, meeting_info_copy, meeting_info_hostpswd,
    more_mini_video, more_invite, more_transcripts, more_beauty, more_ai, more_interpreter, more_start_server_record,
    more_live, more_vote, more_rollcall, more_im, more_vbg, more_floating, more_start_captions, more_setting,
    share_company_disk, share_screen, share_opened_doc, share_person_disk, share_white_board, share_album,
    setting_meeting, setting_option, setting_chat, setting_personal, setting_general, setting_report
}
