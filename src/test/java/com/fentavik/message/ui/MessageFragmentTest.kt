/*
 * Robolectric tests that drive MessageFragment through the IM layer. openTab logs the IM layer in
 * as one user, hosts the fragment in a plain AppCompatActivity and drains the main looper. send
 * delivers a text from one user to another, and row lays out the list to find a conversation's row
 * by name. The tests check the preview and unread badge, then use the pop-up from tvMore to clear
 * unread counts or to clear the whole list.
 */
package com.fentavik.message.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fentavik.common.ModuleApplication
import com.fentavik.message.R
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/** The message tab over the IM stand-in: arriving messages, unread counts and the clean-up pop-up. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class MessageFragmentTest {
    /**
     * Runs every task queued on the main looper; each step that posts work (login, delivery,
     * clicks) is followed by it so the next assertion sees its result.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Login comes first, so the fragment is created with this user already current.
     */
    private fun openTab(user: String): MessageFragment {
        V2TIMManager.getInstance().login(user, "sig", null)
        idle()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // AppCompat widgets require an AppCompat theme, so it is set on the activity before setup
        // inflates anything.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val fragment = MessageFragment()
        // commitNow adds the fragment synchronously, so requireView works as soon as this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment
    }

    /** The row of the conversation with [peer]: its name, preview and unread badge. */
    private fun row(fragment: MessageFragment, peer: String): View? {
        // The list is looked up afresh on each call, so rows rebound after a click or a message
        // are read in their current state.
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Without a measure and layout pass the RecyclerView attaches no children and childCount
        // stays 0; the fixed 1080x1920 bounds give it room for the rows.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Only attached children are searched; null comes back when no row shows that name, which
        // the clear-list test relies on.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvName).text == peer }
    }

    private fun send(from: String, to: String, text: String) {
        // deliver is called on the V2TIMManager class, with sender, receiver and the message built
        // by the message manager.
        V2TIMManager.deliver(from, to, V2TIMManager.getMessageManager().createTextMessage(text))
        idle()
    }

    @Test
    fun arrivingMessagesCountUnreadAndClearUnreadResetsThem() {
        val fragment = openTab("71001")
        send("71002", "71001", "你好")
        // Two messages from the same peer: the preview must show the later one and the badge must
        // count both.
        send("71002", "71001", "在吗")
        val row = row(fragment, "71002")!!
        assertEquals("在吗", row.findViewById<TextView>(R.id.tvMessage).text.toString())
        assertEquals("2", row.findViewById<TextView>(R.id.tvUnread).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<TextView>(R.id.tvUnread).visibility)

        fragment.requireView().findViewById<View>(R.id.tvMore).performClick()
        // The pop-up's own tvUnread item shares an id with the row badge but is looked up inside
        // the latest pop-up's content view.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvUnread).performClick()
        idle()
        // The row is fetched again after idle because the adapter may have rebound it.
        assertEquals(View.GONE, row(fragment, "71002")!!.findViewById<TextView>(R.id.tvUnread).visibility)
    }

    @Test
    fun clearListEmptiesTheListUntilTheNextMessage() {
        val fragment = openTab("72001")
        send("72002", "72001", "hi")
        fragment.requireView().findViewById<View>(R.id.tvMore).performClick()
        // The pop-up's tvList item clears every conversation from the list.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvList).performClick()
        idle()
        assertEquals(null, row(fragment, "72002"))
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.tvEmpty).visibility)
        // A new message brings the conversation back with a badge of 1, so clearing the list also
        // reset its unread count.
        send("72002", "72001", "又来了")
        assertEquals("1", row(fragment, "72002")!!.findViewById<TextView>(R.id.tvUnread).text.toString())
    }
}
