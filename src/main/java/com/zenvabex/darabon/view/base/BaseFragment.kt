package com.zenvabex.darabon.view.base

import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments; progress is the host activity's.
 */
open class BaseFragment : Fragment() {

    /**
     * Hides the host's progress indicator; does nothing outside a BaseActivity.
     */
    fun hideProgress() {
        (activity as? BaseActivity)?.hideProgress()
    }
}
