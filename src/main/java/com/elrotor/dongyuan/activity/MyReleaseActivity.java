/*
 * Lists the current member's own posts, fetched by a POST with CommonData.sUserId. The list is
 * reloaded on every onResume, so changes made in a detail screen show up after returning. Each
 * response is parsed with Gson into DynamicEntity objects and placed in a new adapter, and the
 * list is scrolled back to the last tapped row. A tap opens DynamicDetailsActivity or
 * EventDetailsActivity, depending on whether the entry has an lTypeId.
 */
package com.elrotor.dongyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.adapter.MyReleaseAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.DynamicEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的发布
 */
public class MyReleaseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_release);
        initView();
    }

    private ListView listView;
    private MyReleaseAdapter adapter;
    /**
     * Position of the last tapped row, starting at 0; it survives reloads because only the adapter
     * is replaced, not the activity.
     */
    private int index = 0;

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Saved before leaving, so the reload in onResume can scroll back to this row.
                index = position;
                DynamicEntity entity = (DynamicEntity) adapter
                        .getItem(position);
                // A null or empty lTypeId opens the general post detail screen, and any other
                // value opens the event detail screen; both get the entry id as "articleId".
                if (entity.lTypeId == null || "".equals(entity.lTypeId)) {
                    startActivity(new Intent(mContext,
                            DynamicDetailsActivity.class).putExtra("articleId",
                            entity.id));
                } else {
                    startActivity(new Intent(mContext,
                            EventDetailsActivity.class).putExtra("articleId",
                            entity.id));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also covers the first display, since onResume follows onCreate.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        }
    }

    private void getData() {
        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", CommonData.sUserId);
        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
            @Override
            public void execute(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    // On any other respCode the dialog closes and the list stays as it was, with
                    // no message shown.
                    if ("0".equals(object.optString("respCode"))) {
                        // The anonymous TypeToken subclass keeps the generic
                        // ArrayList<DynamicEntity> type, so Gson can build the elements as
                        // DynamicEntity objects.
                        Type listType = new TypeToken<ArrayList<DynamicEntity>>() {
                        }.getType();
                        List<DynamicEntity> list = new Gson().fromJson(
                                object.optString("data"), listType);
                        // A new adapter is created for each response. For example, if row 5 was
                        // tapped before leaving, the reload rebuilds the list and setSelection(5)
                        // brings that row back into view.
                        adapter = new MyReleaseAdapter(mContext, list);
                        listView.setAdapter(adapter);
                        listView.setSelection(index);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and the list is left unchanged.
                    e.printStackTrace();
                }
            }
        };
        new NwConnect(mContext).asyncConnect(UrlManager.MyRelease, map, null,
                NwConnect.HttpMethod.POST, listener);
    }

}
