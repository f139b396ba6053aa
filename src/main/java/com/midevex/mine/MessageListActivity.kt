/*
 * Shows the user's push messages as a paged list that is fetched from the server, merged into the
 * local message database and kept in step with read state. initView wires the views and starts the
 * first getList, while pull-to-refresh and load-more only set mPageNumber before calling getList
 * again. Each request ends in doResponse or the error handler, and both then call
 * doRefreshOrLoadMore to close the refresh layout's spinner. mPageNumber is shared state: page 1
 * means a refresh and any higher page means a load-more. Tapping a message marks it read and opens
 * a detail screen.
 */
package com.midevex.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.midevex.base.BaseActivity
import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.util.AppPrefs
import com.midevex.util.RequestHelper
import com.midevex.util.UserSession
import com.midevex.db.GreenDaoManager
import com.midevex.entity.EventBusDelete
import com.midevex.entity.MessageListResponse
import com.midevex.entity.PushMessageBean
import com.midevex.mine.adapter.MessageListAdapter
import com.cyvalia.qh.R
import kotlinx.android.synthetic.main.activity_message_list.*
import org.greenrobot.eventbus.Subscribe

class MessageListActivity : BaseActivity() {

    private lateinit var mAdapter: MessageListAdapter
    private var mData = ArrayList<PushMessageBean>()
    /**
     * Page 1 marks a refresh (see isRefresh); mTotalPage stays 0 until a response carries a
     * non-empty totalPage.
     */
    private var mPageNumber = 1
    private var mTotalPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)

        initView()
    }

    private fun initView() {
        top_title.text = "消息"
        top_right_tv.text = "全部标为已读"
        top_right_tv.visibility = View.VISIBLE
        top_left_btn.setImageResource(R.mipmap.arrow_left_white)

        top_left_btn.setOnClickListener { finish() }
        top_right_tv.setOnClickListener { setAllRead() }

        ry_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        mAdapter = MessageListAdapter(mData)
        mAdapter.bindToRecyclerView(ry_list)

        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider_one)!!)
        ry_list.addItemDecoration(divider)

        val emptyView = LayoutInflater.from(this).inflate(R.layout.stations_empty, null)
        emptyView.findViewById<TextView>(R.id.fg_station_empty_tv).text = "还没有任何消息哦!亲"
        mAdapter.setEmptyView(emptyView)

        refreshLayout.setOnRefreshListener({ refresh() })
        refreshLayout.setOnLoadMoreListener({ loadMore() })

        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View?, position: Int ->
            val bean: PushMessageBean = adapter.getItem(position) as PushMessageBean
            gotoDetail(bean)
        }

        getList()
    }

    private fun refresh() {
        mPageNumber = 1
        getList()
    }

    private fun loadMore() {
        // Incremented before the request and rolled back when it fails, so a failed load-more
        // asks for the same page next time.
        mPageNumber++
        getList()
    }

    private fun getList() {
        // Empty until doResponse stores a time after the last page; once set, queryTime limits the
        // query to newer messages.
        val lastQueryTime = AppPrefs.getString("lastQueryTime")

        var map = HashMap<String, String>()
        map["TXNCODE"] = "10512"
        map["userId"] = UserSession.getInstance().userId

        if (!TextUtils.isEmpty(lastQueryTime))
            map["queryTime"] = lastQueryTime

        map["pageSize"] = "10"
        map["pageNumber"] = mPageNumber.toString()

        // The error handler closes the spinner before rolling the page back, so
        // doRefreshOrLoadMore still sees the page that was asked for; on a refresh the page stays
        // 1.
        RequestHelper.request({ response -> doResponse(response) }, {
            showToast(it.message)
            doRefreshOrLoadMore()
            if (!isRefresh()) mPageNumber--
        }, { ApiClient.getInstance().create(ApiService::class.java).queryMessages(map) })
    }

    private fun doResponse(response: MessageListResponse) {
        if (response.rescode == "0") {
            if (!TextUtils.isEmpty(response.totalPage))
                // An empty totalPage keeps the value from the previous response.
                mTotalPage = response.totalPage.toInt()
            // Once every page has come, the next query asks only for newer messages.
            if (mPageNumber >= mTotalPage) {
                val queryTime = "" + System.currentTimeMillis().toString()
                AppPrefs.putString("lastQueryTime", queryTime)
            }

            // Every page goes to the database; a message already stored keeps its row and read state.
            val dao = GreenDaoManager.instance.getPushMesssageDao()
            // Kotlin's minus drops every item equal to a stored row, so only unseen messages are
            // inserted.
            val fresh = response.list - dao.loadAll()
            dao.insertOrReplaceInTx(fresh)
            if (isRefresh()) {
                // A refresh shows every stored message, not just this page, so the list can hold
                // more than 10 rows.
                mAdapter.replaceData(dao.loadAll())
                mAdapter.disableLoadMoreIfNotFullPage()
            } else {
                // Load-more appends only this page's new messages.
                mAdapter.addData(fresh)
            }

        } else
            showToast(response.resdes)

        doRefreshOrLoadMore()
    }

    private fun isRefresh(): Boolean {
        return mPageNumber == 1
    }

    private fun doRefreshOrLoadMore() {
        if (isRefresh()) {
            refreshLayout.finishRefresh()
        } else {
            // For example, with totalPage 3, a load-more that reached page 3 disables further
            // loading, while page 2 leaves it on.
            if (mPageNumber >= mTotalPage)
                refreshLayout.finishLoadMoreWithNoMoreData()
            else
                refreshLayout.finishLoadMore()
        }
    }

    private fun gotoDetail(bean: PushMessageBean) {
        // Only the exact value "no" is flipped and saved; any other value opens the detail
        // unchanged.
        if ("no" == bean.isRead) {
            bean.isRead = "yes"
            GreenDaoManager.instance.getPushMesssageDao().update(bean)
            mAdapter.notifyDataSetChanged()
        }

        val intent = Intent()

        // A message with an empty url opens the native detail screen, and any other opens the web
        // one; both get the bean under "messageInfo".
        if (TextUtils.isEmpty(bean.url))
            intent.setClass(this, MessageDetailNativeActivity::class.java)
        else
            intent.setClass(this, MessageDetailWebActivity::class.java)

        val bundle = Bundle()
        bundle.putSerializable("messageInfo", bean)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun setAllRead() {
        // Only messages already loaded into the adapter are marked, then written back in one
        // transaction.
        for (bean: PushMessageBean in mAdapter.data) {
            bean.isRead = "yes"
        }
        mAdapter.notifyDataSetChanged()
        val dao = GreenDaoManager.instance.getPushMesssageDao()
        dao.updateInTx(mAdapter.data)
    }

    @Subscribe
    fun deleteItemFromDetail(param: EventBusDelete) {
        mAdapter.data.remove(param.data)
        mAdapter.notifyDataSetChanged()
    }
}
