package com.zenvabex.darabon.eventbus

/**
 * Carries whether a sent SMS was reported delivered.
 */
class DeliverEvent(val isDelivered: Boolean)
