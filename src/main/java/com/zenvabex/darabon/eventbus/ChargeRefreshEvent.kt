package com.zenvabex.darabon.eventbus

/**
 * Carries the SIM charge and the signal strength in percent read from a panel reply.
 */
class ChargeRefreshEvent(val chargeValue: Int, val signalValue: Int)
