package com.zenvabex.darabon.receiver

/**
 * Re-enables SMS parsing in SmsParser.
 */
internal object ParseInputRunnable: Runnable{
    /**
     * Only turns parsing back on; this runnable never disables it.
     */
    override fun run() {
        SmsParser.parserEnabled = true
    }
}
