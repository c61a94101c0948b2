package com.norravo.ui_cfgfiles

import android.content.Context
import android.content.SharedPreferences
import com.norravo.crminterface.model.WEBPROTOCOL
import com.norravo.meeting.MeetingAppImpl

/**
 * The user's stored settings, in the app's SharedPreferences file "meeting", under the keys of
 * [MeetingKey].
 */
object UserConfig {
    private const val ACCOUNT = "account"
    private const val PASSWORD = "password"
    private const val OPEN_SERVER = "openServerAddress"

    /**
     * Looked up on every use, not kept. MeetingAppImpl's context must therefore exist before any
     * setting is read or written.
     */
    private val sp: SharedPreferences
        get() = MeetingAppImpl.getInstance().context.getSharedPreferences("meeting", Context.MODE_PRIVATE)

    /**
     * False until isLogin(true) has been stored.
     */
    fun isLogin() = sp.getBoolean(MeetingKey.login, false)

    /**
     * Every writer here uses apply: the stored value is seen by reads at once, while the disk
     * write happens in the background.
     */
    fun isLogin(login: Boolean) = sp.edit().putBoolean(MeetingKey.login, login).apply()

    /**
     * The account and the password are written in one apply, so they are stored together.
     */
    fun saveUser(account: String, pwd: String) = sp.edit().putString(ACCOUNT, account).putString(PASSWORD, pwd).apply()

    fun setADServer(server: String) = sp.edit().putString(MeetingKey.adServer, server).apply()

    fun openServerAddress(open: Boolean) = sp.edit().putBoolean(OPEN_SERVER, open).apply()

    /**
     * SplashActivity uses this switch to choose getServerAddress over the built-in address.
     */
    fun isOpenServerAddress() = sp.getBoolean(OPEN_SERVER, false)

    /**
     * The custom address is stored under MeetingKey.loopGap. getServerAddress reads the same key,
     * so both must change together.
     */
    fun setServerAddress(address: String) = sp.edit().putString(MeetingKey.loopGap, address).apply()

    fun getServerAddress() = sp.getString(MeetingKey.loopGap, "") ?: ""

    /** The chosen virtual background (VirtualBgActivity's tag), "" = none chosen yet. */
    @get:JvmName("virtualBackgroundTagProp")
    @set:JvmName("virtualBackgroundTagProp")
    var virtualBackgroundTag: String
        get() = sp.getString(MeetingKey.virtualBackgroundTag, "") ?: ""
        set(value) = sp.edit().putString(MeetingKey.virtualBackgroundTag, value).apply()

    /**
     * Java sees the property as virtualBackgroundTagProp, which frees the plain getter and setter
     * names for these functions.
     */
    fun getVirtualBackgroundTag() = virtualBackgroundTag

    fun setVirtualBackgroundTag(tag: String) { virtualBackgroundTag = tag }

    /** The device defaults on entering a meeting: whether the microphone and the camera open, and the loudspeaker plays. */
    fun openMic() = sp.getBoolean(MeetingKey.openMic, false)

    fun setMicState(open: Boolean) = sp.edit().putBoolean(MeetingKey.openMic, open).apply()

    fun openCamera() = sp.getBoolean(MeetingKey.openCamera, false)

    fun setCameraState(open: Boolean) = sp.edit().putBoolean(MeetingKey.openCamera, open).apply()

    /**
     * The loudspeaker defaults to on, unlike the microphone and the camera.
     */
    fun openSpeaker() = sp.getBoolean(MeetingKey.openSpeaker, true)

    fun setSpeakerState(open: Boolean) = sp.edit().putBoolean(MeetingKey.openSpeaker, open).apply()

    /** Whether an incoming call is answered by itself. */
    var autoRspCall: Boolean
        get() = sp.getBoolean(MeetingKey.autoRspCall, false)
        set(value) = sp.edit().putBoolean(MeetingKey.autoRspCall, value).apply()

    /** The id of the calendar event made for the meeting whose link is [meetUrl], "" = none. */
    fun getCalendar(meetUrl: String) = sp.getString("calendar_$meetUrl", "") ?: ""

    /**
     * One key per meeting link. deleteCalendarEvent clears it by writing "", so the key itself
     * stays.
     */
    fun setCalendar(meetUrl: String, eventId: String) = sp.edit().putString("calendar_$meetUrl", eventId).apply()

    /** The meeting's personal settings (SettingActivity, CaptioningActivity). */
    fun getFloatOpen() = sp.getBoolean(MeetingKey.FLOAT_OPEN, false)

    fun setFloatOpen(open: Boolean) = sp.edit().putBoolean(MeetingKey.FLOAT_OPEN, open).apply()

