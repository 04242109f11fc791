package com.zenvabex.darabon.eventbus

/**
 * Posted when the panel reports that an arm, stay-arm or disarm command failed.
 */
class ErrorEvent
