package com.alsania.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.drameren.ui.R

/**
 * Bottom dialog whose content is a view binding: the subclass inflates its binding, then
 * initViews and initData set it up. The window takes the given width and height (-1 matches the
 * screen, -2 wraps the content).
 */
abstract class BaseBindingDialog<B : ViewBinding>(
    context: Context,
    private val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    private val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
) : Dialog(context, R.style.dialog_transparent) {

    lateinit var binding: B
        private set

    abstract fun inflateBinding(inflater: LayoutInflater): B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding(LayoutInflater.from(context))
        setContentView(binding.root)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(width, height)
        }
        initViews()
        initData()
    }

    open fun initViews() {}

    open fun initData() {}
}
