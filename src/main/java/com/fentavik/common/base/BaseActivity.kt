/*
 * Gives data-binding activities a shared lifecycle. onCreate registers the activity with the page
 * manager, builds the loading dialog and binding, and then runs the subclass hooks in a fixed
 * order. It stops early if the activity is disabled or has started finishing. Each resume repeats
 * the disabled check, notifies the page, call and force-update helpers, and redirects to teen
 * settings when teen mode blocks this page. Touch dispatch hides the keyboard when a press lands
 * outside the focused EditText, and getResources pins the font scale to 1.0.
 */
package com.fentavik.common.base

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.fentavik.common.call.CallBusinessResumeBridge
import com.fentavik.common.call.CallSecureWindowController
import com.fentavik.common.helper.xxySecretary.CustomXxySecretaryMessage
import com.fentavik.common.navigation.PageNavigation
import com.fentavik.common.support.Constants
import com.fentavik.common.support.FreePackageFeaturePolicy
import com.fentavik.common.utils.ActivityPageManager
import com.fentavik.common.utils.ClickUtil
import com.fentavik.common.utils.ToastUtil
import com.fentavik.common.utils.resumePendingForceUpdate
import com.fentavik.common.widget.LoadingDialog

abstract class BaseActivity<T : ViewDataBinding?> : AppCompatActivity() {
    lateinit var inputMethodManager: InputMethodManager
    var mBinding: T? = null
    lateinit var mContext: Context
    /**
     * Created in onCreate, so calling showLoading or dismissLoading before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLoadingDialog: LoadingDialog

    var TAG: String = ""
    var pageIndex: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before anything else and removed again in onDestroy, so the manager tracks an
        // activity even when it finishes straight away as disabled.
        ActivityPageManager.getInstance().addActivity(this)
        CallSecureWindowController.applyIfNeeded(this)
        mLoadingDialog = LoadingDialog(this, false, "加载中")
        mContext = this
        this.TAG = this.javaClass.simpleName
        // The layout is inflated before the disabled-activity check, so a disabled page still sets
        // its content view before it finishes.
        mBinding = DataBindingUtil.setContentView<T>(this, getLayoutId())
        inputMethodManager = mContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (FreePackageFeaturePolicy.isDisabledActivity(javaClass.name)) {
            finish()
            return
        }

        // The hooks run in the order init, initView, initListener, initData, initViewModel. If any
        // hook calls finish(), isFinishing becomes true and the remaining hooks are skipped.
        init()
        if (isFinishing) return
        initView()
        if (isFinishing) return
        initListener()
        if (isFinishing) return
        initData()
        if (isFinishing) return
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Checked again on every resume, so a page that becomes disabled after creation closes the
        // next time it returns to the foreground.
        if (FreePackageFeaturePolicy.isDisabledActivity(javaClass.name)) {
            finish()
            return
        }
        ActivityPageManager.getInstance().onActivityResumed(this)
        CallSecureWindowController.applyIfNeeded(this)
        CallBusinessResumeBridge.dispatch(this)
        // In teen mode, a page stays open only if it overrides allowInTeenMode to return true or
        // its class name contains ".login.ui.". For example, a class in a login.ui package stays
        // open, while any other page opens TeensSettingActivity and finishes.
        if (Constants.isTeenOn() && !allowInTeenMode()) {
            if (!javaClass.name.contains(".login.ui.")) {
                ARouter.getInstance().build("/mine/TeensSettingActivity")
                    .navigation()
                finish()
            }
        }

        resumePendingForceUpdate(this)
    }

    override fun onPause() {
        // The manager is told about the pause before super.onPause runs, which is the reverse of
        // the order used in onResume.
        ActivityPageManager.getInstance().onActivityPaused(this)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityPageManager.getInstance().removeActivity(this)
        // Dismissing the dialog here keeps it from staying up after the activity is gone. The
        // binding is unbound afterwards.
        dismissLoading()
        mBinding?.unbind()
    }

    protected fun navigateWithoutTransition(
        path: String,
        flags: Int = 0x24000000,
        isFinish: Boolean = false,
        clearPrevious: Boolean = false,
        onArrived: (() -> Unit)? = null
    ) {
        val postcard: Postcard = ARouter.getInstance().build(path)
        // A flags value of 0 adds no flags, so the postcard keeps whatever launch flags ARouter
        // uses by default.
        if (flags != 0) {
            postcard.withFlags(flags)
        }
        PageNavigation.navigate(
            this,
            postcard,
            isFinish,
            clearPrevious,
            true,
            onArrived
        )
    }

    /**
     * 子类必须重写 告知baseactivity布局Id
     *
     * @return 布局Id
     */
    abstract fun getLayoutId(): Int

