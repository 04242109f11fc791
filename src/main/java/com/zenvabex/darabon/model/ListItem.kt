/*
 * Data holder for one list entry: its title, whether it is selected, and an integer id.
 */
package com.zenvabex.darabon.model

data class ListItem(
    var title: String,
    var isSelected: Boolean,
    var itemID: Int
)
