package com.zenvabex.darabon.eventbus

/**
 * Posted when a partition's label changes, so the dashboard pager redraws its pages.
 */
class PartitionUpdateEvent
