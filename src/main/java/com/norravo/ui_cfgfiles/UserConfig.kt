package com.norravo.ui_cfgfiles

import android.content.Context
import android.content.SharedPreferences
import com.norravo.meeting.MeetingAppImpl

/**
 * The user's stored settings, in the app's SharedPreferences file "meeting", under the keys of
 * [MeetingKey].
 */
object UserConfig {
    private const val ACCOUNT = "account"
    private const val PASSWORD = "password"
    private const val OPEN_SERVER = "openServerAddress"

    private val sp: SharedPreferences
        get() = MeetingAppImpl.getInstance().context.getSharedPreferences("meeting", Context.MODE_PRIVATE)

    fun isLogin() = sp.getBoolean(MeetingKey.login, false)

    fun isLogin(login: Boolean) = sp.edit().putBoolean(MeetingKey.login, login).apply()

    fun saveUser(account: String, pwd: String) = sp.edit().putString(ACCOUNT, account).putString(PASSWORD, pwd).apply()

    fun setADServer(server: String) = sp.edit().putString(MeetingKey.adServer, server).apply()

    fun openServerAddress(open: Boolean) = sp.edit().putBoolean(OPEN_SERVER, open).apply()

    fun isOpenServerAddress() = sp.getBoolean(OPEN_SERVER, false)

    fun setServerAddress(address: String) = sp.edit().putString(MeetingKey.loopGap, address).apply()

    fun getServerAddress() = sp.getString(MeetingKey.loopGap, "") ?: ""
}
