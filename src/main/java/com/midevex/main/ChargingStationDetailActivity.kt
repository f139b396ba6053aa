/*
 * Shows one charging station's details. The station key and distance come from the launching
 * intent, the presenter is asked for the station, and its callback fills a header and a list of
 * piles. Tapping a pile's child view sends a charge-check request, and the returned rescode
 * decides between the status screen, the charging tab and a notice dialog tagged "100". The
 * dialog's button choice comes back through an EventBus subscriber, which reads the stored check
 * result to decide whether to open the deposit screen.
 */
package com.midevex.main

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.base.BaseActivity
import com.midevex.base.BaseResponse
import com.midevex.entity.CharingResult
import com.midevex.entity.ChargingStationDetail
import com.midevex.entity.EventBusNoticeBtn
import com.midevex.main.adapter.ChargingDetailStationAdapter
import com.midevex.main.presenter.ChargingDetailContract
import com.midevex.main.presenter.ChargingDetailPresenterImpl
import com.midevex.mine.DepositActivity
import com.midevex.util.DialogUtils
import com.midevex.util.RequestHelper
import com.midevex.util.UserSession
import com.midevex.view.StationDetailHeader
import com.cyvalia.qh.R
import com.cyvalia.qh.activity.SweepActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.Subscribe

class ChargingStationDetailActivity : BaseActivity(), ChargingDetailContract.View {

    /**
     * Filled only by setPresenter. initView dereferences it with !!, so it must be set before
     * onCreate reaches initView.
     */
    var mPresenter: ChargingDetailContract.Presenter? = null
    /**
     * Station key read from the "pkStation" intent extra. It is sent with every detail load and
     * handed to the header.
     */
    var m_pkStation: String = ""
    var distance: String = ""
    private var rxPermissions: RxPermissions? = null
    private var stationDetail: ChargingStationDetail? = null

