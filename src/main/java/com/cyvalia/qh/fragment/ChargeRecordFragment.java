/*
 * Shows the user's charge records as a paged list that can be refreshed by pulling down or
 * extended by pulling up. Each onResume resets to page 1, clears the shared m_recordList, requests
 * the first page and installs a new adapter over that same list. Responses with request ID 10301
 * are parsed: records are appended to the list, totalPage is stored, and the page's count of
 * status 1 or 3 records goes to MainActivity.doNoPayPaoPao. Pull-up asks for the next page until
 * m_totalPage is passed, then only ends the animation after a short delay. Tapping a record either
 * switches the host to the charging view or opens its details.
 */
package com.cyvalia.qh.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.ChargeRecordInfoActivity;
import com.cyvalia.qh.activity.MainActivity;
import com.cyvalia.qh.adapter.ChargeRecordAdapter;
import com.cyvalia.qh.bean.ChargeRecordBean;
import com.cyvalia.qh.utils.CommonData;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.StringUtils;
import com.cyvalia.qh.utils.UIHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRecordFragment extends BaseFragment {

    @ViewInject(R.id.record_list)
    public PullToRefreshListView recordListView;
    @ViewInject(R.id.map_empty_layout)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.map_empty_tv)
    private TextView emptyTV;

    private Intent mIntent;
    private ChargeRecordAdapter m_recordAdapter;
    private List<ChargeRecordBean> m_recordList;
    /**
     * One-based number of the page last requested; it is raised before a pull-up request and
     * lowered when a request fails.
     */
    private int m_pageNow = 1;
    /**
     * Stays 0 until a response is parsed, so a pull-up before then gives m_pageNow 2 > 0 and takes
     * the no-more-data branch.
     */
    private int m_totalPage = 0;
    private View m_threeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        m_threeView = inflater.inflate(R.layout.fragment_charging_record, container, false);
        // Injection must finish before init, which uses recordListView, emptyLayout and emptyTV.
        ViewUtils.inject(this, m_threeView);
        init();
        return m_threeView;
    }

    public void init() {
        setTopView(m_threeView, "充电记录", 0, null);
        m_recordList = new ArrayList<ChargeRecordBean>();
        // The empty layout replaces the list whenever the adapter holds no rows.
        recordListView.setEmptyView(emptyLayout);
        UIHelp.setDrawableTop(emptyTV);
        // BOTH enables pull-down and pull-up, and both are routed to MessageOnRefreshListener.
        recordListView.setMode(PullToRefreshBase.Mode.BOTH);
        recordListView.setOnRefreshListener(new MessageOnRefreshListener());
        recordListView.setOnItemClickListener(new MessageOnClickListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the fragment resumes, for example on return
        // from ChargeRecordInfoActivity.
        initData();
    }

    private void initData() {
        m_pageNow = 1;
        // Clearing first means the coming response appends to an empty list; the adapter on the
        // next lines wraps this same list object, so notifyDataSetChanged later shows what the
        // parser adds.
        m_recordList.clear();
        String uId = UserConstants.getUserId();
        // The null filter arguments are passed unchanged; page size and page number go as strings.
        NetUtils.doGetChargeRecordList(uId, null, null, null, null, null, null, String.valueOf(CommonData.PAGE_SIZE), String.valueOf(m_pageNow), this);
        m_recordAdapter = new ChargeRecordAdapter(getActivity(), m_recordList);
        recordListView.setAdapter(m_recordAdapter);
    }

    @Override
    public void onRequestFailure(HttpException httpException, String exceptionMsg) {
        super.onRequestFailure(httpException, exceptionMsg);
        // The page did not arrive, so the next pull asks for it again.
        m_pageNow--;
        recordListView.onRefreshComplete();
    }

    @Override
    public void onRequestSuccess(ResponseInfo<String> responseInfo) {
        super.onRequestSuccess(responseInfo);
        // Only this ID is parsed; other responses are just logged by the base class.
        if ("10301".equals(mRequestID)) {
            doChargeRecordListResponse(responseInfo.result);
        }
    }

    public void doChargeRecordListResponse(String result) {
        // A null or empty body skips parsing but still reaches onRefreshComplete below.
        boolean isEmptyResult = TextUtils.isEmpty(result);
        if (!isEmptyResult) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String rescodeString = jsonObject.getString("rescode");
                if ("0".equals(rescodeString)) {
                    String totalPageString = jsonObject.getString("totalPage");
                    m_totalPage = Integer.parseInt(StringUtils.checkIntString(totalPageString));
                    JSONArray chargeListJsonArray = jsonObject.getJSONArray("list");
                    // A page with no items appends nothing and calls neither doNoPayPaoPao nor
                    // notifyDataSetChanged.
                    if (chargeListJsonArray.length() > 0) {
                        int noPayPaoPaoCount = 0;
                        for (int i = 0; i < chargeListJsonArray.length(); i++) {
                            JSONObject jsonObject2 = chargeListJsonArray.getJSONObject(i);
                            ChargeRecordBean chargeRecordBean = new ChargeRecordBean();
                            String statusString = jsonObject2.getString("status");
                            // Counts per page, not across pages: a page with statuses 0, 1, 3, 2
                            // gives 2.
                            if ("1".equals(statusString) || "3".equals(statusString)) {
                                noPayPaoPaoCount++;
                            }
                            chargeRecordBean.setOrderId(jsonObject2.getString("orderId"));
                            chargeRecordBean.setStatus(statusString);
                            chargeRecordBean.setSubmitDate(jsonObject2.getString("submitDate"));
                            chargeRecordBean.setPayDate(jsonObject2.getString("payDate"));
                            chargeRecordBean.setOrderPrice(jsonObject2.getString("orderPrice"));
                            chargeRecordBean.setStartTime(jsonObject2.getString("startTime"));
                            chargeRecordBean.setEndTime(jsonObject2.getString("endTime"));
                            chargeRecordBean.setChargeTime(jsonObject2.getString("chargeTime"));
                            chargeRecordBean.setUnitPrice(jsonObject2.getString("unitPrice"));
                            chargeRecordBean.setPayType(jsonObject2.getString("payType"));
                            chargeRecordBean.setRate(jsonObject2.getString("rate"));
                            chargeRecordBean.setCount(jsonObject2.getString("count"));
                            chargeRecordBean.setStationName(jsonObject2.getString("stationName"));
                            chargeRecordBean.setAddress(jsonObject2.getString("address"));
                            // Rows are appended in response order after those of earlier pages, so
                            // list indexes match adapter positions.
                            m_recordList.add(chargeRecordBean);
                        }
                        ((MainActivity)getActivity()).doNoPayPaoPao(noPayPaoPaoCount);
                        // Called once after the loop, so the adapter redraws once per page.
                        m_recordAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A rescode other than 0 shows the server's resdes text and appends nothing.
                    Toast.makeText(getActivity(), jsonObject.getString("resdes"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Ends the pull animation whatever the answer, even an empty or unreadable one.
        recordListView.onRefreshComplete();
    }

    class MessageOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list's refresh header takes position 0
            int tempPosition = position - 1;
            // Works because the adapter wraps m_recordList itself, so the shifted position indexes
            // the same record the row shows.
            ChargeRecordBean chargeRecordBean = m_recordList.get(tempPosition);
            // A status 0 record switches the host to the charging fragment instead of opening
            // details.
            if ("0".equals(chargeRecordBean.getStatus())) {
                ((MainActivity)getActivity()).exchangeChargingView(OtherConstants.CHARGING_FRAGMENT);
            } else {
                mIntent = new Intent(getActivity(), ChargeRecordInfoActivity.class);
                // Uses the same extra key that ChargeCompletedFragment uses for the pay screen.
                mIntent.putExtra("orderId", chargeRecordBean.getOrderId());
                startActivity(mIntent);
            }
        }
    }

    class MessageOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Clears and notifies at once, so old rows disappear before page 1 arrives.
            m_pageNow = 1;
            m_recordList.clear();
            m_recordAdapter.notifyDataSetChanged();
            NetUtils.doGetChargeRecordList(UserConstants.getUserId(), null, null, null, null, null, null, String.valueOf(CommonData.PAGE_SIZE), String.valueOf(m_pageNow), ChargeRecordFragment.this);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Incremented before the check; with m_totalPage 3 and m_pageNow 3 it becomes 4 > 3,
            // so no request is sent and the value stays 4 until a pull-down resets it to 1.
            m_pageNow++;
            if (m_pageNow > m_totalPage) {
                // No request follows in this branch, so nothing else would call onRefreshComplete;
                // the task ends the pull-up animation instead.
                new RefreshMessageListData().execute();
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            } else {
                NetUtils.doGetChargeRecordList(UserConstants.getUserId(), null, null, null, null, null, null, String.valueOf(CommonData.PAGE_SIZE), String.valueOf(m_pageNow), ChargeRecordFragment.this);
            }
        }

    }

    // Waits briefly, then ends the refresh animation
    private class RefreshMessageListData extends AsyncTask<Void, Void, List<ChargeRecordBean>> {

        @Override
        protected List<ChargeRecordBean> doInBackground(Void... params) {
            try {
                // Sleeps about one second on the AsyncTask's background thread, leaving the UI
                // thread free.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The result is unused; onPostExecute only ends the refresh.
            return null;
        }

        @Override
        protected void onPostExecute(List<ChargeRecordBean> dataList) {
            super.onPostExecute(dataList);
            // onPostExecute runs on the UI thread, so it can touch the list view directly.
            recordListView.onRefreshComplete();
        }
    }

}
