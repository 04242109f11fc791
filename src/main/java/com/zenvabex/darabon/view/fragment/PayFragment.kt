/*
 * Inflates the pay screen and wires its back and done buttons, both of which only hand control to
 * the host activity's back handling.
 */
package com.zenvabex.darabon.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvabex.darabon.R
import com.zenvabex.darabon.view.base.BaseFragment

class PayFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_pay, container, false)
        initViews(view)
        return view
    }

    private fun initViews(v: View) {
        val back=v.findViewById<TextView>(R.id.backButton)
        val done=v.findViewById<TextView>(R.id.doneButton)
        // The activity?. call makes a click that arrives after the fragment is detached do
        // nothing.
        back.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                activity?.onBackPressed()
            }

        })
        // Done behaves exactly like back: nothing is submitted from this screen.
        done.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                activity?.onBackPressed()
            }

        })
    }
}
