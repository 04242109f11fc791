/*
 * Data holder that pairs a title and detail text with the View they describe.
 */
package com.zenvabex.darabon.model

import android.view.View

data class ShowCaseModel(
    var title: String,
    var detail : String,
    var target: View
)
