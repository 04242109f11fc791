/*
 * Decodes hex status and reply messages that a registered alarm panel sends by SMS, and writes
 * what they report into the app's device, partition, zone, pgm, trouble and log stores. parseInput
 * is the only entry point: it rate-limits calls, matches the sender to a stored device, normalizes
 * the text and passes it to parsePayload. parsePayload reads a family character and command
 * digits, then dispatches to the section decoders and reply handlers further down. The singleton
 * keeps three pieces of state between calls: the debounce flag, the timestamp from the latest
 * message that carried one, and the alarm list that partition and trouble parsing fill before
 * AlarmHelper shows it. Results reach the user through toasts, notifications, EventBus events and
 * log rows.
 */
package com.zenvabex.darabon.receiver

import ali.khaleghi.batman.util.AlarmHelper
import ali.khaleghi.batman.util.Logger.loge
import ali.khaleghi.batman.util.NotifHelper
import ali.khaleghi.batman.util.Toaster
import android.content.Context
import android.os.Handler
import androidx.lifecycle.Observer
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.data.db.entity.Partition
import com.zenvabex.darabon.data.db.entity.Pgm
import com.zenvabex.darabon.data.db.entity.Trouble
import com.zenvabex.darabon.data.db.entity.Zone
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.eventbus.ChargeRefreshEvent
import com.zenvabex.darabon.eventbus.ErrorEvent
import com.zenvabex.darabon.eventbus.LockEvent
import com.zenvabex.darabon.eventbus.SmsReceiveEvent
import com.zenvabex.darabon.eventbus.SyncEvent
import com.zenvabex.darabon.model.Alarm
import com.zenvabex.darabon.util.LocaleUtil
import com.zenvabex.darabon.viewmodel.DaraLogViewModel
import com.zenvabex.darabon.viewmodel.DeviceViewModel
import com.zenvabex.darabon.viewmodel.LabelViewModel
import com.zenvabex.darabon.viewmodel.PartitionViewModel
import com.zenvabex.darabon.viewmodel.PgmViewModel
import com.zenvabex.darabon.viewmodel.TroubleViewModel
import com.zenvabex.darabon.viewmodel.ZoneViewModel
import org.greenrobot.eventbus.EventBus
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.math.BigInteger
import java.util.Calendar
import java.util.Locale

/**
 * A singleton Koin component, so inject resolves each view model lazily on first access, and every
 * later message shares that same instance.
 */
object SmsParser : KoinComponent {
    /**
     * Epoch milliseconds set by getInputDate. logEvent stamps every log row with this value. A
     * payload too short to carry a date reuses the time of the last message that had one, and rows
     * written before any dated message get 0.
     */
    private var inputDate = 0L
    /**
     * Debounce gate. parseInput clears it at the start and a delayed Handler callback sets it
     * back, so any call made while it is false returns at once.
     */
    internal var parserEnabled = true
    private val deviceViewModel by inject<DeviceViewModel>()
    internal val zoneViewModel by inject<ZoneViewModel>()
    private val troubleViewModel by inject<TroubleViewModel>()
    internal val partitionViewModel by inject<PartitionViewModel>()
    private val pgmViewModel by inject<PgmViewModel>()
    private val labelViewModel by inject<LabelViewModel>()
    private val daraLogViewModel by inject<DaraLogViewModel>()

    /**
     * Alarms queued while one message is decoded. parsePartitions appends to it; the callers clear
     * it before a partition pass and pass it to AlarmHelper.showAlarm only when it is non-empty
     * afterwards. It is not cleared after showing, so its entries stay until the next clear.
     */
    private val alarmList = ArrayList<Alarm>()

    /**
     * Handles one received SMS. The debounce slot is taken before the length check, so a call with
     * the default empty number still blocks messages for a second. Only the last 10 characters of
     * the sender are kept, with a 0 put in front. An international form, that is a plus sign and
     * country code before a 10-digit national number, therefore matches a device stored in the
     * 0-prefixed national form.
     */
    fun parseInput(context: Context, input: String, inputDeviceNumber: String = "") {
        // The gate is checked and reset before the sender is known, so an SMS from an unregistered
        // number also drops any message that arrives within the next second.
        if (parserEnabled) {
            parserEnabled = false
            // ignore further SMS for one second
            Handler().postDelayed({ parserEnabled = true }, 1000)
        } else
            return;

        if(inputDeviceNumber.length<10)
            return;

        // After the check above, length-10 is at least 0, so this never fails. An input of exactly
        // 10 characters is kept whole.
        val rightPhoneNumber = inputDeviceNumber.substring(inputDeviceNumber.length-10)
        val senderNumber = "0"+rightPhoneNumber

        loge(senderNumber)
        loge("SMS Received")
        var usedWithSms = false
        var phoneNumberToSave = senderNumber

        // A device matches on either of its two stored numbers, and the first match wins. Its
        // phoneNumber1 then becomes the key for every lookup, delete and insert below, so a
        // message from the second number updates the same rows as one from the first.
        for(d in deviceViewModel.getAllDevicesRuntime().toMutableList()){
            if(d.phoneNumber1 == senderNumber || d.phoneNumber2 == senderNumber) {
                // The value stored here is the normalized sender, which may be phoneNumber2 rather
                // than the key used below.
                SPHelper.put(context, "receivedSmsDeviceID", senderNumber)
                usedWithSms = true
                phoneNumberToSave = d.phoneNumber1
                break
            }
        }
        // A message from an unknown sender stops here, before any store is touched or any event is
        // posted.
        if (!usedWithSms) return

        EventBus.getDefault().post(SmsReceiveEvent())
        // Every accepted message resets to 0 the lock end time that event code 3 in parseEvent
        // sets. A later message therefore clears a lock before the lock runs out.
        SPHelper.put(context,"$phoneNumberToSave" + "timerEndTime", 0L)

        //we got the right SMS model and now we can use it in parser
        var payload = input
        //drop 0x and space
        payload = payload.replace("0x", "")
        // With the lowercase step below, text such as "0x21 0x01" becomes "2101". Every later
        // comparison uses lowercase hex pairs like "ff".
        payload = payload.replace(" ", "")
        //to lower case
        payload = payload.toLowerCase()
        // Only out-of-range substrings and bad hex digits are caught and logged. Any other
        // exception, such as the one parseTroubles throws for an odd-length string, goes on to the
        // caller. Changes already written keep their effect: for example, partitions deleted
        // before a short data block ran out stay deleted.
        try {
            parsePayload(context, payload, phoneNumberToSave)
        } catch (e: IndexOutOfBoundsException) {
            loge("malformed input = $payload")
        } catch (e: NumberFormatException) {
            loge("malformed input = $payload")
        }
    }