    fun showFloatMic() = sp.getBoolean(MeetingKey.FLOAT_MIC, true)

    fun showFloatMic(show: Boolean) = sp.edit().putBoolean(MeetingKey.FLOAT_MIC, show).apply()

    fun hideMember() = sp.getBoolean("hideMember", false)

    fun hideMember(hide: Boolean) = sp.edit().putBoolean("hideMember", hide).apply()

    /**
     * The meeting time shows unless turned off.
     */
    fun showMeetTime() = sp.getBoolean(MeetingKey.showMeetTime, true)

    fun showMeetTime(show: Boolean) = sp.edit().putBoolean(MeetingKey.showMeetTime, show).apply()

    var speechText: Boolean
        get() = sp.getBoolean(MeetingKey.speechText, false)
        set(value) = sp.edit().putBoolean(MeetingKey.speechText, value).apply()

    /** Captions show the recognised text beside the chosen translation. */
    var doubleLanguage: Boolean
        get() = sp.getBoolean("doubleLanguage", false)
        set(value) = sp.edit().putBoolean("doubleLanguage", value).apply()

    /** Server recording modes: mixed into one picture, and one stream per member. */
    @get:JvmName("confluenceRecordOpenProp")
    @set:JvmName("confluenceRecordOpenProp")
    var confluenceRecordOpen: Boolean
        get() = sp.getBoolean("confluenceRecordOpen", true)
        set(value) = sp.edit().putBoolean("confluenceRecordOpen", value).apply()

    /**
     * Mixed recording defaults to on and one stream per member to off. The Prop names on the JVM
     * keep these functions from clashing with the generated accessors.
     */
    fun getConfluenceRecordOpen() = confluenceRecordOpen

    fun setConfluenceRecordOpen(open: Boolean) { confluenceRecordOpen = open }

    @get:JvmName("multiStreamRecordOpenProp")
    @set:JvmName("multiStreamRecordOpenProp")
    var multiStreamRecordOpen: Boolean
        get() = sp.getBoolean("multiStreamRecordOpen", false)
        set(value) = sp.edit().putBoolean("multiStreamRecordOpen", value).apply()

    fun getMultiStreamRecordOpen() = multiStreamRecordOpen

    fun setMultiStreamRecordOpen(open: Boolean) { multiStreamRecordOpen = open }

    /** Whether this member's document board follows the presenter's page. */
    var docLocalFollow: Boolean
        get() = sp.getBoolean(MeetingKey.docLocalFollow, false)
        set(value) = sp.edit().putBoolean(MeetingKey.docLocalFollow, value).apply()

    /**
     * These read-only properties get Prop names on the JVM so they don't clash with
     * isOpenServerAddress() and getServerAddress().
     */
    @get:JvmName("isOpenServerAddressProp")
    val isOpenServerAddress get() = isOpenServerAddress()

    @get:JvmName("serverAddressProp")
    val serverAddress get() = getServerAddress()

    /** A custom server is reached over plain HTTP unless its address says https. */
    fun webProtocol() = WEBPROTOCOL.WEBP_HTTP.ordinal

    /** The main meeting's name while in a breakout room; "" otherwise. */
    var curMainRoomName = ""

    /** The video definition chosen for the meeting (0 = the default). */
    var definition: Int
        get() = sp.getInt("definition", 0)
        set(value) = sp.edit().putInt("definition", value).apply()

    /**
     * Named mainCameraIdProp on the JVM so setMainCameraId below does not clash with the generated
     * setter. "" is the stored default.
     */
    @get:JvmName("mainCameraIdProp")
    @set:JvmName("mainCameraIdProp")
    var mainCameraId: String
        get() = sp.getString(MeetingKey.mainCameraId, "") ?: ""
        set(value) = sp.edit().putString(MeetingKey.mainCameraId, value).apply()

    fun setMainCameraId(id: String) { mainCameraId = id }

    /** "<meetID>-<epoch ms>" of a meeting left unexpectedly; "" when none. */
    @get:JvmName("errorExitMsgProp")
    @set:JvmName("errorExitMsgProp")
    var errorExitMsg: String
        get() = sp.getString(MeetingKey.errorExit, "") ?: ""
        set(value) = sp.edit().putString(MeetingKey.errorExit, value).apply()

    /**
     * Writing "" clears it.
     */
    fun setErrorExitMsg(msg: String) { errorExitMsg = msg }

    /** The last meeting entered, by id and subject. */
    fun saveMeetInfoToCfgFile(meetID: Int, subject: String) =
        sp.edit().putInt("lastMeetID", meetID).putString("lastMeetSubject", subject).apply()
}
