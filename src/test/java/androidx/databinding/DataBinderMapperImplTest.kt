/*
 * Robolectric tests of the data binding mappers. One inflates a home binding and a login binding
 * with an included toolbar. The other checks that a root tagged for another layout is refused.
 */
package androidx.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.fentavik.home.databinding.DialogFirstRewardBinding
import com.fentavik.login.databinding.ActivityLoginSmsBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBinderMapperImplTest {
    private val context = RuntimeEnvironment.getApplication()
    private val inflater = LayoutInflater.from(context)

    @Test
    fun givenAndGeneratedBindingsInflateThroughTheMappers() {
        // The given home binding, found through the home mapper that the app's mapper pulls in.
        val reward = DialogFirstRewardBinding.inflate(inflater)
        reward.tvReward.text = "+10"
        // getBinding on the root returns the same instance, so the binding is registered on its
        // inflated view.
        assertSame(reward, DataBindingUtil.getBinding(reward.root))
        // A generated login binding with the common toolbar included as its own binding.
        val sms = DataBindingUtil.inflate<ActivityLoginSmsBinding>(inflater, com.fentavik.login.R.layout.activity_login_sms, null, false)
        assertEquals(com.fentavik.login.R.id.toolbarLayout, sms.toolbarLayout.root.id)
        // The toolbar's inner view sits directly under the included root, so the include kept a
        // binding of its own.
        assertSame(sms.toolbarLayout.clToolbar.parent, sms.toolbarLayout.root)
    }

    @Test
    fun aRootWhoseTagNamesAnotherLayoutIsRefused() {
        // The tag names fragment_home, while the requested layout is dialog_first_reward, so the
        // mapper must throw.
        val view = FrameLayout(context).apply { tag = "layout/fragment_home_0" }
        val e = assertThrows(IllegalArgumentException::class.java) {
            com.fentavik.home.DataBinderMapperImpl().getDataBinder(null, view, com.fentavik.home.R.layout.dialog_first_reward)
        }
        assertEquals("The tag for dialog_first_reward is invalid. Received: layout/fragment_home_0", e.message)
    }
}