    /**
     * Reads the normalized payload as hex pairs. Pair 0 is the flag. The command digits, a type
     * pair at [4,6) and a length byte at [6,8) follow, and section data starts at index 8. Offsets
     * count characters, so data byte n sits at 8+2n. An index past the end throws
     * IndexOutOfBoundsException, which parseInput catches.
     */
    private fun parsePayload(context: Context, payload: String, phoneNumberToSave: String) {
        // Taken before the length checks, so a payload of fewer than two characters throws here.
        val flag = payload.substring(0, 2)
        loge("input = $payload")
        loge("flag = $flag")
        //parse date if it exists in input
        if (payload.length > 18) {
            getInputDate(payload.substring(payload.length - 18, payload.length - 8))
            getInputChargeAndSignal(phoneNumberToSave,payload.substring(payload.length - 8))
        }

        // Only the second flag character picks the family, so "01" and "11" both reach the
        // status-report branch. Any other family does nothing beyond the date and charge update
        // above.
        when (flag.substring(1)) {
            "1" -> {
                // The command is the high digit of the pair at [4,6), or its low digit when the
                // high digit is 0. So "02" selects the zone case, while "21" selects case 2 by its
                // high digit alone.
                var cmd = payload.substring(4, 5)
                loge("cmd = $cmd")
                val commandLowDigit = payload.substring(5, 6)
                if (cmd == "0") cmd = commandLowDigit
                when (cmd) {
                    "1" -> {
                        //partition status
                        val responseType = payload.substring(4, 6)
                        loge("responseType = $responseType")
                        val dataLengthS = payload.substring(6, 8)
                        val dataLength = dataLengthS.toInt(16)
                        loge("dataLength = $dataLength")
                        //delete all partitions first
                        partitionViewModel.deleteDevicePartitions(phoneNumberToSave)
                        // Cleared so that only alarms from this report reach showAlarm.
                        alarmList.clear()
                        // dataLength counts bytes and each partition takes three, so part steps 0,
                        // 3, 6 and reads six characters at 8+2*part. For example, length 06 reads
                        // [8,14) for partition 1 and [14,20) for partition 2. A record always
                        // reads six characters, even when the stated length ends inside it.
                        for (part in 0 until dataLength step 3) {
                            loge("part $part = " + payload.substring(((2 * part) + 8), (2 * part) + 8 + 6))
                            parsePartitions(
                                context,
                                payload.substring((2 * part) + 8, (2 * part) + 8 + 6),
                                part,
                                phoneNumberToSave
                            )
                        }
                        logEvent(phoneNumberToSave,R.string.area_status)
                        // parsePartitions queues one entry for each partition whose status byte is
                        // 40 or 70. Any entry adds a second log row and sends the whole list to
                        // AlarmHelper.
                        if (alarmList.size > 0) {
                            logEvent(phoneNumberToSave,R.string.device_is_in_alarm_state)
                            AlarmHelper.showAlarm(context, alarmList)
                        }
                    }
                    "2" -> {
                        //zone status
                        logEvent(phoneNumberToSave,R.string.synced_zones)
                        val dataType = payload.substring(4, 6)
                        loge("dataType = $dataType")
                        val dataLengthS = payload.substring(6, 8)
                        // Parsed as hex, so a length byte of "10" means 16 data bytes, which is 32
                        // zones.
                        val dataLength = dataLengthS.toInt(16)
                        //delete all zones first
                        zoneViewModel.deleteDeviceZones(phoneNumberToSave)
                        // Each data byte carries two zones, one per hex digit. The low digit, the
                        // second character, becomes zone 2*part+1; the high digit becomes zone
                        // 2*part+2. For example, byte "21" at part 0 stores zone 1 as STATUS_OPEN
                        // and zone 2 as STATUS_CLOSE.
                        for (part in 0..dataLength - 1) {
                            loge("part $part = " + payload.substring(((part * 2) + 8), (part * 2) + 8 + 2))
                            parseZone(
                                payload.substring(
                                    (part * 2) + 8 + 1,
                                    ((part * 2) + 8 + 1) + 1
                                ),
                                part * 2,
                                phoneNumberToSave
                            )
                            parseZone(
                                payload.substring((part * 2) + 8, (part * 2) + 8 + 1),
                                (part * 2) + 1, phoneNumberToSave
                            )
                        }
                    }
                    "3" -> {
                        //pgm status
                        logEvent(phoneNumberToSave,R.string.synced_pgms)
                        val dataType = payload.substring(4, 6)
                        loge("dataType = $dataType")
                        val dataLengthS = payload.substring(6, 8)
                        val dataLength = dataLengthS.toInt(16)
                        //delete all device pgms first
                        pgmViewModel.deleteDevicePgms(phoneNumberToSave)
                        // Uses the same digit order as zones. Byte "01" at part 0 stores pgm 1 as
                        // STATUS_ON and pgm 2 as STATUS_OFF.
                        for (part in 0..dataLength - 1) {
                            loge("part $part = " + payload.substring(((part * 2) + 8), (part * 2) + 8 + 2))
                            parsePgm(
                                payload.substring((part * 2) + 8 + 1, ((part * 2) + 8 + 1) + 1),
                                part * 2,
                                phoneNumberToSave
                            )
                            parsePgm(
                                payload.substring((part * 2) + 8, (part * 2) + 8 + 1),
                                (part * 2) + 1,
                                phoneNumberToSave
                            )
                        }
                    }
                    "4" -> {
                        //error report
                        val responseType = payload.substring(4, 6)
                        loge("responseType = $responseType")

                        val dataLengthS = payload.substring(6, 8)
                        val dataLength = dataLengthS.toInt(16)
                        loge("dataLength = $dataLength")

                        logEvent(phoneNumberToSave,R.string.receive_errors_report)

                        // get device and update its trouble status
                        val d = deviceViewModel.findDeviceByID(phoneNumberToSave)
                        // When findDeviceByID returns null, no trouble rows change and no alarm is
                        // raised.
                        if (d != null) {
                            loge("first 4 trouble" + payload.substring(8, 16))
                            // Eight characters at [8,16) are decoded, whatever dataLength says.
                            // parseTroubles rewrites this device's trouble rows and returns
                            // whether any bit was set, and that result is stored on the device.
                            d.hasTrouble = parseTroubles(payload.substring(8, 16), phoneNumberToSave)
                            deviceViewModel.update(d)

                            loge("alarm string = " + payload.substring(8, 16))
                            // Any set trouble bit raises the alarm, as it does the flag.
                            if (d.hasTrouble) {
                                // The list is replaced by a single trouble entry, so partition
                                // alarms queued by an earlier message are not shown again here.
                                alarmList.clear()
                                logEvent(phoneNumberToSave,R.string.thers_is_trouble)
                                alarmList.add(
                                    Alarm(
                                        context.getString(R.string.warning),
                                        context.getString(R.string.thers_is_trouble),
                                        phoneNumberToSave
                                    )
                                )
                                AlarmHelper.showAlarm(context, alarmList)
                            }
                        }

                    }
                    "8" -> {
                        //events
                        val responseType = payload.substring(4, 6)
                        loge("responseType = $responseType")
                        val dataLengthS = payload.substring(6, 8)
                        val dataLength = dataLengthS.toInt(16)
                        loge("dataLength = $dataLength")

                        // Only the first three data bytes are read, whatever the stated length: an
                        // event code, an argument byte and a third byte, each 0 to 255.
                        val firstDataStr = payload.substring(8, 10)
                        val firstData = firstDataStr.toInt(16)
                        loge("firstData = $firstData")

                        val secondDataStr = payload.substring(10, 12)
                        val secondData = secondDataStr.toInt(16)
                        loge("secondData = $secondData")

                        val thirdDataStr = payload.substring(12, 14)
                        val thirdData = thirdDataStr.toInt(16)
                        loge("thirdData = $thirdData")

                        parseEvent(context, firstData, secondData, thirdData, phoneNumberToSave)
                    }
                }
            }
            "2" -> {
                // In this family the command digits sit right after the flag, at [2,4), not at
                // [4,6). A high digit of 0 gives way to the low digit, so "01" to "06" select the
                // reply handlers. "81" to "86" keep cmd 8 and use the low digit as the sub-case
                // below.
                var cmd = payload.substring(2, 3)
                val commandLowDigit = payload.substring(3, 4)
                if (cmd == "0") cmd = commandLowDigit
                when (cmd) {
                    "1" -> {
                        //handle arm response
                        val responseType = payload.substring(4, 6)
                        loge("responseType = $responseType")
                        val dataLengthS = payload.substring(6, 8)
                        val dataLength = dataLengthS.toInt(16)
                        loge("dataLength = $dataLength")
                        // The type pair and length above are only logged. Each handler reads its
                        // own fields at fixed offsets from 8 on.
                        handleFullArmResponse(context, payload, phoneNumberToSave)
                    }
                    "2" -> {
                        //handle stay response
                        val responseType = payload.substring(4, 6)
                        loge("responseType = $responseType")
                        val dataLengthS = payload.substring(6, 8)
                        val dataLength = dataLengthS.toInt(16)
                        loge("dataLength = $dataLength")
                        handleStayArmResponse(context, payload, phoneNumberToSave)
                    }
                    "3" -> {
                        //handle disarm response
                        val responseType = payload.substring(4, 6)
                        loge("responseType = $responseType")
                        val dataLengthS = payload.substring(6, 8)
                        val dataLength = dataLengthS.toInt(16)
                        loge("dataLength = $dataLength")
                        handleDisarmResponse(context, payload, phoneNumberToSave)
                    }
                    "4" -> {
                        //handle out on response
                        val responseType = payload.substring(4, 6)
                        loge("responseType = $responseType")
                        val dataLengthS = payload.substring(6, 8)
                        val dataLength = dataLengthS.toInt(16)
                        loge("dataLength = $dataLength")
                        handleOutOnResponse(context, payload, phoneNumberToSave)
                    }
                    "5" -> {
                        //handle out off response
                        val responseType = payload.substring(4, 6)
                        loge("responseType = $responseType")
                        val dataLengthS = payload.substring(6, 8)
                        val dataLength = dataLengthS.toInt(16)
                        loge("dataLength = $dataLength")
                        handleOutOffResponse(context, payload, phoneNumberToSave)
                    }
                    "6" -> {
                        //handle bypass response
                        val responseType = payload.substring(4, 6)
                        loge("responseType = $responseType")
                        val dataLengthS = payload.substring(6, 8)
                        val dataLength = dataLengthS.toInt(16)
                        loge("dataLength = $dataLength")
                        handleBypassResponse(context, payload, phoneNumberToSave)
                    }
                    "7" -> {
                    }
                    "8" -> {
                        //handle device status change
                        when (commandLowDigit) {
                            "1" -> {
                                logEvent(phoneNumberToSave,R.string.synced_areas)
                                val dataType = payload.substring(4, 6)
                                loge("dataType = $dataType")
                                val dataLengthS = payload.substring(6, 8)
                                val dataLength = dataLengthS.toInt(16)
                                // Same three-byte records as the status-report partition case, and
                                // the device's partitions are replaced the same way.
                                partitionViewModel.deleteDevicePartitions(phoneNumberToSave)
                                alarmList.clear()
                                for (part in 0 until dataLength step 3) {
                                    loge("part $part = " + payload.substring(((2 * part) + 8), (2 * part) + 8 + 6))
                                    parsePartitions(
                                        context,
                                        payload.substring((2 * part) + 8, (2 * part) + 8 + 6),
                                        part,
                                        phoneNumberToSave
                                    )
                                }
                                // Alarms queued by this pass are shown without the extra log row
                                // that the status-report branch writes.
                                if (alarmList.size > 0) AlarmHelper.showAlarm(context, alarmList)
                            }
                            "2" -> {
                                logEvent(phoneNumberToSave,R.string.synced_zones)

                                //zone status
                                val dataType = payload.substring(4, 6)
                                loge("dataType = $dataType")
                                val dataLengthS = payload.substring(6, 8)
                                val dataLength = dataLengthS.toInt(16)
                                //delete all zones first
                                zoneViewModel.deleteDeviceZones(phoneNumberToSave)
                                // Two zones per byte with the low digit first, exactly as in the
                                // status-report zone case.
                                for (part in 0..dataLength - 1) {
                                    loge("part $part = " + payload.substring(((part * 2) + 8), (part * 2) + 8 + 2))
                                    parseZone(
                                        payload.substring(
                                            (part * 2) + 8 + 1,
                                            ((part * 2) + 8 + 1) + 1
                                        ),
                                        part * 2,
                                        phoneNumberToSave
                                    )
                                    parseZone(
                                        payload.substring((part * 2) + 8, (part * 2) + 8 + 1),
                                        (part * 2) + 1, phoneNumberToSave
                                    )
                                }//for
                            }//case 2
                            "3" -> {
                                //pgm status
                                logEvent(phoneNumberToSave,R.string.synced_pgms)
                                val dataType = payload.substring(4, 6)
                                loge("dataType = $dataType")
                                val dataLengthS = payload.substring(6, 8)
                                val dataLength = dataLengthS.toInt(16)
                                //delete all device pgms first
                                pgmViewModel.deleteDevicePgms(phoneNumberToSave)
                                // Two pgms per byte with the low digit first, as in the
                                // status-report pgm case.
                                for (part in 0..dataLength - 1) {
                                    loge("part $part = " + payload.substring(((part * 2) + 8), (part * 2) + 8 + 2))
                                    parsePgm(
                                        payload.substring((part * 2) + 8 + 1, ((part * 2) + 8 + 1) + 1),
                                        part * 2,
                                        phoneNumberToSave
                                    )
                                    parsePgm(
                                        payload.substring((part * 2) + 8, (part * 2) + 8 + 1),
                                        (part * 2) + 1,
                                        phoneNumberToSave
                                    )
                                }
                            }//case 3
                            "4" -> {
                                logEvent(phoneNumberToSave,R.string.synced_troubles)

                                val dataType = payload.substring(4, 6)
                                loge("dataType = $dataType")
                                val dataLengthS = payload.substring(6, 8)
                                val dataLength = dataLengthS.toInt(16)

                                val d = deviceViewModel.findDeviceByID(phoneNumberToSave)
                                loge("first 4 trouble" + payload.substring(8, 16))
                                // Reads the same fixed eight-character mask at [8,16) as the error
                                // report, but only updates the stored troubles and the device
                                // flag. This path shows no alarm.
                                d.hasTrouble = parseTroubles(payload.substring(8, 16), phoneNumberToSave)
                                deviceViewModel.update(d)

                            }
                            "6" -> {
                                logEvent(phoneNumberToSave,R.string.synced_device)

                                //dara partitioning , pgm, general status,...
                                var startOffset = 4
                                var endOffset = 6

                                var dataType = payload.substring(startOffset, endOffset)

                                loge("dataType = $dataType")
                                var dataLengthS = payload.substring(endOffset, endOffset + 2)
                                var dataLength = dataLengthS.toInt(16)
                                loge("dataLength = $dataLength")

                                //partition load
                                partitionViewModel.deleteDevicePartitions(phoneNumberToSave)
                                alarmList.clear()
                                // The partition section uses the same three-byte records at
                                // 8+2*part as the single-section cases.
                                for (part in 0 until dataLength step 3) {
                                    loge("part $part = " + payload.substring(((2 * part) + 8), (2 * part) + 8 + 6))
                                    parsePartitions(
                                        context,
                                        payload.substring((2 * part) + 8, (2 * part) + 8 + 6),
                                        part,
                                        phoneNumberToSave
                                    )
                                }

                                if (alarmList.size > 0) AlarmHelper.showAlarm(context, alarmList)

                                /**
                                 *
                                 * device trouble
                                 */
                                startOffset = endOffset + 2 + (2 * dataLength)
                                endOffset = startOffset + 2

                                dataType = payload.substring(startOffset, endOffset)
                                loge("dataType2 = $dataType")
                                dataLengthS = payload.substring(endOffset, endOffset + 2)
                                dataLength = dataLengthS.toInt(16)
                                loge("dataLength2 = $dataLength")

                                // Trouble data starts after its length byte, and exactly eight
                                // characters are decoded whatever length the section declares. In
                                // the example they are [24,32).
                                startOffset = endOffset + 2
                                endOffset = startOffset + 8
                                val d = deviceViewModel.findDeviceByID(phoneNumberToSave)
                                loge("first 4 trouble" + payload.substring(startOffset, endOffset))
                                d.hasTrouble =
                                    parseTroubles(payload.substring(startOffset, endOffset), phoneNumberToSave)
                                deviceViewModel.update(d)



                                /**
                                 *
                                 * device  pgm
                                 */
                                startOffset += 2 * dataLength
                                endOffset = startOffset + 2

                                dataType = payload.substring(startOffset, endOffset)
                                loge("dataType3 = $dataType")
                                dataLengthS = payload.substring(endOffset, endOffset + 2)
                                dataLength = dataLengthS.toInt(16)
                                loge("dataLength3 = $dataLength")

                                // Pgm data starts here, at 36 in the example. Each byte again
                                // holds two pgms, low digit first.
                                startOffset = endOffset + 2

                                //delete all device pgms first
                                pgmViewModel.deleteDevicePgms(phoneNumberToSave)
                                for (part in 0 until dataLength) {
                                    loge("part $part = " + payload.substring(((part * 2) + startOffset), (part * 2) + startOffset + 2))
                                    parsePgm(
                                        payload.substring((part * 2) + startOffset + 1, ((part * 2) + startOffset + 1) + 1),
                                        part * 2,
                                        phoneNumberToSave
                                    )
                                    parsePgm(
                                        payload.substring((part * 2) + startOffset, (part * 2) + startOffset + 1),
                                        (part * 2) + 1,
                                        phoneNumberToSave
                                    )
                                }


                                /**
                                 *
                                 * alarm config
                                 */
                                startOffset += 2 * dataLength
                                endOffset = startOffset + 2
                                // The configuration section is read only when the payload runs
                                // past its type pair. Otherwise the sync ends after the pgm data.
                                if (payload.length > endOffset) {
                                    dataType = payload.substring(startOffset, endOffset)
                                    loge("dataType4 = $dataType")
                                    dataLengthS = payload.substring(endOffset, endOffset + 2)
                                    dataLength = dataLengthS.toInt(16)
                                    loge("dataLength4 = $dataLength")

                                    startOffset = endOffset + 2
                                    endOffset = startOffset + 2
                                    // The bell status is the first data byte of this section; the
                                    // section's own length byte is only logged.
                                    val bellStatus = payload.substring(startOffset, endOffset)
                                    loge("bell status $bellStatus")

                                    // "00" turns the stored alarmEnabled flag off, and any other
                                    // byte turns it on.
                                    if (bellStatus == "00")
                                        SPHelper.put(context, "alarmEnabled", false)
                                    else
                                        SPHelper.put(context, "alarmEnabled", true)

                                    // SyncEvent is posted only from inside this section. A message
                                    // that ends after the pgm data updates the stores without
                                    // posting this event.
                                    EventBus.getDefault().post(SyncEvent())
                                }
                            }
                        }
                    }//case 8
                    "9" -> {
                    }
                }//when(cmd)
            }
        }
    }//parse input

