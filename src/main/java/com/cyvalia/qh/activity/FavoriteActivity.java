/*
 * Shows the user's favourite charging stations in a pull-to-refresh list, five per page, with tap
 * to open details and long press to delete. init requests page 1; showListByResult appends the
 * parsed stations to m_stationList and records the page count. Pull-down resets to page 1 and
 * clears the list, while pull-up moves to the next page or, past the last one, only ends the
 * refresh after a short delay. m_stationList is shared by the adapter, the listeners and the
 * parser, and each change to it is followed by notifyDataSetChanged.
 */
package com.cyvalia.qh.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.adapter.FavoriteAdapter;
import com.cyvalia.qh.bean.ChargingStationBean;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.StringUtils;
import com.cyvalia.qh.utils.UIHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏界面：上拉加载更多，下拔刷新。
 */
public class FavoriteActivity extends BaseActivity {

    @ViewInject(R.id.collection_lv)
    private PullToRefreshListView m_collectionListView;
    @ViewInject(R.id.collection_empty_layout)
    private LinearLayout m_emptyLayout;
    @ViewInject(R.id.collection_empty_tv)
    private TextView m_emptyTV;
    private FavoriteAdapter m_favoriteAdapter;
    private List<ChargingStationBean> m_stationList;
    private Intent mIntent;
    private String m_stationNo;

