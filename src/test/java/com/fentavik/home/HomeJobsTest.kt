/*
 * Runs the home module's pages under Robolectric against ApiServerRule's server. Each test seeds
 * users straight into the server store, then either hosts a fragment in a bare AppCompatActivity
 * or builds an activity. It then waits with api.await, whose lambda answers null until the awaited
 * state appears. start logs in as a woman, points ARouter's static context at this test's
 * application, installs the refresh header and footer, and starts Koin with the common, home and
 * message modules. end stops Koin so the next test can start it again. Assertions read the store's
 * tables, the started intents and the dialogs.
 */
package com.fentavik.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.BannerListBean
import com.fentavik.common.ui.adapter.BannerImageAdapter
import com.fentavik.common.di.moduleCommon
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.im.ImSessionManager
import com.fentavik.common.support.logInfo
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.home.bean.PeopleNearbyItemBean
import com.fentavik.home.di.moduleHome
import com.fentavik.message.di.moduleMessage
import com.fentavik.home.ui.HomeFragment
import com.fentavik.home.ui.HotPushFragment
import com.fentavik.home.ui.PersonalDetailsActivity
import com.fentavik.home.ui.SearchActivity
import com.fentavik.home.ui.SearchResultUserFragment
import com.fentavik.home.ui.VideoChatFragment
import com.google.gson.JsonObject
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.youth.banner.Banner
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** The home jobs over users made through the API server replacement, from a logged-in start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class HomeJobsTest {
    /**
     * Supplies api.server, with its store, and api.user, the logged-in account that start edits
     * before logging in.
     */
    @get:Rule
    val api = ApiServerRule()

    @Before
    fun start() {
        // A woman who has completed her profile: the recommended users are men.
        api.user.addProperty("sex", 2)
        // Logs in through the store and saves the answer as the app's loginInfo preference.
        SpUtils.put("loginInfo", api.server.store.login(api.user).toString())
        logInfo = null
        SpUtils.put("myInfo", api.user.toString())
        // ARouter keeps the first test's application; navigation starts from this one.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        // As MainApp sets it up: the lists' load-more footer.
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
        // The header creator too, for the pull-to-refresh side of the same layouts.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        // Koin's context is global to the JVM and startKoin fails if one is already running, so
        // end must stop it after every test.
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(moduleCommon, moduleHome, moduleMessage)
        }
    }

    @After
    fun end() = stopKoin()

    /**
     * Sets sex and nickName on the object the store hands back; the tests below expect the
     * server's answers to carry these values.
     */
    private fun user(mobile: String, sex: Int, name: String): JsonObject =
        api.server.store.createUser(mobile).apply {
            addProperty("sex", sex)
            addProperty("nickName", name)
        }

    /**
     * commitNow attaches the fragment synchronously to the new activity's content view, so
     * requireView() works as soon as this returns.
     */
    private fun <F : Fragment> host(fragment: F): F {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /**
     * Collects the text of every TextView in the subtree, depth first and in child order; other
     * leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The cast is unchecked, so an adapter of another item type would fail only when an item is
     * read as PeopleNearbyItemBean.
     */
    @Suppress("UNCHECKED_CAST")
    private fun grid(fragment: HotPushFragment) =
        fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as com.chad.library.adapter.base.BaseQuickAdapter<PeopleNearbyItemBean, *>

    @Test
    fun recommendedGridShowsOtherSexPagedAndEmptyState() {
        val empty = host(HotPushFragment())
        // With no other users in the store, the await ends once the adapter's footer holds a view
        // with id tvEmpty.
        assertNotNull(api.await { grid(empty).footerLayout?.takeIf { it.findViewById<View>(R.id.tvEmpty) != null } })

        // 25 men and one woman.
        repeat(25) { user("1390000%04d".format(it), 1, "男$it") }
        // The same sex as the logged-in user, so she must be left out of the results.
        user("13700000000", 2, "女")
        val fragment = host(HotPushFragment())
        val adapter = grid(fragment)
        // The first page holds 20 of the 25 men; the load-more below adds the remaining 5, giving
        // 25.
        assertNotNull(api.await { adapter.data.size.takeIf { it == 20 } })
        // autoLoadMore(0) starts a load with no delay; the 2 seconds of main-looper time let the
        // posted load-more work run.
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val srl = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        assertNotNull(api.await { adapter.data.size.takeIf { it == 25 } })
        // Every row is a man from the seeded "男" names, so the woman is never listed.
        assertTrue(adapter.data.all { it.sex == 1 && it.nickName.startsWith("男") })
        // 25 distinct ids among 25 rows, so the second page repeats no one from the first.
        assertEquals(25, adapter.data.map { it.userId }.distinct().size)
    }

    @Test
    fun homeTabShowsTheActivityLabelAndTheRecommendedPage() {
        user("13900000001", 1, "阿明")
        val home = host(HomeFragment())
        // Advances the main looper's clock 3 seconds, so posts delayed by up to that long run
        // before the label is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val label = home.requireView().findViewById<TextView>(R.id.tvActivite)
        assertNotNull(api.await { label.takeIf { it.visibility == View.VISIBLE && it.text == "邀请好友" } })
        // The recommended grid is hosted as a child fragment of the home tab.
        assertTrue(home.childFragmentManager.fragments.any { it is HotPushFragment })
        label.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // ARouter's context was set to the application in start, so the web page's start is read
        // from the application's shadow.
        val web = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // For a userId of 5, the path must end with ?id=Invite&userId=5.
        assertTrue(web.getStringExtra("KEY_WEBVIEW_PATH")!!.endsWith("?id=Invite&userId=${api.user.get("userId").asInt}"))
    }

    @Test
    fun profileShowsTheUserFollowsOnceAndReportsTheVisit() {
        // The id goes to the profile page as its Int userId extra.
        val other = user("13900000002", 2, "小红").get("userId").asInt
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), PersonalDetailsActivity::class.java)
            .putExtra("userId", other)
        val activity = Robolectric.buildActivity(PersonalDetailsActivity::class.java, intent).setup().get()
        val title = activity.findViewById<TextView>(R.id.tvTitle)
        assertNotNull(api.await { title.takeIf { it.text == "小红" } })
        // 关注 tapped twice before the first answer arrives: one follow is stored.
        repeat(2) {
            activity.findViewById<View>(R.id.ivMore).performClick()
            // clickText answers false when no view in the menu dialog shows that text, which fails
            // the test.
            assertTrue(clickText(ShadowDialog.getLatestDialog().window!!.decorView, "关注"))
            // Past the menu button's single-click guard.
            Thread.sleep(600)
        }
        // The same table object is both awaited and counted below, so inserts made after this read
        // still show in it.
        val follows = api.server.store.table("follows")
        assertNotNull(api.await { follows.takeIf { it.isNotEmpty() } })
        // A further second on the main looper, so a second follow, if one had been sent, would be
        // stored before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Exactly one follow row toward this user, even though the entry was tapped twice.
        assertEquals(1, follows.count { it.get("destUserId").asInt == other })

        // The visit is expected in the interests table only after leaving; the page must then
        // finish.
        activity.onBackPressed()
        assertNotNull(api.await { api.server.store.table("interests").firstOrNull { it.get("destUserId").asInt == other } })
        // takeIf turns false into null, so the await keeps waiting until the page is finishing.
        assertNotNull(api.await { activity.isFinishing.takeIf { it } })
    }

    @Test
    fun aProfileLeftWhileItsVoiceClipLoadsPlaysNothing() {
        // The audioUrl gives her profile a voice clip to prepare.
        val other = user("13900000006", 2, "小月").apply { addProperty("audioUrl", "http://cdn/voice.mp3") }.get("userId").asInt
        // The clip loads only once the page is gone.
        val gate = CountDownLatch(1)
        // Each media info lookup blocks on the latch, so the clip's load is held until countDown,
        // which runs only after the page is destroyed.
        ShadowMediaPlayer.setMediaInfoProvider { gate.await(); ShadowMediaPlayer.MediaInfo(3000, 0) }
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), PersonalDetailsActivity::class.java)
            .putExtra("userId", other)
        val page = Robolectric.buildActivity(PersonalDetailsActivity::class.java, intent).setup()
        assertNotNull(api.await { page.get().findViewById<TextView>(R.id.tvTitle).takeIf { it.text == "小月" } })
        // Takes the page through its full teardown while the clip is still held by the gate.
        page.pause().stop().destroy()
        gate.countDown()
        // Twenty rounds of a 50 ms real sleep plus 100 ms of looper time give work from other
        // threads a chance to reach the main looper.
        repeat(20) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // AudioPlayer is a shared instance, so a clip that started once loaded after the page was
        // gone would show here as playing.
        assertFalse(AudioPlayer.getInstance().isPlaying)
    }

    @Test
    fun aBannerLinkGetsTheTokenOnlyOnTheAppsOwnHost() {
        val banners = api.server.store.table("banners")
        // Copies an existing position-4 banner, giving the copy a link on an outside host; the
        // await below expects both the original and the copy.
        banners.add(banners.first { it.get("position").asInt == 4 }.deepCopy().apply { addProperty("jumpLink", "https://example.com/page") })
        val home = host(HomeFragment())
        val banner = home.requireView().findViewById<Banner<BannerListBean, BannerImageAdapter>>(R.id.banner)
        val adapter = api.await { (banner.adapter as? BannerImageAdapter)?.takeIf { it.realCount == 2 } }!!
        val opened = (0..1).map { position ->
            val holder = adapter.onCreateHolder(FrameLayout(home.requireContext()), 0)
            adapter.onBindView(holder, adapter.getData(position), position, 2)
            holder.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Each click starts a web page, and its path extra is what the banner's link became.
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("KEY_WEBVIEW_PATH")!!
        }
        // The first banner keeps the app's own link, which already has a query, so the login token
        // is appended with &token.
        assertTrue(opened[0], opened[0].endsWith("&token=${loginInfo.token}"))
        // The outside link gets only ?userId= with the logged-in id, and no token.
        assertEquals("https://example.com/page?userId=${loginInfo.userId}", opened[1])
    }

    /**
     * Searches depth first for a TextView with exactly this text. Clicks the first match and
     * answers performClick's result, or false if nothing matches.
     */
    private fun clickText(view: View, text: String): Boolean {
        if (view is TextView && view.text == text) return view.performClick()
        if (view is ViewGroup) for (i in 0 until view.childCount) if (clickText(view.getChildAt(i), text)) return true
        return false
    }

    @Test
    fun searchOpensResultsAndFindsUsersByName() {
        user("13900000003", 2, "晴天小雨")
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // The next frame, when the binding sets the click listeners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        search.findViewById<TextView>(R.id.etSearch).text = "小雨"
        search.findViewById<View>(R.id.tvSearch).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the keyword extra of the results page is checked here; the user list is tested by
        // hosting its fragment directly below.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("小雨", next.getStringExtra("keyword"))

        val users = host(SearchResultUserFragment.newInstance("小雨"))
        val list = users.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // At least one row, since the test requires only that the matching user is present.
        assertNotNull(api.await { list.adapter!!.itemCount.takeIf { it >= 1 } })
        assertTrue(texts(users.requireView()).contains("晴天小雨"))
    }

    @Test
    fun videoChatGridDialsTheTappedUser() {
        user("13900000004", 1, "阿杰")
        user("13900000005", 2, "阿美")
        // Set by the main page once the permissions are asked; the login also signs in to IM.
        SpUtils.put("permission_request", "1")
        SpUtils.put("token", loginInfo.token)
        SpUtils.put("imLoginSign", "sig")
        // beginUserLogin, then login, signs the IM session in as the logged-in user with the
        // stored sig, so a call can be placed.
        ImSessionManager.beginUserLogin()
        ImSessionManager.login(loginInfo.userId.toString(), "sig", null)
        val fragment = host(VideoChatFragment())
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // One row, the man 阿杰; 阿美 is the same sex as the logged-in user and is not listed.
        assertNotNull(api.await { list.adapter!!.itemCount.takeIf { it == 1 } })
        // A short idle so the row's views are bound before their texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("阿杰"), texts(list).take(1))
        // The tap on the row's clMenuParent area is what starts the dial.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.clMenuParent).performClick()
        // The dial passes the blacklist check and the call layer prepares the outgoing call; the
        // free package retires the video room it then asks for, so the call is hung up with the
        // answer's message.
        assertNotNull(api.await {
            // The await ends only on an AlertDialog whose texts include the answer's message that
            // the feature is disabled.
            ShadowDialog.getLatestDialog()?.takeIf { it is android.app.AlertDialog && texts(it.window!!.decorView).contains("当前版本已停用该功能") }
        })
    }
}