    /**
     * Decodes five hex bytes (year, month, day, hour and minute) into inputDate, in the default
     * time zone of Calendar.getInstance(). Calendar months start at 0, hence the minus one.
     * Seconds are set to 0, while milliseconds keep the value taken when the Calendar was created.
     * Calendar is lenient by default, so an out-of-range field rolls into the next unit instead of
     * throwing.
     */
    private fun getInputDate(input: String) {
        val yearHex = input.substring(0, 2)
        val monthHex = input.substring(2, 4)
        val dayHex = input.substring(4, 6)
        val hourHex = input.substring(6, 8)
        val minuteHex = input.substring(8)

        val currDateTime = Calendar.getInstance()
        val currentFullYear = currDateTime.get(Calendar.YEAR)

        // The year byte's decimal value is appended as text to the first two digits of the current
        // year. Byte "18" is 24, so the result is the current century prefix followed by 24.
        val finalYear = (currentFullYear.toString().substring(0,2)+"${yearHex.toInt(16)}").toInt()

        val finalMonth = monthHex.toInt(16)
        val finalDate = dayHex.toInt(16)
        val finalHour = hourHex.toInt(16)
        val finalMinute = minuteHex.toInt(16)

        loge("input date is $finalYear/$finalMonth/$finalDate $finalHour:$finalMinute")
        currDateTime.set(Calendar.YEAR, finalYear)
        currDateTime.set(Calendar.MONTH, finalMonth - 1)
        currDateTime.set(Calendar.DAY_OF_MONTH, finalDate)
        currDateTime.set(Calendar.HOUR_OF_DAY, finalHour)
        currDateTime.set(Calendar.MINUTE, finalMinute)
        currDateTime.set(Calendar.SECOND, 0)
        inputDate = currDateTime.timeInMillis
    }

