package com.norravo.meetingmgr

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.UpdateDialog
import com.zrhdjx.Meeting.R

/** The signed-in home: the meeting tab and the "my" tab, switched by showing one and hiding the other. */
class NavigationActivity : BaseActivity(), View.OnClickListener {
    // the tabs' fragments, by tab index
    private val fragments = arrayListOf<Fragment>(HomeFragmemt(), MyFragment())
    private val tabIds = intArrayOf(R.id.tabHome, R.id.tabMy)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the check fails, nothing below runs, so this screen then has no layout and no
        // fragments.
        if (!checkEnvironment()) return
        setContentView(R.layout.activity_navigation)
        val transaction = supportFragmentManager.beginTransaction()
        // Both fragments are added once and are afterwards only shown or hidden, so each keeps its
        // state across tab switches. commitNow makes sure they exist before selectTab hides one of
        // them.
        fragments.forEach { transaction.add(R.id.flContainer, it) }
        transaction.commitNow()
        selectTab(0)
        // The sign-in server reports the newest client; a newer one is offered once signed in.
        UpdateDialog(this).showUpdate(supportFragmentManager, this, MgrDataCache.updateServers, MgrDataCache.newVer)
    }

    override fun onStart() {
        // The home fragment is told of every start, after the base start, even while the other tab
        // hides it.
        super.onStart()
        (fragments[0] as HomeFragmemt).onActivityStart()
    }

    override fun onClick(v: View) {
        // An id that is not in tabIds gives index -1, which hides every fragment and greys every
        // tab.
        selectTab(tabIds.indexOf(v.id))
    }

    private fun selectTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment -> if (i == index) transaction.show(fragment) else transaction.hide(fragment) }
        transaction.commitNow()
        tabIds.forEachIndexed { i, id ->
            findViewById<TextView>(id).setTextColor(getColor(if (i == index) R.color.base_color else R.color.text_color_gray1))
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (doubleClickExit(keyCode, event)) return true
        return super.onKeyDown(keyCode, event)
    }
}