    private var stationHeader: StationDetailHeader? = null
    private var adapter: ChargingDetailStationAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_station_detail)
        initView()
        setClickListener()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.top_left_btn).setImageResource(R.mipmap.arrow_left_white)
        findViewById<TextView>(R.id.top_title).setText("充电站详情")

        // Both extras are read before the header is built, because the header takes m_pkStation
        // and the distance is used later when binding.
        intent.getStringExtra("pkStation").apply {
            this@ChargingStationDetailActivity.m_pkStation = this
        }
        intent.getStringExtra("distance").apply {
            this@ChargingStationDetailActivity.distance = this
        }

        // Created before the header, which receives it through !!.
        rxPermissions = RxPermissions(this)

        findViewById<SmartRefreshLayout>(R.id.detail_refresh_scroll_view).apply {
            this.setEnableLoadMore(false)
        }
        findViewById<SmartRefreshLayout>(R.id.detail_refresh_scroll_view).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh repeats the same detail request as the first load, and
                // showChargingStationDetail ends the spinner.
                mPresenter!!.loadChargingStationDetail(UserSession.getInstance().userId, m_pkStation)
            }
        })

        findViewById<RecyclerView>(R.id.detail_station_pile_lv).apply {
            this.layoutManager = LinearLayoutManager(this@ChargingStationDetailActivity,LinearLayoutManager.VERTICAL, false)
        }
        adapter = ChargingDetailStationAdapter()
        // The header gets the same presenter, permission helper and station key that this screen
        // uses.
        stationHeader = StationDetailHeader(this, mPresenter!!, rxPermissions!!,m_pkStation)
        adapter?.setHeaderView(stationHeader)
        adapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.detail_station_pile_lv))
        // Only child-view clicks start a charge. The clicked row's stakeNo becomes the pile number
        // for the check.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            var dataBean: ChargingStationDetail.ListBean? = adapter.getItem(position) as? ChargingStationDetail.ListBean
            gotoCharge(dataBean?.stakeNo.toString())
        }

        // This is the first load, and its result arrives through showChargingStationDetail.
        mPresenter!!.loadChargingStationDetail(UserSession.getInstance().userId, m_pkStation)
    }

    private fun setClickListener() {
        findViewById<ImageView>(R.id.top_left_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.top_right_btn).setOnClickListener(this)
    }

    override fun onViewClick(v: View?) {
        super.onViewClick(v)
        if(v == findViewById<ImageView>(R.id.top_left_btn)) finish()
        else if(v == findViewById<ImageView>(R.id.top_right_btn)) scan()
    }

    override fun getPresenter() {
        super.getPresenter()
        ChargingDetailPresenterImpl(this)
    }

    override fun setPresenter(presenter: ChargingDetailContract.Presenter){
        mPresenter = presenter
    }

    /**
     * A null result skips the binding but still reaches finishRefresh. Rescode "0" binds the
     * header and replaces the list. Any other code shows resdes in a tip dialog and leaves the old
     * data in place.
     */
    override fun showChargingStationDetail(chargingStation: ChargingStationDetail?) {
        chargingStation?.apply {
            this@ChargingStationDetailActivity.stationDetail = this
            if("0" == rescode){
                stationHeader?.bindStation(this,this@ChargingStationDetailActivity.distance)
                adapter?.setNewData(this.list)
            }else{
                showTipDialog(resdes,"确定")
            }
        }
        // This runs on every callback, so the refresh spinner stops whether the load succeeded or
        // not.
        findViewById<SmartRefreshLayout>(R.id.detail_refresh_scroll_view).finishRefresh()
    }

    override fun showCollectionResult(response: BaseResponse) {
        // Only rescode "0" changes the header's collect state. Any other code just shows resdes as
        // a toast.
        if("0" == response.rescode) stationHeader?.updateCollectState()
        else showToast(response.resdes)
    }

    private fun gotoCharge(pileNo : String){
        requestChargeCheck(pileNo)
    }

    /**
     *  发起充电校验
     */
    private fun requestChargeCheck(pileNo:String){
        // The coordinates come from the session, with longitude sent as coordinateX and latitude
        // as coordinateY.
        var params = HashMap<String, String>().apply {
            put("TXNCODE","10303")
            put("userId",UserSession.getInstance().userId)
            put("stakeNo",pileNo)
            put("oprType","2")
            put("coordinateX",UserSession.getInstance().longtitude)
            put("coordinateY",UserSession.getInstance().latitude)
        }

        // Only the success callback does any work; the error callback is empty, so nothing
        // else happens on the screen when the request runs.
        RequestHelper.request(onSuccess = {
            resp:CharingResult -> handleResult(resp,pileNo)
        },onError = {
        },request = {
            ApiClient.getInstance().create(ApiService::class.java).chargeCheck(params)
        })
    }

    /**
     * The most recent check result is kept so that the dialog button handler can see which case
     * opened the dialog.
     */
    private var chargingResult : CharingResult? = null
    private fun handleResult(result: CharingResult,pileNo: String){
        chargingResult = result
        // Codes "1" to "6" each open a notice dialog. A code outside "0" to "7" does nothing.
        when(result.rescode){
            "0" -> gotoChangingStatus(pileNo)
            "1" -> showNoticeDialog("该桩不空闲，请选择其他桩","温馨提示","取消","重新找桩")
            "2" -> showNoticeDialog("您来晚了，其他人正在使用","提示","取消","重新找桩")
            "3" -> showNoticeDialog("充电桩异常","提示","取消","重新找桩")
            "4" -> showNoticeDialog("距离不在合理范围内","提示","取消","重新找桩")
            "5" -> showNoticeDialog("此为专用桩","提示","取消","重新找桩")
            "6" -> showNoticeDialog("您当前的余额过低，\n请前往充值","账户余额提示","取消","去充值")
            "7" -> {
                val orderId = result.orderId
                gotoChargingActivity(orderId,pileNo)
            }
        }
    }

    /**
     * 页面跳转
     */
    private fun gotoChangingStatus(pileNo: String){
        val intent = Intent(this, ChangingStatusActivity::class.java)
        intent.putExtra("pkStake", pileNo)
        startActivity(intent)
    }

    fun showNoticeDialog(str:String,title:String,cancel:String, ok:String){
        // Every notice dialog uses request code "100", which is the value errorDialogNotice
        // filters on.
        DialogUtils.showDialog(this,title,str,cancel,ok,"100")
    }

    @Subscribe
    fun errorDialogNotice(param: EventBusNoticeBtn){
        // All notice dialogs share code "100". Only a button other than id 1, pressed while the
        // stored rescode is "6" (low balance), opens the deposit screen; for example, after
        // rescode "3" no button press leads anywhere.
        if("100" == param.requestCode){
            if(param.btnId != 1){
                if("6" == chargingResult?.rescode) openActivity(DepositActivity::class.java)
            }
        }
    }

    /**
     * 页面跳转
     */
    private fun gotoChargingActivity(orderId: String,pileNo: String){
        // The charging screen is the program's charging tab.
        openProgramTab("5")
    }

    private fun scan(){
        // The subscriber receives true only when all three permissions are granted, and only then
        // does the scanner open.
        rxPermissions?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                ?.subscribe { if (it) openActivity(SweepActivity::class.java) }
    }


}
