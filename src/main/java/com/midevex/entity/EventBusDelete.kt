package com.midevex.entity

/** Posted by a message detail screen after it deleted its message. */
class EventBusDelete {
    /**
     * The deleted message; PushMessageBean compares by server id, so this finds the matching row
     * in a list.
     */
    var data: PushMessageBean? = null
}
