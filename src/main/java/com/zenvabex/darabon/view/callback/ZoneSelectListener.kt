package com.zenvabex.darabon.view.callback

/**
 * Callback that receives the number of the zone the user chose.
 */
interface ZoneSelectListener {
    fun onZoneSelected(zoneNumber: Int)
}
