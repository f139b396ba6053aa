/*
 * Shows one push message passed in through the intent as a serialized PushMessageBean, filling the
 * title, send time and content views from it. The top-bar delete button opens a confirm dialog.
 * Confirming removes the message through the DAO, posts an EventBusDelete carrying the same bean
 * so subscribers can react, and closes the screen. initView must run before any click, since the
 * delete path reads mData.
 */
package com.midevex.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.midevex.base.BaseActivity
import com.midevex.db.GreenDaoManager
import com.midevex.dialog.ConfirmDialog
import com.midevex.entity.EventBusDelete
import com.midevex.entity.PushMessageBean
import com.cyvalia.qh.R
import org.greenrobot.eventbus.EventBus

class MessageDetailNativeActivity : BaseActivity() {
    /**
     * Set once in initView from the intent extra and read later by deleteData when the user
     * confirms deletion.
     */
    private lateinit var mData: PushMessageBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)

        initView()
    }

    private fun initView() {
        // 设置标题
        val topTitle = findViewById<TextView>(R.id.top_title)
        topTitle.text = "消息详情"
        // 右上角按钮设置(删除)
        val topRightBtn = findViewById<ImageView>(R.id.top_right_btn)
        topRightBtn.setImageResource(R.mipmap.delete_icon)
        findViewById<ImageView>(R.id.top_right_btn).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.top_left_btn).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.top_right_btn).setOnClickListener {
            deleteDialog()
        }

        // A missing extra, or one holding another type, makes this cast throw during onCreate.
        mData = intent.getSerializableExtra("messageInfo") as PushMessageBean

        val title = findViewById<TextView>(R.id.message_detail_title_tv)
        title.text = mData.title
        val time = findViewById<TextView>(R.id.message_detail_timne_tv)
        time.text = mData.sendTime
        val content = findViewById<TextView>(R.id.message_detail_content_tv)
        content.text = mData.content
    }

    /**
     * 删除消息弹框
     */
    private fun deleteDialog() {
        val dialog: ConfirmDialog = ConfirmDialog(this, "提示", "你真的要删除吗？", "确定", "取消", object : ConfirmDialog.ConfirmListener {
            override fun onConfirm(view: View?) {
                // Deletion runs only for the confirm button's id; a null view or any other id
                // leaves the message in place.
                if (view?.id == R.id.dialog_reminder_sure_bt) {
                    deleteData()
                }
            }
        })
        dialog.show()
    }

    /**
     * 删除消息数据库相关数据
     */
    private fun deleteData() {
        val pushMesssageDao = GreenDaoManager.instance.getPushMesssageDao()
        pushMesssageDao.delete(mData)
        val ebDelete: EventBusDelete = EventBusDelete()
        ebDelete.data = mData
        EventBus.getDefault().post(ebDelete)
        finish()
    }
}