    /**
     * In the 8-character tail, the first four characters are the charge and the next two are the
     * signal; the last two are not read. The signal is scaled against 35 and cut to an integer:
     * hex 1c is 28, and 28/35*100 gives 80 percent. A charge block starting "0190" stores 400.
     */
    private fun getInputChargeAndSignal(deviceNumber: String,chargeStatusString:String) {
        val chargeHex = chargeStatusString.substring(0,4)

        val signalHex = chargeStatusString.substring(4,6)

        val finalCharge = chargeHex.toInt(16)
        val finalSignalStrength = signalHex.toInt(16).toDouble()
        val maxSignalStrength = 35.0
        val finalSignalStrengthPercentage =  ((finalSignalStrength/maxSignalStrength)*100).toInt()

        // Runs for every payload longer than 18 characters, before the dispatch. The device row is
        // rewritten and ChargeRefreshEvent posted even when the main section fails later.
        val d = deviceViewModel.findDeviceByID(deviceNumber)
        d.deviceCharge = finalCharge
        d.signalStrength = finalSignalStrengthPercentage
        deviceViewModel.update(d)
        EventBus.getDefault().post(ChargeRefreshEvent(finalCharge,finalSignalStrengthPercentage))
    }

    /**
     * Acts on the event code in firstData. Code 4 clears the stored lock end time and posts a
     * zero-length LockEvent. Codes 6 to 9, 12 and 13 each log a row and raise a notification with
     * the event text as title and the device name as content. Any other code does nothing.
     */
    private fun parseEvent(context: Context, firstData: Int, secondData: Int, thirdData: Int, deviceNumber: String) {
        val d = deviceViewModel.findDeviceByID(deviceNumber)
        val deviceName = d.deviceName
        when (firstData) {
            3 -> {
                logEvent(deviceNumber,R.string.accessing_locked)
                // Code 3 locks access for secondData minutes. secondData is one byte, so the Int
                // product is at most 255*60*1000 = 15,300,000 and cannot overflow. A value of 5
                // sets the end time 300,000 ms from now, and LockEvent carries the same duration.
                SPHelper.put(context, "$deviceNumber" + "timerEndTime", System.currentTimeMillis() + secondData * 60 * 1000)
                EventBus.getDefault().post(LockEvent(secondData * 60 * 1000L))

            }
            4 -> {
                logEvent(deviceNumber,R.string.accessing_restored)
                SPHelper.put(context, "$deviceNumber" + "timerEndTime", 0L)
                EventBus.getDefault().post(LockEvent(0))
            }
            6 -> {
                //duress user
                logEvent(deviceNumber,R.string.duress_user)
                NotifHelper.showNotif(
                    context, context.getString(R.string.duress_user)
                    , deviceName
                )
            }
            7 -> {
                //police panic alarm
                logEvent(deviceNumber,R.string.police_panic_alarm)
                NotifHelper.showNotif(
                    context, context.getString(R.string.police_panic_alarm)
                    , deviceName
                )
            }
            8 -> {
                //fire panic alarm
                logEvent(deviceNumber,R.string.fire_panic_alarm)
                NotifHelper.showNotif(
                    context, context.getString(R.string.fire_panic_alarm)
                    , deviceName
                )
            }
            9 -> {
                //emergency panic alarm
                logEvent(deviceNumber,R.string.emergency_panic_alarm)
                NotifHelper.showNotif(
                    context, context.getString(R.string.emergency_panic_alarm)
                    , deviceName
                )
            }
            12 -> {
                //installer in
                logEvent(deviceNumber,R.string.installer_in)
                NotifHelper.showNotif(
                    context, context.getString(R.string.installer_in)
                    , deviceName
                )
            }
            13 -> {
                //installer out
                logEvent(deviceNumber,R.string.installer_out)
                NotifHelper.showNotif(
                    context, context.getString(R.string.installer_out)
                    , deviceName
                )
            }
        }
    }


