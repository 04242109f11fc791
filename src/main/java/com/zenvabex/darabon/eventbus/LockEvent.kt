package com.zenvabex.darabon.eventbus

/**
 * Carries how long, in ms, the panel stays locked; 0 means it is unlocked.
 */
class LockEvent(val duration: Long)
