/*
 * Base class for data-bound fragments: it inflates a shared wrapper layout, nests the subclass
 * layout inside it, and drives subclass setup hooks from the lifecycle. onAttach captures the
 * context and tag, and onCreateView builds both bindings. onViewCreated creates the loading
 * dialog, then calls init, initView, initListener, initData and initViewModel in that order, and
 * onResume runs lazyInit once per view. A fragment whose class name FreePackageFeaturePolicy
 * disables gets its view hidden and skips every hook. onDestroyView clears the binding and the
 * lazy flag, so a recreated view runs lazyInit again.
 */
package com.fentavik.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.fentavik.common.R
import com.fentavik.common.databinding.BaseFragmentLayoutBinding
import com.fentavik.common.support.FreePackageFeaturePolicy
import com.fentavik.common.utils.loge
import com.fentavik.common.utils.ToastUtil
import com.fentavik.common.widget.LoadingDialog

private const val TAG = "BaseFragment"

abstract class BaseFragment<T: ViewDataBinding> : Fragment() {
    /**
     * Set in onAttach to the runtime subclass's simple name, so log lines name the concrete
     * fragment; inside this class it shadows the file-level TAG.
     */
    var TAG = ""

    lateinit var mContext: Context

    /**
     * Guards lazyInit and is reset in onDestroyView, so each new view gets one lazyInit call.
     */
    private var isLoaded = false

    private lateinit var mBaseContainBinding: BaseFragmentLayoutBinding

    private lateinit var mLoadingDialog: LoadingDialog

    var pageIndex = 1

    var mBinding:T? = null
        set(value) {
            field = value
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var layoutId = 0
        mBaseContainBinding = DataBindingUtil.inflate(inflater, R.layout.base_fragment_layout, container, false)
        layoutId = getLayoutId()
        // The subclass layout is inflated without attaching and then added under baseContainer,
        // and the wrapper root is what the fragment returns as its view.
        mBinding = DataBindingUtil.inflate<T>(inflater, layoutId, container, false)

        mBaseContainBinding.baseContainer.addView(mBinding?.root)


        return mBaseContainBinding.root
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarDarkFont(true)
            .init()
    }

    open fun initImmersionBar(isDarkFont: Boolean) {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarDarkFont(isDarkFont)
            .init()
    }

    open fun initImmersionBar(isDarkFont: Boolean, scrollLayout: Boolean) {
        ImmersionBar.with(this)
            .keyboardEnable(scrollLayout)
            .statusBarDarkFont(isDarkFont)
            .init()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        TAG = javaClass.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built before the disabled check, so the dialog exists even for hidden fragments; because
        // the field is lateinit, calling showLoading before onViewCreated throws.
        mLoadingDialog = LoadingDialog(view.context, false, "加载中")

        if (FreePackageFeaturePolicy.isDisabledFragment(javaClass.name)) {
            view.visibility = View.GONE
            return
        }

        init()
        initView()
        initListener()
        initData()
        initViewModel()
    }


    override fun onDestroy() {
        super.onDestroy()
        if (::mLoadingDialog.isInitialized) {
            dismissLoading()
        }
        mBinding?.unbind()
    }

    override fun onResume() {
        super.onResume()
        if (FreePackageFeaturePolicy.isDisabledFragment(javaClass.name)) {
            view?.visibility = View.GONE
            return
        }
        // A fragment that is hidden when resumed skips lazyInit in that call; it runs only on an
        // onResume where isHidden is false.
        if (!isLoaded && !isHidden) {
            // 只会加载一次
            lazyInit()
            loge(TAG, "lazyInit:!!!!!!!")
            isLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
        mBinding?.unbind()
        // From here on mBinding is null, so subclass code that runs after the view is gone must
        // use safe calls.
        mBinding = null
    }

    abstract fun getLayoutId(): Int

    abstract fun init()
    open fun initView(){
    }

    open fun lazyInit(){
    }

    open fun initListener(){
    }
    open fun initData(){
    }

    open fun initViewModel(){
    }

    private fun showLoading(content: String) {
        mLoadingDialog.showDialog(mContext, false, content)
    }

    private fun dismissLoading() {
        mLoadingDialog.dismissDialog()
    }

    fun showLoading(isShow: Boolean, content: String = "加载中") {
        if (isShow) {
            showLoading(content)
        } else {
            dismissLoading()
        }
    }


    fun showToast(msg : String?){
        // A null message is shown as the text "null".
        ToastUtil.show(msg.toString())
    }

    open fun click(view: View) = Unit
}
