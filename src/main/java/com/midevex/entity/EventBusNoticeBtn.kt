package com.midevex.entity

/** Posted by NoticeDialogActivity: btnId 0 = ok, 1 = cancel, with the requestCode it was opened with. */
class EventBusNoticeBtn {
    var btnId: Int = 0
    /**
     * Holds the code given to DialogUtils.showDialog, so a screen reacts only to its own dialog.
     */
    var requestCode: String = ""
}
