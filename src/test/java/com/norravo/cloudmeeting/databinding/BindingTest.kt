/*
 * Inflates four generated view bindings and checks that each exposes the views of its layout under
 * the expected ids, and that a binding inflated into a parent is attached as that parent's child.
 */
package com.norravo.cloudmeeting.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingTest {
    @Test
    fun eachBindingBindsItsLayoutsViews() {
        val context = RuntimeEnvironment.getApplication()
        val inflater = LayoutInflater.from(context)
        val tip = DialogTipBinding.inflate(inflater)
        // The tip layout's root is the view with id tipContainer, so both properties return the
        // same view.
        assertSame(tip.root, tip.tipContainer)
        // The lists are compared in order, so a property bound to the wrong id fails.
        assertEquals(listOf(R.id.tv_title, R.id.tvContent, R.id.tv_confirm, R.id.tv_cancel),
            listOf(tip.tvTitle.id, tip.tvContent.id, tip.tvConfirm.id, tip.tvCancel.id))
        val search = ItemSearchBinding.inflate(inflater)
        assertEquals(listOf(R.id.et_search, R.id.iv_search), listOf(search.etSearch.id, search.ivSearch.id))
        val media = LayoutMediaViewBinding.inflate(inflater)
        assertEquals(listOf(R.id.ivStatus, R.id.llWaterMark, R.id.tv_midia_preparing, R.id.tv_size),
            listOf(media.ivStatus.id, media.llWaterMark.id, media.tvMidiaPreparing.id, media.tvSize.id))
        val parent = FrameLayout(context)
        // attachToParent true adds the inflated root to parent, making it child 0.
        val screen = LayoutScreenshareViewBinding.inflate(inflater, parent, true)
        assertSame(parent.getChildAt(0), screen.root)
        assertEquals(listOf(R.id.llWaterMark, R.id.tv_screenshare_preparing, R.id.tv_size),
            listOf(screen.llWaterMark.id, screen.tvScreensharePreparing.id, screen.tvSize.id))
    }
}
