/*
 * Lets the user pick a language, a font size and an alert mode, and shows the selected device's
 * charge. onCreateView reads the stored font and language indices into both a working field and a
 * snapshot field, then initViews binds the views and listeners. The two dialogs change only the
 * working fields and button labels. The done button compares them with the snapshots, stores
 * whatever differs and restarts from SplashActivity when anything changed. The alert switch works
 * differently: it writes to SettingRepository on every toggle, without waiting for done.
 */
package com.zenvabex.darabon.view.fragment

import ali.khaleghi.batman.util.Toaster
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.repository.DeviceRepository
import com.zenvabex.darabon.data.repository.SettingRepository
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.model.ListItem
import com.zenvabex.darabon.view.activity.splash.SplashActivity
import com.zenvabex.darabon.view.base.BaseFragment
import com.zenvabex.darabon.view.callback.OnListItemDialogItemSelected
import com.zenvabex.darabon.view.dialog.ListItemDialog
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class DisplaySettingFragment : BaseFragment() {

    private lateinit var languageButton: TextView
    private lateinit var fontSizeButton: TextView
    private lateinit var alarmType: SwitchCompat
    private lateinit var deviceChargeText: TextView
    private lateinit var deviceChargeButton: TextView
    /**
     * Working choices, changed by the dialogs and written to SettingRepository only when done is
     * pressed.
     */
    private var selectedLanguagePosition: Int = 0
    private var selectedFontSizePosition: Int = 0
    /**
     * Values read at creation; done compares the working choices against them to tell whether a
     * restart is needed.
     */
    private var lastFontIndex: Int = 0
    private var lastLanguageIndex: Int = 0

    private val settingRepository: SettingRepository by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_display_setting, container, false)

        // Both indices are read here, before initViews, because initViews uses them to index the
        // label lists.
        selectedFontSizePosition = settingRepository.getFontIndex()
        lastFontIndex = selectedFontSizePosition

        selectedLanguagePosition = settingRepository.getLanguageIndex()
        lastLanguageIndex = selectedLanguagePosition

        initViews(view)

        return view
    }

    private fun initViews(layout: View){
        val backButton: TextView = layout.findViewById(R.id.backButton)
        val doneButton: TextView = layout.findViewById(R.id.doneButton)
        languageButton = layout.findViewById(R.id.languageButton)
        fontSizeButton = layout.findViewById(R.id.fontSizeButton)
        alarmType = layout.findViewById(R.id.alarmType)
        deviceChargeText = layout.findViewById(R.id.deviceChargeText)
        deviceChargeButton = layout.findViewById(R.id.deviceChargeButton)

        // Leaving by back discards any dialog choices, since only the alert switch has been saved
        // so far.
        backButton.setOnClickListener {
            activity?.onBackPressed()
        }

        doneButton.setOnClickListener {
            var needRestart = false

            // Example: with stored index 2 and the user picking 4, index 4 is saved, the scale
            // becomes 1.4f and a restart follows.
            if (lastFontIndex != selectedFontSizePosition){
                needRestart = true
                settingRepository.setFontIndex(selectedFontSizePosition)
                // The scale is 1 plus 0.1 per step, so the labels 14 to 24 map to 1.0f to 1.5f. An
                // index outside 0..5 saves the index but leaves the scale as it was.
                when (selectedFontSizePosition) {
                    0 -> settingRepository.setFontScale(1f)
                    1 -> settingRepository.setFontScale(1.1f)
                    2 -> settingRepository.setFontScale(1.2f)
                    3 -> settingRepository.setFontScale(1.3f)
                    4 -> settingRepository.setFontScale(1.4f)
                    5 -> settingRepository.setFontScale(1.5f)
                }
            }

            if (lastLanguageIndex != selectedLanguagePosition){
                needRestart = true
                settingRepository.setLanguageIndex(selectedLanguagePosition)
                // Index 0 sets left-to-right and 1 sets right-to-left, matching the English,
                // Persian order of languageList.
                when (selectedLanguagePosition) {
                    0 -> settingRepository.setRtl(false)
                    1 -> settingRepository.setRtl(true)
                }
            }

            if (needRestart){
                val intent = Intent(context, SplashActivity::class.java)
                // Clearing the task drops this screen and everything under it, so the app is
                // rebuilt from SplashActivity with the new scale and direction.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity!!.startActivity(intent)
            } else activity?.onBackPressed()
        }

        val languageList: ArrayList<ListItem> = ArrayList()
        languageList.add(ListItem(getString(R.string.english), true, 1))
        languageList.add(ListItem(getString(R.string.persian), true, 2))

        // The stored language index must be 0 or 1, or this lookup throws.
        languageButton.text = languageList[selectedLanguagePosition].title
        languageButton.setOnClickListener {
            showLanguageDialog(languageList)
        }

        val fontSizeList: ArrayList<ListItem> = ArrayList()
        fontSizeList.add(ListItem("14", true, 1))
        fontSizeList.add(ListItem("16", true, 2))
        fontSizeList.add(ListItem("18", true, 3))
        fontSizeList.add(ListItem("20", true, 4))
        fontSizeList.add(ListItem("22", true, 5))
        fontSizeList.add(ListItem("24", true, 6))

        // The position in this list is stored, not the label text, so reordering the entries
        // changes what saved indices mean.
        fontSizeButton.text = fontSizeList[selectedFontSizePosition].title
        fontSizeButton.setOnClickListener {
            showFontSizeDialog(fontSizeList)
        }

        // The switch state is set before the listener is attached, so this initial value does not
        // write back to the repository.
        alarmType.isChecked = settingRepository.isAudioAlert()
        if (settingRepository.isAudioAlert()) alarmType.text = getString(R.string.audio_alert)
        else alarmType.text = getString(R.string.match_phone_settings)
        alarmType.setOnCheckedChangeListener { compoundButton, isChecked ->
            settingRepository.setAudioAlert(isChecked)
            if (isChecked) compoundButton.text = getString(R.string.audio_alert)
            else compoundButton.text = getString(R.string.match_phone_settings)
        }

        // The selected device's charge, as SmsParser stores it; -1 (none yet) shows "unavailable".
        // Zero is shown as an amount, and the stored value is multiplied by ten as in ChargeDialog.
        val deviceCharge = get<DeviceRepository>().getDevice(SPHelper.get(context, "selectedDeviceID", "") as String)?.deviceCharge ?: -1
        if (deviceCharge < 0) deviceChargeText.text = getString(R.string.unavailable)
        else deviceChargeText.text = getString(R.string.rial, (deviceCharge * 10).toString())

        deviceChargeButton.setOnClickListener {
            Toaster.show(context, "UPDATE CHARGE")
        }

    }

    /**
     * Opens the language picker at the current working choice; with no context attached it does
     * nothing.
     */
    private fun showLanguageDialog(list: ArrayList<ListItem>){
        if (context == null) return

        ListItemDialog(
            context!!,
            list,
            selectedLanguagePosition,
            object: OnListItemDialogItemSelected {
                override fun itemSelected(position: Int, dialog: ListItemDialog) {
                    // Only the working field changes here; the done button decides whether to
                    // persist it.
                    selectedLanguagePosition = position
                    languageButton.text = list[position].title

                    dialog.dismiss()
                }
            }
        ).show()
    }

    /**
     * Follows the same flow as showLanguageDialog, for the font size list and
     * selectedFontSizePosition.
     */
    private fun showFontSizeDialog(list: ArrayList<ListItem>){
        if (context == null) return

        ListItemDialog(
            context!!,
            list,
            selectedFontSizePosition,
            object: OnListItemDialogItemSelected {
                override fun itemSelected(position: Int, dialog: ListItemDialog) {
                    selectedFontSizePosition = position
                    fontSizeButton.text = list[position].title

                    dialog.dismiss()
                }
            }
        ).show()
    }

}
