package com.zenvabex.darabon

object AppConstants {
    /**
     * How long, in ms, the dashboard waits for the panel's reply before it takes commands again.
     */
    const val WAIT_FOR_RESPONSE_DELAY = 60_000L
}
