/*
 * Lets the user pick one entry from a list and returns it to the caller as the "data" extra with
 * RESULT_OK. The intent's "type" extra chooses the source: 11, the default, fetches cities from
 * UrlManager.getcitylistData, and 12 fills six fixed room entries locally. Both paths write into
 * the list the adapter was built over, so the adapter is created first and each fill is followed
 * by notifyDataSetChanged. A tap reads the entry at the tapped position from that same list, so
 * the list order must match the adapter rows.
 */
package com.elrotor.dongyuan.activity.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.SaleSelectAdapter;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.SaleSelectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二手房出售页面，选择户型，区域的选择页面
 */
public class SaleSelectActivity extends BaseActivity{

    /**
     * Shared by the adapter, both loaders and the click listener. It is cleared and refilled in
     * place, never replaced, so the adapter keeps seeing the current entries.
     */
    private List<SaleSelectInfo> mSelectList;
    private SaleSelectAdapter mSaleSelectAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sale_select);

        TextView tvTitle = (TextView)findViewById(R.id.tvTitle_title);
        ListView lvContent = (ListView)findViewById(R.id.lvLayoutList_content);

        // Any type other than 11 or 12 leaves the title unset and the list empty.
        int type = getIntent().getIntExtra("type", 11);//默认为11区域类型

        mSelectList = new ArrayList<SaleSelectInfo>();
        // The same type value is passed to the adapter as well as being used below to pick the
        // data source.
        mSaleSelectAdapter = new SaleSelectAdapter(mContext, type, mSelectList);
        lvContent.setAdapter(mSaleSelectAdapter);

        if(type == 11){
            tvTitle.setText("选择区域");
            loadCity();
        }else if(type == 12){
            tvTitle.setText("选择户型");
            createRoom();
            mSaleSelectAdapter.notifyDataSetChanged();
        }

        lvContent.setOnItemClickListener(itemListener);
        findViewById(R.id.tvTitle_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 通过网络请求加载城市
     */
    private void loadCity() {
        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<String, String>();
        NwConnect.HttpConnectionCallback httpCallBack = new NwConnect.HttpConnectionCallback() {

            @Override
            public void execute(String response) {
                dismissProgressDialog();
                try {
                    JSONObject httpJSON = new JSONObject(response);
                    JSONArray optJsonA = httpJSON.getJSONArray("data");

                    // The list is cleared only after "data" has parsed as an array. A reply
                    // without it throws first, which leaves the old entries and shows the toast.
                    mSelectList.clear();

                    for(int i=0; i<optJsonA.length(); i++){
                        SaleSelectInfo houseInfo = new SaleSelectInfo();
                        JSONObject temp1 = optJsonA.getJSONObject(i);
                        // Each row maps province to firstStr, city to secStr and cityId to cityId.
                        // optString gives "" for any missing key, so a row is still added.
                        houseInfo.secStr = temp1.optString("city");
                        houseInfo.firstStr = temp1.optString("province");
                        houseInfo.cityId = temp1.optString("cityId");

                        mSelectList.add(houseInfo);
                    }
                    mSaleSelectAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        };

        NwConnect mNwConnect = new NwConnect(mContext);
        // The map is empty, so the POST carries no parameters.
        mNwConnect.asyncConnect(UrlManager.getcitylistData, map, null,
                NwConnect.HttpMethod.POST, httpCallBack);
    }

    /**
     * 户型数据
     * */
    private void createRoom(){
        // Six fixed entries are added in display order, and the tapped position indexes straight
        // into this order.
        mSelectList.add(new SaleSelectInfo ("1", "0"));
        mSelectList.add(new SaleSelectInfo ("1", "1"));
        mSelectList.add(new SaleSelectInfo ("2", "2"));
        mSelectList.add(new SaleSelectInfo ("3", "2"));
        mSelectList.add(new SaleSelectInfo ("4", "2"));
        mSelectList.add(new SaleSelectInfo ("5", "0"));
    }

    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            SaleSelectInfo selectInfo = mSelectList.get(position);

            // The result reuses the intent that started this activity, so the caller's own extras,
            // such as "type", come back along with "data".
            Intent intent = getIntent();
            intent.putExtra("data", selectInfo);
            setResult(RESULT_OK, intent);

            finish();
        }
    };
}
