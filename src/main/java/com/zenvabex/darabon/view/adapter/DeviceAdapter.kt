/*
 * Lists saved devices in a RecyclerView, one row per device showing its name and first phone
 * number. setDeviceList supplies the list and redraws every row. A select listener set through
 * setItemSelectListener receives taps on a row's background. The row's edit icon instead opens
 * RegisterActivity in edit mode, passing the device's name, serial and both SIM numbers as extras.
 */
package com.zenvabex.darabon.view.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.Device
import com.zenvabex.darabon.view.activity.register.RegisterActivity
import com.zenvabex.darabon.view.callback.OnDeviceSelectListener

class DeviceAdapter : RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until a list is set.
     */
    private var deviceList: List<Device> = arrayListOf()
    private var onDeviceSelectListener: OnDeviceSelectListener? = null

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, type: Int): DeviceViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false)
        return DeviceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(@NonNull holder: DeviceViewHolder, position: Int) {
        val device = deviceList[position]
        // A device named Gate whose first number is 123 shows as "Gate - 123".
        holder.deviceName.text = device.deviceName + " - " + device.phoneNumber1
        holder.background.setOnClickListener {
            // Taps made before a listener is set do nothing.
            onDeviceSelectListener?.onClick(device)
        }
        holder.editButton.setOnClickListener {
            val ctx = holder.editButton.context
            val intent = Intent(ctx, RegisterActivity::class.java)
            intent.putExtra("edit_mode", true)
            intent.putExtra("device_name", device.deviceName)
            intent.putExtra("device_serial", device.deviceSerial)
            intent.putExtra("sim1", device.phoneNumber1)
            intent.putExtra("sim2", device.phoneNumber2)
            ctx.startActivity(intent)
        }
    }

    fun setDeviceList(devices: List<Device>) {
        // Keeps the given list object itself and redraws all rows, with no per-item change
        // animation.
        this.deviceList = devices
        notifyDataSetChanged()
    }

    fun setItemSelectListener(onDeviceSelectListener: OnDeviceSelectListener) {
        this.onDeviceSelectListener = onDeviceSelectListener
    }

    inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val background: LinearLayout = itemView.findViewById(R.id.background)
        val deviceName: TextView = itemView.findViewById(R.id.deviceName)
        val editButton: ImageView = itemView.findViewById(R.id.editButton)
    }
}
