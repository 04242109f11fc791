/*
 * Shows the password settings screen. Its back and done buttons both call the activity's
 * onBackPressed, so nothing on this screen is saved by either button.
 */
package com.zenvabex.darabon.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvabex.darabon.R
import com.zenvabex.darabon.view.base.BaseFragment

class PasswordSettingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_password, container, false)
        initViews(layout)
        return layout
    }
    private fun initViews(layout: View) {
        val backButton: TextView = layout.findViewById(R.id.backButton)
        val doneButton: TextView = layout.findViewById(R.id.doneButton)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Once the fragment is detached, activity is null and the safe call does nothing.
                activity?.onBackPressed()

            }
        })
        doneButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Done behaves exactly like back and simply leaves the screen.
                activity?.onBackPressed()

            }
        })
    }

}
