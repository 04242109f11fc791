/*
 * Runs a scheduled SMS send as a WorkManager background job and logs the outcome. doWork reads the
 * phone number, message, action and partition number from the job's input data and passes them to
 * sendSms. sendSms hands SmsUtil a listener whose onSent and onFailure callbacks each insert a
 * DaraLog through the Koin-injected view model.
 */
package com.zenvabex.darabon.work_manager

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.util.SmsUtil
import com.zenvabex.darabon.view.callback.SmsListener
import com.zenvabex.darabon.viewmodel.DaraLogViewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class SmsWorker(
    context: Context,
    workerParameters: WorkerParameters
) : Worker(
    context,
    workerParameters
), KoinComponent {
    /**
     * Key for the result text in the output Data.
     */
    private val WORK_RESULT = "work_result"
    /**
     * Resolved through Koin on first access, which happens inside the send callbacks.
     */
    val daraLogViewModel: DaraLogViewModel by inject()

    override fun doWork(): ListenableWorker.Result {
        val phoneNumber = inputData.getString("phone_number")
        val message = inputData.getString("message")
        val action = inputData.getString("action")
        val partitionNumber = inputData.getString("partition_number")

        sendSms(phoneNumber, message, action, partitionNumber)
        val outputData = Data.Builder()
            .putString(WORK_RESULT, "Jobs Finished")
            .build()
        // Success is returned whatever the send outcome, so that outcome is visible only in the
        // log entries.
        return ListenableWorker.Result.success(outputData)
    }

    fun sendSms(
        phoneNumber: String?,
        message: String?,
        action: String?,
        partitionNumber: String?
    ) {
        // Null inputs are sent as empty strings.
        SmsUtil.sendSmsWithoutPermissionCheck(applicationContext, phoneNumber ?: "", message ?: "",
            object : SmsListener {
                override fun onSent() {
                    super.onSent()
                    // The entry holds the current time in milliseconds as text, the fixed
                    // "partition" label, and the sent string resource.
                    daraLogViewModel.insert(
                        DaraLog(
                            System.currentTimeMillis().toString(),
                            action ?: "",
                            "partition",
                            partitionNumber ?: "",
                            phoneNumber ?: "",
                            R.string.scheduled_sms_sent
                        )
                    )
                }

                // Builds the same entry as onSent but with the not-sent resource; the failure text
                // is not stored.
                override fun onFailure(message: String) {
                    super.onFailure(message)
                    daraLogViewModel.insert(
                        DaraLog(
                            System.currentTimeMillis().toString(),
                            action ?: "",
                            "partition",
                            partitionNumber ?: "",
                            phoneNumber ?: "",
                            R.string.scheduled_sms_not_sent
                        )
                    )
                }
            })
    }
}