    /**
     * 1-based page to request next.
     */
    private int m_pageNow = 1;
    /**
     * Taken from the last list reply; it starts at 0, so until a reply arrives a pull-up sets
     * m_pageNow to 2, which is above 0 and lands in the no-more-data branch.
     */
    private int m_totalPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        ViewUtils.inject(this);
        init();
    }

    public void init() {
        setTopView("我的收藏", R.drawable.arrow_left_icon, null);
        m_stationList = new ArrayList<ChargingStationBean>();
        String latitude = checkString(UserConstants.getLatitude());
        String longtitude = checkString(UserConstants.getLongtitude());
        // The request passes "0" and a page size of "5".
        NetUtils.doGetChargingStationList(UserConstants.getUserId(), longtitude, latitude, null, null, null, null, "0", null, "5", String.valueOf(m_pageNow), this);
        // The empty layout shows whenever the adapter holds no items.
        m_collectionListView.setEmptyView(m_emptyLayout);
        UIHelp.setDrawableTop(m_emptyTV);

        // BOTH turns on pull-down and pull-up, which reach the two methods of
        // MessageOnRefreshListener.
        m_collectionListView.setMode(PullToRefreshBase.Mode.BOTH);
        m_collectionListView.setOnRefreshListener(new MessageOnRefreshListener());
        m_collectionListView.setOnItemClickListener(new MessageOnClickListener());
        m_collectionListView.getRefreshableView().setOnItemLongClickListener(new MessageOnItemLongClickListener());
        m_favoriteAdapter = new FavoriteAdapter(this, m_stationList);
        m_collectionListView.setAdapter(m_favoriteAdapter);

    }

    @OnClick(R.id.top_left_iv)
    public void leftBtnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRequestFailure(HttpException httpException, String exceptionMsg) {
        super.onRequestFailure(httpException, exceptionMsg);
        // Failure also ends the refresh, so the indicator stops and the list can be pulled again.
        m_collectionListView.onRefreshComplete();
    }

    @Override
    public void onRequestSuccess(ResponseInfo<String> responseInfo) {
        super.onRequestSuccess(responseInfo);
        // Two replies share this callback: "10201" carries the station list and "10508" answers a
        // delete.
        if ("10201".equals(getmRequestID())) {
            showListByResult(responseInfo.result);
        }
        if ("10508".equals(getmRequestID())) {
            showByResult(responseInfo.result);
        }
    }

    public void showListByResult(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                String rescode = jsonObj.getString("rescode");
                if ("0".equals(rescode)) {
                    // These three values are read but not kept; getString throws when a key is
                    // missing, so a reply without any of them is dropped before stations are
                    // parsed.
                    jsonObj.getString("pageSize");
                    jsonObj.getString("pageNumber");
                    jsonObj.getString("total");
                    String totalPage = jsonObj.getString("totalPage");
                    // totalPage goes through StringUtils.checkIntString before parseInt.
                    m_totalPage = Integer.parseInt(StringUtils.checkIntString(totalPage));
                    JSONArray jsonArray = jsonObj.getJSONArray("list");
                    // Each station needs all fourteen keys; if one is missing, the stations added
                    // so far stay in m_stationList but notifyDataSetChanged below is skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.getJSONObject(i);
                        ChargingStationBean bean = new ChargingStationBean();
                        bean.setPkStation(js.getString("pkStation"));
                        bean.setStationName(js.getString("stationName"));
                        bean.setAddress(js.getString("address"));
                        bean.setOpenFlag(js.getString("openFlag"));
                        bean.setPrice(js.getString("price"));
                        bean.setFreePrice(js.getString("freePrice"));
                        bean.setBusy(js.getString("busy"));
                        bean.setFree(js.getString("free"));
                        bean.setDistance(js.getString("distance"));
                        bean.setCoordinateX(js.getString("coordinateX"));
                        bean.setCoordinateY(js.getString("coordinateY"));
                        bean.setFreeCount(js.getString("freeCount"));
                        bean.setUseCount(js.getString("useCount"));
                        bean.setLocationType(js.getString("locationType"));
                        // Pages are appended, so pulled-up pages pile up; only pull-down clears
                        // the list.
                        m_stationList.add(bean);
                    }
                    m_favoriteAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Whatever the result, the refresh indicator stops so the list can be pulled again.
                m_collectionListView.onRefreshComplete();
            }
        }
    }

    public void showByResult(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                String rescode = jsonObj.getString("rescode");
                if ("0".equals(rescode)) {
                    // The row was already removed when the delete was confirmed, so a success
                    // reply only shows a toast.
                    Toast.makeText(this, "成功删除该收藏", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class MessageOnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
            // The pull-to-refresh list puts a header at position 0 of the inner ListView, so
            // tapping the third station gives position 3 and index 2.
            int realPosition = position - 1;
            // The bean goes to the details screen as a Serializable under "stationBean".
            ChargingStationBean stationBean = m_stationList.get(realPosition);
            mIntent = new Intent(FavoriteActivity.this, ChargingStationDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("stationBean", stationBean);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        }
    }

    class MessageOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long itemId) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // A 50 ms vibration confirms the long press.
            vibrator.vibrate(50);
            final int realPosition = position - 1;
            final ChargingStationBean stationBean = m_stationList.get(realPosition);
            // Kept in a field and read by the confirm button; realPosition is captured as final
            // for the same dialog.
            m_stationNo = stationBean.getPkStation();
            new AlertDialog.Builder(FavoriteActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("温馨提示").setCancelable(true).setMessage("你确定要删除该收藏吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is sent and the row is removed at once, without waiting
                            // for the server's reply.
                            NetUtils.doAddOrDeleteCollection(UserConstants.getUserId(), m_stationNo, "1", FavoriteActivity.this);
                            m_stationList.remove(realPosition);
                            m_favoriteAdapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            return true;
        }

    }

    class MessageOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Page and list are reset before the request so that the reply rebuilds the list from
            // page 1.
            m_pageNow = 1;
            m_stationList.clear();
            m_favoriteAdapter.notifyDataSetChanged();
            NetUtils.doGetChargingStationList(UserConstants.getUserId(), checkString(UserConstants.getLongtitude()), checkString(UserConstants.getLatitude()), null, null, null, null, "0", null, "5", String.valueOf(m_pageNow), FavoriteActivity.this);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            m_pageNow++;
            // With totalPage 3, a pull-up from page 3 gives 4 > 3; m_pageNow is not rolled back,
            // so it keeps rising on each extra pull until a pull-down resets it to 1.
            if (m_pageNow > m_totalPage) {
                // No request goes out here, so this task is what ends the pull-up refresh.
                new RefreshMessageListData().execute();
                Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            } else {
                NetUtils.doGetChargingStationList(UserConstants.getUserId(), checkString(UserConstants.getLongtitude()), checkString(UserConstants.getLatitude()), null, null, null, null, "0", null, "5", String.valueOf(m_pageNow), FavoriteActivity.this);
            }
        }
    }

    /**
     * Waits one second off the UI thread and returns null; the result is not used, and
     * onPostExecute stops the refresh indicator on the UI thread.
     */
    private class RefreshMessageListData extends AsyncTask<Void, Void, List<ChargingStationBean>>{

        @Override
        protected List<ChargingStationBean> doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ChargingStationBean> result) {
            super.onPostExecute(result);
            m_collectionListView.onRefreshComplete();
        }
    }
}