    /**
     * Parse troubles
     *
     * @param troubleInput string of troubles , trouble data will be returned in binary code string
     * and then reverse to obey trouble array positions
     * @param deviceNumber
     * @return true if there is a trouble
     */
    private fun parseTroubles(troubleInput: String, deviceNumber: String): Boolean {
        // Turns each hex character into four binary digits, most significant first. Reversing the
        // string puts the lowest bit of the last character at index 0, and
        // getTroubleStringResource maps each index to a message. For example, "00000001" sets only
        // index 0, aux overload, while "00008000" sets index 15.
        var binaryInput: StringBuilder = StringBuilder()
        var troubleWasFound: Boolean = false
        if (troubleInput.length % 2 != 0) {
            throw Exception("Wrong troubles input string")
        }

        for (i in 0 until troubleInput.length) {
            binaryInput.append(hexToBinary(troubleInput.substring(i, i + 1)))
        }
        loge("binaryInput = $binaryInput")

        binaryInput=binaryInput.reverse()
        // Eight input characters always give 32 digits, and four give 16, so callers passing eight
        // always get past this check. Shorter inputs leave the stored rows untouched and return
        // false.
        if (binaryInput.length >= 16) {
            // Existing rows for the device are replaced, so a cleared bit removes its trouble from
            // the store.
            troubleViewModel.deleteDeviceTroubles(deviceNumber)
            for (i in 0 until binaryInput.length) {
                if (binaryInput.substring(i, i + 1) == "1") {
                    troubleViewModel.insert(Trouble(getTroubleStringResource(i), deviceNumber))
                    troubleWasFound = true
                }
            }
        }
        return troubleWasFound

    }

