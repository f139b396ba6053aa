package com.midevex.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.midevex.base.BaseActivity
import com.midevex.util.MapNavigator
import com.midevex.util.UserSession
import com.midevex.entity.ChargingStation
import com.midevex.entity.ChargingStations
import com.midevex.home.presenter.ChargingStationContract
import com.midevex.home.presenter.ChargingStationPresenterImpl
import com.midevex.main.ChargingStationDetailActivity
import com.midevex.main.adapter.ChargingStationAdapter
import com.cyvalia.qh.R
import kotlinx.android.synthetic.main.activity_my_collect.*

/**
 * My Charging Stations collected
 * Charging stations are displayed in a list with pull to refresh and load more.
 */
class MyCollectionsActivity : BaseActivity(), ChargingStationContract.View {
    private var presenter: ChargingStationContract.Presenter? = null
    private var totalPage: Int = 0
    private var stationList = ArrayList<ChargingStation>()
    private var stationAdapter: ChargingStationAdapter? = null
    private var pageNow = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_collect)

        initView()
    }

    /**
     * Set up title bar and content RecyclerView
     */
    private fun initView() {
        // Set up title bar
        findViewById<TextView>(R.id.top_title).text = "我的收藏"
        findViewById<ImageView>(R.id.top_left_btn).setImageResource(R.mipmap.arrow_left_white)
        findViewById<ImageView>(R.id.top_left_btn).setOnClickListener { finish() }

        val context = this

        // Set up View components
        val emptyView = LayoutInflater.from(context).inflate(R.layout.stations_empty, null)
        findViewById<RecyclerView>(R.id.ry_list).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        stationAdapter = ChargingStationAdapter(stationList)
        // The adapter is bound to the RecyclerView before the empty view and listeners are set on
        // it.
        stationAdapter!!.bindToRecyclerView(ry_list)

        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(context, R.drawable.custom_divider)!!
        itemDecoration.setDrawable(drawable)
        ry_list.addItemDecoration(itemDecoration)

        stationAdapter!!.setEmptyView(emptyView)

        stationAdapter!!.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            // open map navigator when user clicks the "navigation" button
            if (view?.id == R.id.i_station_navigation_layout) {
                // getItem is forced non-null. The position comes from a click on a row the adapter
                // is currently showing.
                val station = adapter.getItem(position)!! as ChargingStation
                openMap(station)

                // show Charging Station details when user clicks the "details" button
            } else if (view?.id == R.id.i_station_details_layout) {
                val station = adapter.getItem(position)!! as ChargingStation
                val pkStation = station.pkStation
                val distance = station.distance
                startDetailActivity(pkStation, distance)
            }
        }

        // Show Charging Station details when user clicks on the item
        stationAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val station = adapter.getItem(position)!! as ChargingStation
            val pkStation = station.pkStation
            val distance = station.distance
            startDetailActivity(pkStation, distance)
        }

        // Setup pull to refresh and load more
        refreshLayout.setOnRefreshListener { reloadFirstPage() }
        refreshLayout.setOnLoadMoreListener { loadMore() }

        getStationList()
    }

    override fun getPresenter() {
        super.getPresenter()

        ChargingStationPresenterImpl(this)
    }

    /**
     * Request collected Charging Stations thru presenter.
     * User ID, latitude, longitude and page info are passed as parameters.
     */
    fun getStationList() {
        // This dereferences presenter with !!, so setPresenter must have been called before
        // initView makes the first request. Longitude is passed before latitude here, while
        // openMap passes latitude first.
        presenter!!.loadChargingStations(
            UserSession.getInstance().userId,
            UserSession.getInstance().longtitude,
            UserSession.getInstance().latitude,
            null,
            null,
            null,
            null,
            "0",
            null,
            null,
            null,
            null,
            null,
            com.cyvalia.qh.utils.CommonData.PAGE_SIZE.toString(),
            pageNow.toString())
    }

    override fun setPresenter(presenter: ChargingStationContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Set the current page to be first page and update data in the list.
     */
    private fun reloadFirstPage() {
        // Resetting to 1 makes showChargingStation replace the list rather than append to it.
        pageNow = 1
        getStationList()
    }

    /**
     * Update next page of data if there's more to be loaded.
     */
    private fun loadMore() {
        // pageNow is raised before the check. Past the last page it stays above totalPage until a
        // pull-to-refresh resets it to 1.
        pageNow ++

        if (pageNow > totalPage) {
            showToast("没有更多数据了")
            refreshLayout.finishLoadMore()
        } else getStationList()
    }

    /**
     * Open map navigation between the selected station
     * and the user's current location.
     *
     * @param selectedStation The Charging Station list item selected by the user
     */
    private fun openMap(selectedStation: ChargingStation) {
        MapNavigator.startNavigation(
            this,
            selectedStation.coordinateX,
            selectedStation.coordinateY,
            UserSession.getInstance().latitude,
            UserSession.getInstance().longtitude)
    }

    override fun showChargingStation(chargingStations: ChargingStations?) {
        chargingStations?.let {
            // Holds the total from the response. loadMore compares the page number against it, and
            // finishRefreshing compares the loaded item count against it.
            totalPage = chargingStations.total.toInt()

            // if this is the first page, we clear the list and load its data
            if (isFirstPage()) {
                stationList.clear()
                stationList.addAll(it.list)
                // stationList is the same list the adapter was built with, and it has just been
                // refilled in place.
                stationAdapter!!.setNewData(stationList)
                // If the first page does not fill the list, load-more is turned off so the adapter
                // does not request more at once.
                stationAdapter!!.disableLoadMoreIfNotFullPage()

                // add more data to the list
            } else {
                // Later pages are appended, so items from earlier pages stay in the list.
                stationAdapter!!.addData(it.list)
            }
        }

        // This runs even when the response is null, so the refresh or load-more indicator always
        // collapses.
        finishRefreshing()
    }

    private fun isFirstPage() = pageNow == 1

    /**
     * Collapse the swipe refresh
     */
    private fun finishRefreshing() {
        if (isFirstPage()) {
            refreshLayout.finishRefresh()
        } else {
            // The item count in the adapter is compared with totalPage. Reaching it shows the
            // footer with no more data.
            if (stationAdapter!!.data.size >= totalPage) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.finishLoadMore()
            }
        }
    }

    /**
     * Open charging station detail by passing the station's ID and distance parameters.
     */
    private fun startDetailActivity(pkStation: String, distance: String) {
        val intent = Intent(this, ChargingStationDetailActivity::class.java)
        // ChargingStationDetailActivity reads these extras under the keys "pkStation" and
        // "distance".
        intent.putExtra("pkStation", pkStation)
        intent.putExtra("distance", distance)
        startActivity(intent)
    }
}
