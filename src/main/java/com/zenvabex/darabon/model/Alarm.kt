package com.zenvabex.darabon.model

import java.io.Serializable

/**
 * One alarm to show. Serializable, because a list of them reaches AlarmActivity in a Bundle.
 */
data class Alarm(
    var title: String?,
    var text: String?,
    var deviceNumber: String
) : Serializable