    /**
     * Converts one hex digit into four binary characters. BigInteger gives the binary digits,
     * parseInt reads them back as a decimal number, and %04d pads that number. So "5" becomes
     * "101", then 101, then "0101". Locale.ENGLISH keeps the padded digits ASCII.
     */
    fun hexToBinary(hex: String): String {
        return String.format(
            Locale.ENGLISH,
            "%04d",
            Integer.parseInt(BigInteger(hex, 16).toString(2))
        )
    }

    private fun handleFullArmResponse(context: Context, input: String, deviceNumber: String) {
        // Reply layout: a result pair at [8,10), a zone byte at [10,12) and a partition byte at
        // [12,14). Result 01 means success, 02 general failure and 03 an open zone; any other
        // result does nothing.
        val resultCode = input.substring(8, 10)
        val zoneByte = input.substring(10, 12)
        val partitionByte = input.substring(12, 14)
        loge("part 1 = $resultCode")
        loge("part 2 = $zoneByte")
        loge("part 3 = $partitionByte")
        when (resultCode) {
            "01" -> {
                // arm success
                logEvent(deviceNumber,R.string.full_arm_success)

                // The partition is looked up by its decimal name under the sending device. The
                // status check skips the write when the row already holds STATUS_ARM.
                val livePartition = partitionViewModel.getPartitionByNumber(partitionByte.toInt(16).toString(), deviceNumber)
                // observeForever has to be called on the main thread. The first emission removes
                // the observer; when that emission is null because no such partition exists,
                // nothing is written.
                livePartition.observeForever(object : Observer<Partition?> {
                    override fun onChanged(partition: Partition?) {
                        // Only the row as it is now: a live observer would undo later replies.
                        livePartition.removeObserver(this)
                        if (partition != null && partition.partitionStatusCode != Partition.STATUS_ARM) {
                            FullArmResponseObserver().onChanged(partition)
                        }
                    }
                })


            }
            "02" -> {
                //general error
                logEvent(deviceNumber,R.string.arm_failure)
                Toaster.show(context, context.getString(R.string.arm_failure))
                EventBus.getDefault().post(ErrorEvent())
            }
            "03" -> {
                //open zone
                logEvent(deviceNumber,R.string.arm_failure)
                // zone_open receives the zone byte as its two hex characters, not as a decimal
                // number, so zone 10 appears as "0a".
                Toaster.show(context, context.getString(R.string.arm_failure) + context.getString(R.string.zone_open, zoneByte))
                EventBus.getDefault().post(ErrorEvent())
            }
        }
    }

    private fun handleStayArmResponse(context: Context, input: String, deviceNumber: String) {
        // Same reply layout and result codes as the full-arm reply.
        val resultCode = input.substring(8, 10)
        val zoneByte = input.substring(10, 12)
        val partitionByte = input.substring(12, 14)
        loge("part 1 = $resultCode")
        loge("part 2 = $zoneByte")
        loge("part 3 = $partitionByte")
        when (resultCode) {
            "01" -> {
                // arm success
                logEvent(deviceNumber,R.string.stay_arm_sucess)

                // Same pattern as full arm, but stores STATUS_STAY_ARM.
                val livePartition = partitionViewModel.getPartitionByNumber(partitionByte.toInt(16).toString(), deviceNumber)
                livePartition.observeForever(object : Observer<Partition?> {
                    override fun onChanged(partition: Partition?) {
                        livePartition.removeObserver(this)
                        if (partition != null && partition.partitionStatusCode != Partition.STATUS_STAY_ARM) {
                            StayArmResponseObserver().onChanged(partition)
                        }
                    }
                })

            }
            "02" -> {
                //general error
                logEvent(deviceNumber,R.string.arm_failure)
                // The general failure shows stay_arm_failure, while the open-zone case below shows
                // the plain arm_failure text.
                Toaster.show(context, context.getString(R.string.stay_arm_failure))
                EventBus.getDefault().post(ErrorEvent())

            }
            "03" -> {
                //open zone
                logEvent(deviceNumber,R.string.arm_failure)


                Toaster.show(context, context.getString(R.string.arm_failure) + context.getString(R.string.zone_open, zoneByte))

                EventBus.getDefault().post(ErrorEvent())
            }
        }
    }