    /**
     * 界面初始化(最先执行)
     */
    abstract fun init()

    /**
     * view初始化  findviewbyid   setAdapter等
     */
    open fun initView() {}

    /**
     * view监听  setOnclick  addlistener...
     */
    open fun initListener() {}

    /**
     * 初始化数据
     */
    open fun initData() {}

    /**
     * 关联ViewModel，注册事件，比如startActivity等
     */
    open fun initViewModel() {}

    /**
     * 获取view 点击
     */
    open fun click(view: View) {}

    /**
     * 显示加载进度条
     */
    fun showLoading(isShow: Boolean, content: String = "加载中") {
        if (isShow) {
            showLoading(content)
        } else {
            dismissLoading()
        }
    }

    /**
     * 显示加载进度条
     * @param content 显示内容
     */
    fun showLoading(content: String) {
        mLoadingDialog.showDialog(this, false, content)
    }

    /**
     * 隐藏加载进度条
     */
    fun dismissLoading() {
        mLoadingDialog.dismissDialog()
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    open fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).init()
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    open fun initImmersionBar(isDarkFont: Boolean) {
        //设置共同沉浸式样式
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(isDarkFont).init()
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     *
     * @param scrollLayout true为使用键盘弹出自动修改底部layout布局 false为键盘不影响布局(布局占满)
     */
    open fun initImmersionBar(isDarkFont: Boolean, scrollLayout: Boolean) {
        //设置共同沉浸式样式
        ImmersionBar.with(this).keyboardEnable(scrollLayout).statusBarDarkFont(isDarkFont)
            .init()
    }

    /**
     * 需要进行检测是否需要手动隐藏软键盘的页面重写此方法，具体逻辑在dispatchTouchEvent()方法中
     * 如果返回true,表示会自动隐藏/显示软件盘
     */
    open fun needHideSoftInput(): Boolean {
        // Returning false sends every touch straight to the default dispatch, with no keyboard
        // handling.
        return true
    }

    fun showToast(msg: String?) {
        // A null message is shown as the text "null", because toString on a null String? returns
        // that string.
        ToastUtil.show(msg.toString())
    }

    open fun showCompleteTaskDialog(activity: Activity, message: CustomXxySecretaryMessage, canDrawOverlays: Boolean) {

    }

    override fun finish() {
        super.finish()
        // Runs on every finish, including the ones triggered by the disabled check and the
        // teen-mode redirect.
        hideSoftKeyBoard()
    }

    /**
     * 动态隐藏软键盘
     */
    open fun hideSoftKeyBoard() {
        val localView = currentFocus
        if (localView != null) {
            inputMethodManager.hideSoftInputFromWindow(localView.windowToken, 0)
        }
    }

    /**
     * 显示软键盘
     */
    open fun showSoftKeyBoard() {
        if (currentFocus != null) inputMethodManager.showSoftInput(currentFocus, 0)
    }

    /**
     * 分发点击事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (needHideSoftInput()) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                val v = currentFocus
                // For any other action, the event goes to the window first and falls back to
                // onTouchEvent, the same order the default dispatch uses.
                if (isShouldHideInput(v, ev)) {
                    // The non-null assertion holds because isShouldHideInput returns true only for
                    // a non-null EditText.
                    inputMethodManager.hideSoftInputFromWindow(v!!.windowToken, 0)
                }
                return super.dispatchTouchEvent(ev)
            }
            return if (window.superDispatchTouchEvent(ev)) {
                true
            } else onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 隐藏软键盘的判断逻辑
     */
    open fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // The bounds are strict and come from the window location. For example, an EditText at
        // left 100 with width 200 gives a right edge of 300, so a press at x=300 counts as outside
        // and hides the keyboard. Focus on any view that is not an EditText never hides it.
        if ((v != null) && (v is EditText)) {
            val leftTop = intArrayOf(0, 0) //获取输入框当前的location位置
            val view = v
            view.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + view.height
            val right = left + view.width
            return !((event.x > left && event.x < right
                    && event.y > top && event.y < bottom))
        }
        return false
    }

    /**
     * 是否可点击
     */
    protected open fun canClick(): Boolean {
        return ClickUtil.canClick()
    }

    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        val configuration = resources.configuration
        // Every call resets fontScale to 1.0 and pushes the change into the shared configuration,
        // so the system font-size setting has no effect on this activity's text.
        configuration.fontScale = 1.0f
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    /**
     * The default blocks this page in teen mode, and subclasses opt in by returning true.
     */
    open fun allowInTeenMode() = false

}
