/*
 * Callback that receives the Device entity the user picked.
 */
package com.zenvabex.darabon.view.callback

import com.zenvabex.darabon.data.db.entity.Device

interface OnDeviceSelectListener {
    fun onClick(device: Device)
}
