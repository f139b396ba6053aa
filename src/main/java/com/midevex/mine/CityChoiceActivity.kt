/*
 * Lets the user pick a province and then a city, and saves that choice to their profile. The same
 * activity runs twice. The first instance has no "province" extra, so it loads the area list from
 * the server and shows it under a header with the user's current position. Tapping a province
 * starts a second instance that carries that Area, whose nested list becomes the rows. Tapping a
 * city sends an update request; on success the names are stored in the session and preferences
 * before returning to the personal info screen.
 */
package com.midevex.mine

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.cyvalia.qh.R.id.rl_list
import com.cyvalia.qh.R.id.top_left_btn
import com.cyvalia.qh.R.id.top_title
import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.base.BaseActivity
import com.midevex.base.BaseResponse
import com.midevex.entity.Area
import com.midevex.entity.AreaListResponse
import com.midevex.mine.adapter.AreaAdapter
import com.midevex.util.AppPrefs
import com.midevex.util.RequestHelper
import com.midevex.util.UserSession
import com.cyvalia.qh.R

class CityChoiceActivity : BaseActivity() {

    /**
     * Rows shown by the adapter. They are filled from the intent before the adapter exists, or
     * replaced later by the server response.
     */
    private val mData: ArrayList<Area> = ArrayList()

    private var mAdapter: AreaAdapter? = null

    // true when showing the cities of a province chosen on the previous screen
    private var isSecond = false

    /**
     * Set only from the intent, so it stays empty on the first-level screen.
     */
    private var mProvince = ""
    /**
     * Assigned in the click handler just before submitting, so doResponse can store the tapped
     * city's name.
     */
    private var mCity = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(top_title).text = "选择地区"
        findViewById<ImageView>(top_left_btn).setImageResource(R.mipmap.arrow_left_white)
        findViewById<ImageView>(top_left_btn).setOnClickListener {
            finish()
        }

        // This must run before the emptiness check below. A second-level screen whose city list is
        // already loaded skips the header and the network fetch.
        getIntentData()
        findViewById<RecyclerView>(rl_list).layoutManager = LinearLayoutManager(this)
        mAdapter = AreaAdapter(mData)
        if (mData.isEmpty()) {
            val head = LayoutInflater.from(this).inflate(R.layout.head_area, null)
            val head_tv = head.findViewById<TextView>(R.id.current_position_tv)
            head_tv.text = UserSession.getInstance().currentPosition
            mAdapter!!.setHeaderView(head)
            getCityList()
        }
        mAdapter!!.bindToRecyclerView(findViewById<RecyclerView>(rl_list))
        mAdapter!!.setOnItemClickListener({ adapter, _, position ->
            val item = adapter.getItem(position) as Area
            if (!isSecond) {
                gotoSecondArea(item)
            } else {
                mCity = item.name
                doSubmit(item)
            }
        })
    }

    private fun getIntentData() {
        // With no extra the method returns early and isSecond stays false, which marks the
        // first-level screen.
        val province = intent.getSerializableExtra("province") ?: return
        val item = province as Area?

        mData.addAll(item!!.list)
        mProvince = item.name
        isSecond = true
    }

    private fun gotoSecondArea(item: Area) {
        val intent = Intent(this, CityChoiceActivity::class.java)
        intent.putExtra("province", item)
        startActivity(intent)
    }

    private fun getCityList() {
        val params = HashMap<String, String>()
        params.put("TXNCODE", "10200")
        params.put("codeGroup", "org")
        RequestHelper.request<AreaListResponse>(
                { doCityListResponse(it) },
                { },
                { ApiClient.getInstance().create(ApiService::class.java).getAreaList(params) }
        )
    }

    private fun doCityListResponse(response: AreaListResponse?) {
        // A rescode of "0" means success. A null response or any other code shows an error toast
        // and keeps the current rows.
        if (response == null || "0" != response.rescode) {
            showToast("获取城市列表失败")
            return
        }

        // Clearing first makes the response replace the list rather than append to it.
        mData.clear()
        mData.addAll(response.list)
        mAdapter?.setNewData(mData)
    }

    private fun doSubmit(item: Area) {
        val params = HashMap<String, String>()
        params.put("TXNCODE", "10504")
        params.put("userId", UserSession.getInstance().userId)
        // The request sends the city's parentcode and value codes, while the session later stores
        // the province and city names.
        params.put("province", item.parentcode)
        params.put("city", item.value)
        RequestHelper.request<BaseResponse>(
                { doResponse(it) },
                { },
                { ApiClient.getInstance().create(ApiService::class.java).updateUserInfo(params) }
        )
    }

    private fun doResponse(response: BaseResponse?) {
        if (response == null || "0" != response.rescode) {
            showToast("修改失败")
            return
        }

        showToast("修改成功")
        // The session and saved preferences change only after the server confirms the update.
        UserSession.getInstance().setProvince(mProvince)
        UserSession.getInstance().setCity(mCity)
        AppPrefs.saveUserInfo(UserSession.getInstance())

        val intent1 = Intent(applicationContext, com.cyvalia.qh.activity.PersonalInfoActivity::class.java)
        // Returns to an existing PersonalInfoActivity, finishing the province and city screens
        // stacked above it.
        intent1.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent1)
    }

}