    private fun handleDisarmResponse(context: Context, input: String, deviceNumber: String) {
        // Same reply layout and result codes as the arm replies; success stores the disarmed state
        // through the same one-shot observer.
        val resultCode = input.substring(8, 10)
        val zoneByte = input.substring(10, 12)
        val partitionByte = input.substring(12, 14)
        loge("part 1 = $resultCode")
        loge("part 2 = $zoneByte")
        loge("part 3 = $partitionByte")
        when (resultCode) {
            "01" -> {
                // disarm success
                logEvent(deviceNumber,R.string.disarm_success)


                // Same pattern as full arm, but stores STATUS_DISARM.
                val livePartition = partitionViewModel.getPartitionByNumber(partitionByte.toInt(16).toString(), deviceNumber)
                livePartition.observeForever(object : Observer<Partition?> {
                    override fun onChanged(partition: Partition?) {
                        livePartition.removeObserver(this)
                        if (partition != null && partition.partitionStatusCode != Partition.STATUS_DISARM) {
                            DisarmResponseObserver().onChanged(partition)
                        }
                    }
                })


            }
            "02" -> {
                //general error
                logEvent(deviceNumber,R.string.disarm_failure)
                Toaster.show(context, context.getString(R.string.disarm_failure))
                EventBus.getDefault().post(ErrorEvent())
            }
            "03" -> {
                //open zone

                logEvent(deviceNumber,R.string.disarm_failure)


                Toaster.show(context, context.getString(R.string.disarm_failure) + context.getString(R.string.zone_open, zoneByte))
                EventBus.getDefault().post(ErrorEvent())
            }
        }
    }

    private fun handleOutOnResponse(context: Context, input: String, deviceNumber: String) {
        loge("handleOutOnResponse")
        // Reply layout: a result pair at [8,10) and a pgm byte at [10,12). Only 01 and 02 are
        // handled.
        val resultCode = input.substring(8, 10)
        val pgmByte = input.substring(10, 12)


        loge("part 1 = $resultCode")
        loge("part 2 = ${pgmByte.toInt(16)}")

        when (resultCode) {
            "01" -> {
                //pgm turn on
                loge("turn on")

                logEvent(deviceNumber,R.string.pgm_success)

                // Pgm rows are named by decimal number, so the hex byte is converted first: "0a"
                // looks up pgm "10". STATUS_ON is the value parsePgm gives for raw "1" or "2".
                val pgmNumber = pgmByte.toInt(16).toString()
                val pgmRuntime = pgmViewModel.getPgmByNumberRuntime(pgmNumber, deviceNumber)

                // A pgm number the device never reported gives null, and nothing is written. The
                // second lookup after update only feeds the log.
                if (pgmRuntime != null) {
                    pgmRuntime.pgmStatus = Pgm.STATUS_ON
                    pgmViewModel.update(pgmRuntime)
                    loge("updated successfully")
                    val storedPgm = pgmViewModel.getPgmByNumberRuntime(pgmNumber, deviceNumber)
                    loge("temp status = ${storedPgm?.pgmStatus}")
                }


            }
            "02" -> {
                //pgm command failed
                logEvent(deviceNumber,R.string.pgm_failure)
                Toaster.show(context, context.getString(R.string.pgm_failure))

            }
        }
    }

    private fun handleOutOffResponse(context: Context, input: String, deviceNumber: String) {


        loge("handleOutOffResponse")
        val resultCode = input.substring(8, 10)
        val pgmByte = input.substring(10, 12)


        loge("part 1 = $resultCode")
        loge("part 2 = ${pgmByte.toInt(16)}")

        when (resultCode) {
            "01" -> {
                //pgm turn off
                loge("turn off")

                logEvent(deviceNumber,R.string.pgm_success)

                val pgmNumber = pgmByte.toInt(16).toString()
                // As in handleOutOnResponse, the hex pgm byte is converted to its decimal name
                // before the lookup.
                val pgmRuntime = pgmViewModel.getPgmByNumberRuntime(pgmNumber, deviceNumber)

                if (pgmRuntime != null) {
                    // STATUS_OFF is the value parsePgm gives for raw "0".
                    pgmRuntime.pgmStatus = Pgm.STATUS_OFF
                    pgmViewModel.update(pgmRuntime)
                    loge("updated successfully")
                    val storedPgm = pgmViewModel.getPgmByNumberRuntime(pgmNumber, deviceNumber)
                    loge("temp status = ${storedPgm?.pgmStatus}")
                }


            }
            "02" -> {
                //pgm command failed
                logEvent(deviceNumber,R.string.pgm_failure)
                Toaster.show(context, context.getString(R.string.pgm_failure))

            }
        }
    }

    private fun handleBypassResponse(context: Context, input: String, deviceNumber: String) {
        // Reply layout: a result pair at [8,10) and a zone byte at [10,12); unlike the arm
        // replies, no partition byte is read.
        val resultCode = input.substring(8, 10)
        val zoneByte = input.substring(10, 12)

        loge("part 1 = $resultCode")
        loge("part 2 = $zoneByte")
        when (resultCode) {
            "01" -> {

                // bypass success
                logEvent(deviceNumber,R.string.bypass_success)

                // The zone is looked up by its decimal name and read once, as in the arm handlers.
                val liveZone = zoneViewModel.getZoneByNumber(zoneByte.toInt(16).toString(), deviceNumber)
                liveZone.observeForever(object : Observer<Zone?> {
                    override fun onChanged(zone: Zone?) {
                        liveZone.removeObserver(this)
                        if (zone != null && zone.zoneStatus != Zone.STATUS_BYPASSED) {
                            BypassResponseObserver().onChanged(zone)
                        }
                    }
                })

            }
            "02" -> {
                //general error
                logEvent(deviceNumber,R.string.bypass_failure)
                Toaster.show(context, context.getString(R.string.bypass_failure))
            }
            "03" -> {
                //open zone
                logEvent(deviceNumber,R.string.bypass_failure)
                // As in the arm replies, the zone byte is shown in hex.
                Toaster.show(context, context.getString(R.string.bypass_failure) + context.getString(R.string.zone_open, zoneByte))
            }
        }
    }

