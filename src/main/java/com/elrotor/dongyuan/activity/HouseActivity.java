/*
 * Lets the user pick one of their bound houses, loaded from the server by a POST keyed on
 * CommonData.sUserId. The response is optionally narrowed by the "guardType" extra, and a "全部"
 * entry can be placed first. The one list object is shared with the adapter, so the screen
 * refreshes by clearing and refilling it and then calling notifyDataSetChanged. A tap either
 * returns an empty RESULT_OK for "全部", or marks the chosen house, stores its guardType in
 * CommonData.sEntranceCmd, optionally caches it, and returns it as the "houseInfo" extra.
 */
package com.elrotor.dongyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.dongyuan.adapter.HouseAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择房屋页面，显示用户所有已经绑定的房屋
 */
public class HouseActivity extends BaseActivity {

    private HouseAdapter mHouseAdapter;
    private List<HouseInfo> mHouseList;
    /**
     * Read from the "isSave" extra; when true, the picked house is also persisted through
     * HouseUtil.saveHouseInfo before the result is returned.
     */
    private boolean mIsSaveHouse;
    /**
     * Read from the "addAll" extra; when true, each successful load puts a "全部" entry at index 0,
     * whose only field set here is project.
     */
    private boolean mIsAddAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_house);
        ((TextView) findViewById(R.id.tvTitle_title)).setText("选择房屋");

        mIsSaveHouse = getIntent().getBooleanExtra("isSave", false);
        mIsAddAll = getIntent().getBooleanExtra("addAll", false);
        // This instance is handed to the adapter on the next line, so it must be changed in place
        // and never reassigned, or the adapter would keep showing the old list.
        mHouseList = new ArrayList<HouseInfo>();
        mHouseAdapter = new HouseAdapter(mContext, mHouseList);
        ListView lvContent = (ListView) findViewById(R.id.lvLayoutList_content);
        lvContent.setAdapter(mHouseAdapter);
        lvContent.setOnItemClickListener(itemListener);
        findViewById(R.id.tvTitle_left).setOnClickListener(clickListener);

        houseList();
    }

    private void houseList() {
        showProgressDialog("加载中...");
        // Any negative value, including the default -1, disables filtering. For example, guardType
        // 2 keeps only houses whose parsed guardType is 2.
        final int guardType = getIntent().getIntExtra("guardType", -1);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", CommonData.sUserId);
        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
            @Override
            public void execute(String response) {
                // Dismissed first so the dialog closes whether the response succeeds, carries an
                // error code or fails to parse.
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("0".equals(obj.optString("respCode"))) {
                        JSONArray array = obj.getJSONArray("data");
                        // Cleared before refilling so that a repeated load does not append
                        // duplicates.
                        mHouseList.clear();
                        if (mIsAddAll) {
                            HouseInfo houseInfo = new HouseInfo();
                            houseInfo.project = "全部";
                            mHouseList.add(houseInfo);
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            HouseInfo houseInfo = UserUtil.parserHouseInfo(data);
                            // 将数据添加到集合中
                            if (guardType<0) {
                                mHouseList.add(houseInfo);
                            }else if(guardType == houseInfo.guardType){
                                mHouseList.add(houseInfo);
                            }
                        }
                        // 更新房屋适配器
                        mHouseAdapter.notifyDataSetChanged();
                    } else {
                        // An empty or missing respMsg falls back to the generic network message.
                        String msg = obj.optString("respMsg");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "网络开小差了";
                        }
                        showToast(msg);
                    }
                } catch (Exception e) {
                    // This catches any parse failure, for example a non-JSON body, or a success
                    // response with no "data" array, where getJSONArray throws.
                    showToast("网络开小差了");
                    e.printStackTrace();
                }

            }
        };
        new NwConnect(mContext).asyncConnect(UrlManager.GET_HOUSE_USER_ID,
                map, null, NwConnect.HttpMethod.POST, listener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The position indexes mHouseList directly, so it relies on the adapter showing rows
            // in the same order as this list.
            HouseInfo houseInfo = mHouseList.get(position);
            // The "全部" entry is recognised by its project text alone, so any entry with that
            // project value takes this branch and returns no house.
            if ("全部".equals(houseInfo.project)) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            // Every flag is cleared first so that only the tapped house ends up selected.
            for (HouseInfo item : mHouseList) {
                item.isSelected = false;
            }
            houseInfo.isSelected = true;
            // Stored in a shared static, so other screens see the guardType of the latest pick.
            CommonData.sEntranceCmd = houseInfo.guardType;
            mHouseAdapter.notifyDataSetChanged();

            if (mIsSaveHouse) {//保存为缓存房屋
                HouseUtil.saveHouseInfo(mContext, houseInfo);
            }
            Intent intent = new Intent();
            // putExtra accepts this object only because HouseInfo is Serializable or Parcelable.
            intent.putExtra("houseInfo", houseInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

}
