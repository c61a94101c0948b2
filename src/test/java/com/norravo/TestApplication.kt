package com.norravo

import android.app.Application
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/** The application under the tests: after each test, the meeting that it entered is left, as closing the screen would. */
class TestApplication : Application(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    /**
     * Runs after every test, and does nothing when no meeting was entered.
     */
    override fun afterTest(method: Method) = TestApp.leaveMeeting()
}
