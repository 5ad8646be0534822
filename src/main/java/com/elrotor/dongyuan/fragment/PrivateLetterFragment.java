/*
 * Shows the current user's private letters in a list. onCreateView inflates the list layout and
 * calls getData, which posts CommonData.sUserId as memberId. When the server answers with respCode
 * "0", the "data" field is converted into a list of Letter and bound through a new
 * PrivateLetterAdapter.
 */
package com.elrotor.dongyuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.PrivateLetterAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.Letter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：个人中心 - 私信
 */
public class PrivateLetterFragment extends BaseFragment {
    private ListView listView;
    private PrivateLetterAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.only_listview, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        getData();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    private void getData() {
        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", CommonData.sUserId);

        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
            @Override
            public void execute(String result) {
                // The dialog is dismissed before parsing, so it also closes when parsing fails.
                dismissProgressDialog();
                try {
                    // A result that is not a JSON object throws, and the exception is only
                    // printed. Any respCode other than "0" leaves the list unchanged.
                    JSONObject jsonObject = new JSONObject(result);
                    String respCode = jsonObject.optString("respCode");
                    if ("0".equals(respCode)) {
                        Gson g = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                        // an ArrayList of Letter rather than raw maps.
                        Type type = new TypeToken<ArrayList<Letter>>() {
                        }.getType();
                        List<Letter> list = g.fromJson(jsonObject.optString("data"), type);

                        // Each call creates a new adapter, replacing whatever the list showed
                        // before.
                        adapter = new PrivateLetterAdapter(mContext, list);
                        listView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        NwConnect nwConnect = new NwConnect(getActivity());
        nwConnect.asyncConnect(UrlManager.PrivateLetter, map, null, NwConnect.HttpMethod.POST, listener);
    }

}
