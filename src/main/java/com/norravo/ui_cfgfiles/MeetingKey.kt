/*
 * Holds string constants for language tags, recording paths, page flags and user settings. Several
 * values differ from their constant names, such as openMic ("openMicEnterLocal") and loopGap
 * ("serverloopGapAddress"), so search by the string value when tracing a key.
 */
package com.norravo.ui_cfgfiles

/**
 * The object has only const vals, so each value is inlined at compile time wherever it is used.
 */
object MeetingKey {
    //语言标识对应的字符串
    const val LANGUAGE_ZH_CN = "zh"
    const val LANGUAGE_EN_US = "en"
    /**
     * Third value next to the zh and en language tags; the constant name spells it BT_PASS while
     * the value is bypass.
     */
    const val LANGUAGE_BT_PASS = "bypass"
    /**
     * LANGUAGE_ALL and TRANS_LANGUAGE_ALL use their own names as values, unlike the short zh and
     * en tags.
     */
    const val LANGUAGE_ALL = "LANGUAGE_ALL"
    //翻译语言标识对应的字符串
    const val TRANS_LANGUAGE_ALL = "TRANS_LANGUAGE_ALL"

    //内网多流录制路径
    const val MULTI_STREAM_RECORD = "MULTI_STREAM_RECORD"
    //内网合流录制路径
    const val CONFLUENCE_RECORD = "CONFLUENCE_RECORD"

    //上个页面是否是登陆页面，默认不是
    const val login = "login"
    //是否是掉线或其它意外
    const val errorExit = "errorExit"
    //上次成功登陆的昵称
    const val lastNickname = "lastNickname"

    //j加入会议是否打开麦克风
    const val openMic = "openMicEnterLocal"
    //j加入会议是否打开摄像头
    const val openCamera = "openCameraEnterLocal"
    //自动扬声器功能
    const val openSpeaker = "openSpeaker"
    //主摄像头的id
    const val mainCameraId = "mainCameraId"
    //次摄像头的id
    const val secondCameraId = "secondCameraId"
    //是否显示异地会议时间
    const val showMeetTime = "showMeetTime"
    //广告服务器地址
    const val adServer = "adServer"
    //虚拟背景信息
    const val virtualBackgroundTag = "virtualBackgroundTag"
    //是否自动应答邀请
    const val autoRspCall = "autoRspCall"
    //用户浮窗权限是否开启
    const val FLOAT_OPEN = "FLOAT_OPEN"
    //用户浮窗中麦克风是否关闭
    const val FLOAT_MIC = "FLOAT_MIC"
    //文档模式是否跟随主持人滚动
    const val docLocalFollow = "docLocalFollow"
    //连接服务器的ip
    const val loopGap = "serverloopGapAddress"

    //转写是否开启
    const val speechText= "speechText"
}
