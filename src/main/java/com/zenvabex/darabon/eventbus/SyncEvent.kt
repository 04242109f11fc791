package com.zenvabex.darabon.eventbus

/**
 * Posted after a full device sync has stored the panel's alarm (bell) setting.
 */
class SyncEvent