    /**
     * Stores one partition from a six-character record: a status byte, then two bytes stored as
     * suppIn and suppOut in decimal. i is the record's byte offset, so offset 0 becomes partition
     * "1" and offset 3 partition "2".
     */
    private fun parsePartitions(context: Context, part: String, i: Int, deviceNumber: String) {
        val statusByte = part.substring(0, 2)
        val suppIn = part.substring(2, 4).toInt(16)
        val suppOut = part.substring(4, 6).toInt(16)

        // Maps the partition's status byte to a stored code; any unlisted byte becomes STATE_UNKNOWN. The
        // bytes "40" and "70" also queue an alarm below.
        val statusCode = when (statusByte) {
            "00" -> Partition.STATUS_DISARM
            "10" -> Partition.STATUS_EXIT_DELAY
            "20" -> Partition.STATUS_ENTRY_DELAY
            "30" -> Partition.STATUS_ARM
            "31" -> Partition.STATUS_STAY_ARM
            "40" -> Partition.STATUS_FIRE_ALARM
            "50" -> Partition.STATUS_FIRE_DELAY
            "60" -> Partition.STATUS_PRE_ALARM
            "70" -> Partition.STATUS_ALARM
            "ff" -> Partition.STATUS_DISABLE
            "80" -> Partition.STATUS_SLEEP_ARM
            else -> Partition.STATE_UNKNOWN
        }



        if (statusByte == "40") {
            // i is the byte offset (0, 3, 6 and so on), so i/3+1 is the 1-based partition number.
            // The label lookup uses the sending device and the current locale's language. Without
            // a label, the text falls back to the word for partition plus the number.
            val partNumber = (i / 3) + 1
            val label = labelViewModel.getLabel(deviceNumber, "partition", partNumber.toString(), LocaleUtil.getCurrentLocale(context).language)
            if (label != null) {
                alarmList.add(
                    Alarm(
                        context.getString(R.string.warning), context.getString(
                            R.string.partion_fire_alarm, label.labelText
                        ), deviceNumber
                    )
                )
            } else {
                alarmList.add(
                    Alarm(
                        context.getString(R.string.warning), context.getString(
                            R.string.partion_fire_alarm
                            , context.getString(R.string.partition) + " " + partNumber
                        ), deviceNumber
                    )
                )
            }
        }

        if (statusByte == "70") {
            val partNumber = (i / 3) + 1
            // Same 1-based numbering and label fallback as the fire alarm above, using the
            // partion_alarm text.
            val label = labelViewModel.getLabel(deviceNumber, "partition", partNumber.toString(), LocaleUtil.getCurrentLocale(context).language)
            if (label != null) {
                alarmList.add(
                    Alarm(
                        context.getString(R.string.warning),
                        context.getString(R.string.partion_alarm, label.labelText), deviceNumber
                    )
                )
            } else {
                alarmList.add(
                    Alarm(
                        context.getString(R.string.warning),
                        context.getString(
                            R.string.partion_alarm
                            , context.getString(R.string.partition) + " " + partNumber
                        ), deviceNumber
                    )
                )
            }
        }


        // The row is inserted whatever the status, so a partition with an unknown byte is still
        // stored, as STATE_UNKNOWN.
        val p = Partition((i / 3 + 1).toString(), statusCode, suppIn, suppOut, deviceNumber)
        loge(p.toString())
        partitionViewModel.insertPartition(p)
    }


    private fun parsePgm(status: String, i: Int, deviceNumber: String) {
        // Raw nibbles "1" and "2" both store STATUS_ON, "0" stores STATUS_OFF, "3" STATUS_UNKNOWN
        // and any other nibble STATUS_DISABLE.
        val statusCode = when (status) {
            "0" -> Pgm.STATUS_OFF
            "1" -> Pgm.STATUS_ON
            "2" -> Pgm.STATUS_ON
            "3" -> Pgm.STATUS_UNKNOWN
            else -> Pgm.STATUS_DISABLE
        }

        // i is the 0-based pgm index, so the stored name and number are both i+1; index 0 becomes
        // pgm "1".
        pgmViewModel.insert(Pgm((i + 1).toString(), i + 1, statusCode, deviceNumber))
    }

    private fun parseZone(status: String, i: Int, deviceNumber: String) {
        // Nibbles "1" to "8" keep their value; "0" and "9" to "f" store STATUS_DISABLE.
        val statusCode = when (status) {
            "1" -> Zone.STATUS_OPEN
            "2" -> Zone.STATUS_CLOSE
            "3" -> Zone.STATUS_TAMPERED
            "4" -> Zone.STATUS_TROUBLE
            "5" -> Zone.STATUS_BYPASSED
            "6" -> Zone.STATUS_ALARM
            "7" -> Zone.STATUS_SHUTDOWN
            "8" -> Zone.STATUS_LOOP_TROUBLE
            else -> Zone.STATUS_DISABLE
        }

        // Same numbering as pgms: the name is i+1 as text and the number is i+1, so index 3
        // becomes zone "4".
        zoneViewModel.insert(Zone((i + 1).toString(), i + 1, statusCode, deviceNumber))
    }

    private fun logEvent(deviceNumber: String, description: Int) {
        // Every log row holds inputDate as text, the device key and the resource id of its
        // description. The three fields between are always empty here.
        daraLogViewModel.insert(DaraLog(inputDate.toString(), "", "", "", deviceNumber, description))
    }

    /**
     * Maps a bit index of the reversed trouble mask to its message resource. Indexes 0 to 22 have
     * their own message; 23 to 31 and any other value fall back to trbl_unknown.
     */
    private fun getTroubleStringResource(position: Int): Int {
        return when (position) {
            (0) -> {
                R.string.trbl_aux_overload
            }
            (1) -> {
                R.string.trbl_bell_disconnected
            }
            (2) -> {
                R.string.trbl_bell_overload
            }
            (3) -> {
                R.string.trbl_battery_disconnected
            }
            (4) -> {
                R.string.trbl_system_ac_fault
            }
            (5) -> {
                R.string.trbl_tel_lost
            }
            (6) -> {
                R.string.trbl_module_lost
            }
            (7) -> {
                R.string.trbl_module_tamper
            }
            (8) -> {
                R.string.trbl_module_power
            }
            (9) -> {
                R.string.trbl_rtc_failed
            }
            (10) -> {
                R.string.trbl_remote_power
            }
            (11) -> {
                R.string.trbl_gsm_no_srv
            }
            (12) -> {
                R.string.trbl_gsm_supervision_lost
            }
            (13) -> {
                R.string.trbl_gsm_gprs_failed_to_comm
            }
            (14) -> {
                R.string.trbl_gsm_sms_failed_to_comm
            }
            (15) -> {
                R.string.trbl_gsm_failed_to_comm
            }
            (16) -> {
                R.string.trbl_tel_failed_to_comm
            }
            (17) -> {
                R.string.trbl_main_tamper
            }
            (18) -> {
                R.string.trbl_fire_loop
            }
            (19) -> {
                R.string.trbl_ip_no_service
            }
            (20) -> {
                R.string.trbl_ip_lost
            }
            (21) -> {
                R.string.trbl_ip_comm_failed
            }
            (22) -> {
                R.string.trbl_battery_low
            }
            else -> R.string.trbl_unknown
        }
    }

}
