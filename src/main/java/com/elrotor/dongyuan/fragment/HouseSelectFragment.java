/*
 * Drives a step-by-step house selection in which each fragment instance serves one level, picked
 * by mDataType: member type (0), city (1), community (2), building (3), unit (4) and room (5). The
 * hosting activity calls loadData with the item chosen one level up, and each level except 0
 * fetches its rows by POST. The callback refills mSelectList, the list shared with the adapter, in
 * place. Tapping a row hands the next level number and the row to
 * HouseSelectActivity.loadHouseFragment, and tapping a room also opens HousePhoneActivity. Ids of
 * earlier choices ride forward in lastId and lastLastId so deeper requests can send community,
 * building and unit together.
 */
package com.elrotor.dongyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.house.HousePhoneActivity;
import com.elrotor.dongyuan.activity.house.HouseSelectActivity;
import com.elrotor.dongyuan.adapter.HouseSelectAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.connect.NwConnect.HttpConnectionCallback;
import com.elrotor.dongyuan.connect.NwConnect.HttpMethod;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.HouseSelectInfo;
import com.elrotor.dongyuan.util.DigitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseSelectFragment extends BaseFragment {
    /**
     * Selection level from 0 to 5; it picks both the request made in loadData and what a row tap
     * does.
     */
    private int mDataType = 0;
    /**
     * The adapter holds this same list instance, so every loader clears and refills it rather than
     * replacing it, then calls notifyDataSetChanged.
     */
    private List<HouseSelectInfo> mSelectList;
    private HouseSelectAdapter mHouseSelectAdapter;

    /**
     * The type is stored in the arguments under "index" so it survives recreation by the system.
     * It is also set on the field directly.
     */
    public static HouseSelectFragment newInstance(int type) {
        HouseSelectFragment details = new HouseSelectFragment();
        Bundle args = new Bundle();
        args.putInt("index", type);
        details.mDataType = type;
        details.setArguments(args);
        return details;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list, null);
        if (getArguments() != null) {
            // Reads the level back from the arguments, falling back to the field's current value
            // if the key is absent.
            mDataType = getArguments().getInt("index", mDataType);
        }
        // The list and adapter only exist from this point on, so loadData must not run before the
        // view is created, or mSelectList.clear() will fail on null.
        mSelectList = new ArrayList<>();
        mHouseSelectAdapter = new HouseSelectAdapter(getActivity(), mSelectList);
        ListView lvContent = (ListView) view.findViewById(R.id.lvLayoutList_content);
        lvContent.setAdapter(mHouseSelectAdapter);
        // Passes the tapped row to itemListener, which moves the flow to the next level.
        lvContent.setOnItemClickListener(itemListener);
        return view;
    }

    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HouseSelectInfo houseInfo = mSelectList.get(position);
            // Levels 1 to 5 move on to the next level. At level 5 the activity receives type 6 and
            // the phone-binding screen is also started.
            if (mDataType != 0) {
                toNextList(houseInfo);
                if (mDataType == 5) {
                    // 跳转绑定手机
                    intent2Phone(houseInfo);
                }

            } else {
                // At level 0 the row id is parsed into the shared CommonData.sMemberType before
                // moving on. For example, the third row has id "5", so 5 is stored.
                CommonData.sMemberType = DigitUtil.StringToInt(houseInfo.id);
                toNextList(houseInfo);
            }
        }

    };

    /**
     * At room level the row's id holds the roomCode, so it becomes roomSign and is sent with
     * roomId to the phone screen under the extra key "houseInfo".
     */
    private void intent2Phone(HouseSelectInfo houseInfo) {
        HouseInfo mHouseInfo = new HouseInfo();
        mHouseInfo.roomSign = houseInfo.id;
        mHouseInfo.roomId = houseInfo.roomId;

        Intent intent = new Intent(getActivity(), HousePhoneActivity.class);
        intent.putExtra("houseInfo", mHouseInfo);
        startActivity(intent);
    }

    private void toNextList(HouseSelectInfo houseInfo) {
        int nextType = mDataType + 1;
        if (houseInfo != null) {
            // Casts the host to HouseSelectActivity, so this fragment only works inside that
            // activity; any other host throws ClassCastException here.
            HouseSelectActivity activity = (HouseSelectActivity) getActivity();
            activity.loadHouseFragment(nextType, houseInfo);
        }
    }

    /**
     * Empties the list and refreshes at once so rows from an earlier choice disappear while the
     * request runs. houseInfo is the row chosen one level up; levels 0 and 1 ignore it, and a type
     * outside 0 to 5 leaves the list empty.
     */
    public void loadData(HouseSelectInfo houseInfo) {
        mSelectList.clear();
        mHouseSelectAdapter.notifyDataSetChanged();
        switch (mDataType) {
            case 0:
                loadMemberType();
                break;
            case 1:
                loadCity();
                break;
            case 2:
                loadProject(houseInfo);
                break;
            case 3:
                loadBuild(houseInfo);
                break;
            case 4:
                loadUnity(houseInfo);
                break;
            case 5:
                loadFloor(houseInfo);
                break;
        }
    }

    //查询城市
    private void loadCity() {
        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<>();
        // Runs with the raw response body. A body that is not JSON or lacks a "data" array falls
        // into the catch, which shows a toast.
        HttpConnectionCallback listener = new HttpConnectionCallback() {

            @Override
            public void execute(String response) {
                dismissProgressDialog();
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    JSONArray arrayJSON = responseJSON.getJSONArray("data");
                    // Clears again right before filling, so only this response's rows remain even
                    // if rows were added since loadData.
                    mSelectList.clear();
                    for (int i = 0; i < arrayJSON.length(); i++) {
                        HouseSelectInfo houseInfo = new HouseSelectInfo();
                        JSONObject json = arrayJSON.getJSONObject(i);
                        houseInfo.name = json.optString("city");
                        // cityId becomes the row id, which loadProject sends as cityId when this
                        // city is tapped.
                        houseInfo.id = json.optString("cityId");
                        houseInfo.province = json.optString("province");
                        mSelectList.add(houseInfo);
                    }
                    mHouseSelectAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        };
        NwConnect connection = new NwConnect(getActivity());
        connection.asyncConnect(UrlManager.getcitylistData, map, null, HttpMethod.POST, listener);
    }

    //查询小区
    private void loadProject(final HouseSelectInfo projectInfo) {
        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<>();
        // cityId is sent only when a city was given; otherwise the request carries no parameters.
        if (projectInfo != null) {
            map.put("cityId", projectInfo.id);
        }
        HttpConnectionCallback listener = new HttpConnectionCallback() {

            @Override
            public void execute(String response) {
                dismissProgressDialog();
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    JSONArray arrayJSON = responseJSON.getJSONArray("data");
                    mSelectList.clear();
                    for (int i = 0; i < arrayJSON.length(); i++) {
                        HouseSelectInfo houseInfo = new HouseSelectInfo();
                        JSONObject json = arrayJSON.getJSONObject(i);
                        houseInfo.name = json.optString("commName");
                        houseInfo.id = json.optString("commId");
                        // Records the parent city id on each community row.
                        houseInfo.lastId = projectInfo.id;
                        mSelectList.add(houseInfo);
                    }
                    mHouseSelectAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        };
        NwConnect connection = new NwConnect(getActivity());
        connection.asyncConnect(UrlManager.getcommutitylistData, map, null, HttpMethod.POST, listener);
    }

    //查询楼栋
    private void loadBuild(final HouseSelectInfo buildInfo) {
        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<>();
        // The tapped community's id is sent as commId.
        map.put("commId", buildInfo.id);
        HttpConnectionCallback listener = new HttpConnectionCallback() {
            @Override
            public void execute(String response) {
                dismissProgressDialog();
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    JSONArray arrayJSON = responseJSON.getJSONArray("data");
                    mSelectList.clear();
                    for (int i = 0; i < arrayJSON.length(); i++) {
                        HouseSelectInfo houseInfo = new HouseSelectInfo();
                        JSONObject json = arrayJSON.getJSONObject(i);
                        houseInfo.name = json.optString("buildName");
                        houseInfo.id = json.optString("buildNum");
                        // Each building row keeps the community id in lastId, which loadUnity
                        // sends as commId.
                        houseInfo.lastId = buildInfo.id;
                        mSelectList.add(houseInfo);
                    }
                    mHouseSelectAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast("网络开小差了");
                    e.printStackTrace();
                }

            }
        };
        NwConnect connection = new NwConnect(getActivity());
        connection.asyncConnect(UrlManager.getfloorlistData, map, null, HttpMethod.POST, listener);
    }

    //查询单元
    private void loadUnity(final HouseSelectInfo untityInfo) {
        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<>();
        // The building row carries the community id in lastId and its own buildNum in id.
        map.put("commId", untityInfo.lastId);
        map.put("buildNum", untityInfo.id);
        HttpConnectionCallback listener = new HttpConnectionCallback() {
            @Override
            public void execute(String response) {
                dismissProgressDialog();
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    JSONArray arrayJSON = responseJSON.getJSONArray("data");
                    mSelectList.clear();
                    for (int i = 0; i < arrayJSON.length(); i++) {
                        HouseSelectInfo houseInfo = new HouseSelectInfo();
                        JSONObject json = arrayJSON.getJSONObject(i);
                        houseInfo.name = json.optString("unitName");
                        houseInfo.id = json.optString("unitNum");
                        // Shifts the chain one step: the unit row stores the building number in
                        // lastId and the community id in lastLastId, and loadFloor reads both.
                        houseInfo.lastId = untityInfo.id;
                        houseInfo.lastLastId = untityInfo.lastId;
                        mSelectList.add(houseInfo);
                    }
                    mHouseSelectAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        };
        NwConnect connection = new NwConnect(getActivity());
        connection.asyncConnect(UrlManager.getunitlistData, map, null, HttpMethod.POST, listener);
    }

    //查询房间
    private void loadFloor(final HouseSelectInfo floorInfo) {
        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<>();
        // Example: community "C1", building "B2" and unit "U3" reach this row as lastLastId,
        // lastId and id, so the request sends commId=C1, buildNum=B2 and unitNum=U3.
        map.put("commId", floorInfo.lastLastId);
        map.put("buildNum", floorInfo.lastId);
        map.put("unitNum", floorInfo.id);
        HttpConnectionCallback listener = new HttpConnectionCallback() {
            @Override
            public void execute(String response) {
                dismissProgressDialog();
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    JSONArray arrayJSON = responseJSON.getJSONArray("data");
                    mSelectList.clear();
                    for (int i = 0; i < arrayJSON.length(); i++) {
                        HouseSelectInfo houseInfo = new HouseSelectInfo();
                        JSONObject json = arrayJSON.getJSONObject(i);
                        houseInfo.id = json.optString("roomCode");
                        houseInfo.roomId = json.optString("roomId");
                        // 显示名取房间编码最后一个"-"之后的部分
                        int index = houseInfo.id.lastIndexOf("-");
                        // For roomCode "1-2-0301", lastIndexOf gives 3 and the name becomes
                        // "0301". With no "-", the index is -1 and the whole code is kept.
                        houseInfo.name = houseInfo.id.substring(index + 1, houseInfo.id.length());
                        // Room rows keep the unit and building ids, but the community id is not
                        // carried into them.
                        houseInfo.lastId = floorInfo.id;
                        houseInfo.lastLastId = floorInfo.lastId;
                        mSelectList.add(houseInfo);
                    }
                    mHouseSelectAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        };
        NwConnect connection = new NwConnect(getActivity());
        connection.asyncConnect(UrlManager.getroomlistData, map, null, HttpMethod.POST, listener);
    }

    //选择身份
    private void loadMemberType() {
        // Member types are built locally with no request, so this level never shows the progress
        // dialog. Ids 3, 4 and 5 are the values later parsed into sMemberType.
        mSelectList.clear();
        HouseSelectInfo houseInfo = new HouseSelectInfo();
        houseInfo.name = "业主";
        houseInfo.id = "" + 3;
        mSelectList.add(houseInfo);

        houseInfo = new HouseSelectInfo();
        houseInfo.name = "家庭成员";
        houseInfo.id = "" + 4;
        mSelectList.add(houseInfo);

        houseInfo = new HouseSelectInfo();
        houseInfo.name = "租客";
        houseInfo.id = "" + 5;
        mSelectList.add(houseInfo);

        mHouseSelectAdapter.notifyDataSetChanged();
    }

}
