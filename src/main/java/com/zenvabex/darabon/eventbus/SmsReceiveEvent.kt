package com.zenvabex.darabon.eventbus

/**
 * Posted when an SMS from a registered panel is accepted, so the dashboard stops waiting.
 */
class SmsReceiveEvent
