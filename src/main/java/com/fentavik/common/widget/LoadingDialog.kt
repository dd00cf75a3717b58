/*
 * Shows a modal loading dialog whose icon spins continuously beneath a message. The constructor
 * inflates the layout, binds the image and text views, and builds an endless two-second linear
 * rotation around the icon's centre, which show() starts each time the dialog appears. showDialog
 * and dismissDialog manage a second LoadingDialog held in loadingDialog, which is created on first
 * use and reused afterwards.
 */
package com.fentavik.common.widget

import android.app.Activity
import android.content.Context
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.fentavik.common.R
import com.fentavik.common.call.CallSecureDialog

class LoadingDialog(context: Context, canNotCancel: Boolean, content: String) :
    CallSecureDialog(context, R.style.LoadingDialog) {
    /**
     * Created once by showDialog and then kept, so later calls only update it; it keeps the
     * context passed on the first call.
     */
    private var loadingDialog: LoadingDialog? = null
    private lateinit var imageView: ImageView
    private lateinit var message: TextView
    private lateinit var animation: Animation
    fun showDialog(
        context: Context,
        isCancel: Boolean,
        content: String
    ) {
        //判断当前Activity是否结束
        if (context is Activity && context.isFinishing()) {
            return
        }
        if (loadingDialog == null)
            loadingDialog = LoadingDialog(context, isCancel, content)
        loadingDialog?.show()
        // The cancelable flag and text are applied on every call, so a reused dialog shows the
        // latest arguments rather than those it was built with.
        loadingDialog?.run { setCancelable(isCancel); message.text = content }
    }

    fun dismissDialog() {
        loadingDialog?.dismiss()
    }

    override fun show() {
        super.show()
        // The check keeps show() from throwing if imageView has not been assigned yet.
        if (::imageView.isInitialized) {
            imageView.startAnimation(animation)
        }
    }

    init {
        setContentView(R.layout.layout_loading_view)
        imageView = findViewById(R.id.iv_image)
        message = findViewById(R.id.message)
        message.text = content
        //创建旋转动画
        animation =
            RotateAnimation(
                0f,
                360f,  //整个圆
                Animation.RELATIVE_TO_SELF,  //圆心x坐标相对于自身
                0.5f,  //圆心x坐标为本身宽度50%
                Animation.RELATIVE_TO_SELF,  //圆心y坐标相对于自身
                0.5f //圆心y坐标为本身高度50%
            )
        animation?.setInterpolator(LinearInterpolator()) //设置匀速旋转
        animation?.setDuration(2000)
        animation?.setRepeatCount(Animation.INFINITE) //设置循环
        animation?.setFillAfter(true) //动画结束后保持最后的状态
    }
}
