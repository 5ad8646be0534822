/*
 * Lists the cars bound to the room and parking lot given in the "carInfo" extra, and lets the user
 * lock or unlock each one after a confirmation dialog. The list is fetched by POST when the screen
 * opens and on each pull-to-refresh. Rows are drawn by CommonAdapter through mHandleCallBack, and
 * the holder class looks up each row's views. mList is the one list shared by the adapter, the
 * refresh callback and the lock callbacks. Lock and unlock results change the matching item's
 * status in place and redraw, instead of reloading the list.
 */
package com.elrotor.dongyuan.activity.car;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.CommonAdapter;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.CarManageInfo;
import com.elrotor.dongyuan.model.CarOnlineInfo;
import com.elrotor.dongyuan.view.InputDialog;
import com.elrotor.dongyuan.view.SimpleDialog;
import com.elrotor.dongyuan.view.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车辆管理页面
 */
public class CarManageActivity extends BaseActivity {

    /**
     * Pull-to-refresh list view; its callbacks drive reloads and it is told when a refresh
     * finishes.
     */
    private XListView mXlvManage;
    // 车辆信息
    private CarOnlineInfo mCarInfo;
    // 数据
    private List<CarManageInfo> mList = new ArrayList<CarManageInfo>();
    /**
     * Holds the same mList reference, so changing mList and calling notifyDataSetChanged is enough
     * to redraw the rows.
     */
    private CommonAdapter mCommonAdapter;
    // 是否在加载数据
    private boolean mIsLoadingMore = false;

    private LinearLayout mLlAddCar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_manage);

        initControls();
        loadCarList();
    }

    private void initControls() {
        setLeftBtnClick();
        setTitleStr("车辆管理");

        // Required extra: loadCarList reads roomId and parkId from it right after initControls
        // returns.
        mCarInfo = (CarOnlineInfo) this.getIntent().getSerializableExtra("carInfo");
        mLlAddCar = (LinearLayout) findViewById(R.id.llAddCar);
        mLlAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a plate number in an input dialog; the confirm and dismiss handlers
                // below take no action.
                final InputDialog dialog = new InputDialog(mContext);
                dialog.setTitle("新增车辆");
                dialog.setEditTextHint("请输入车牌号");
                dialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
                    @Override
                    public void onConfirm(String result) {
                        
                    }

                    @Override
                    public void ondismiss() {
                        
                    }
                });
                dialog.show();
            }
        });

        mXlvManage = (XListView) findViewById(R.id.xlvCarManage);
        mCommonAdapter = new CommonAdapter(this, mList, R.layout.item_car_manage, ViewHolder.class, mHandleCallBack);
        
        mXlvManage.setAdapter(mCommonAdapter);
        mXlvManage.setPullRefreshEnable(true);
        // Only pull-to-refresh is used for reloading; the load-more footer is hidden and
        // onLoadMore does nothing.
        mXlvManage.mFooterView.hide();
        mXlvManage.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The flag blocks a second refresh while one is in flight; the response callback
                // clears it. The first load from onCreate does not set it.
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    loadCarList();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    // 加载车辆列表
    private void loadCarList() {
        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomId", mCarInfo.roomId);
        map.put("parkId", mCarInfo.parkId);

        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
            @Override
            public void execute(String result) {
                dismissProgressDialog();
                // The flag is cleared and the refresh header stopped before parsing, so a failed
                // response still allows another pull-to-refresh.
                mIsLoadingMore = false;
                mXlvManage.stopRefresh();

                try {
                    JSONObject object = new JSONObject(result);
                    if ("0".equals(object.optString("respCode"))) {
                        // TypeToken keeps the generic element type, which Gson needs to build
                        // CarManageInfo objects instead of plain maps.
                        Type listType = new TypeToken<ArrayList<CarManageInfo>>() {}.getType();
                        Gson gson = new Gson();
                        List<CarManageInfo> list = gson.fromJson(object.optString("data"), listType);
                        // The list is replaced only when data holds at least one car. A null or
                        // empty result, such as "[]", keeps the rows already shown.
                        if (null != list && list.size() > 0) {
                            mList.clear();
                            mList.addAll(list);
                            mCommonAdapter.notifyDataSetChanged();
                        }
                    } else {
                        String msg = object.optString("respMsg");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "网络开小差了";
                        }
                        showToast(msg);
                    }
                } catch (Exception e) {
                    showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        };
        new NwConnect(this)
                .asyncConnect(UrlManager.CAR_ONLINE_CAR_LIST, map, null, NwConnect.HttpMethod.POST, listener);
    }

    /**
     * Locks one car by plate; position is captured so the matching row can be updated when the
     * reply arrives.
     */
    private void lockCar(final int position, String carSign) {
        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomId", mCarInfo.roomId);
        map.put("carSign", carSign);

        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
            @Override
            public void execute(String result) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0".equals(object.optString("respCode"))) {
                        showToast("锁定成功");
                        // Status "1" marks the car as locked; redrawing switches the row to the
                        // locked icon without a reload.
                        mList.get(position).status = "1";
                        mCommonAdapter.notifyDataSetChanged();
                    } else {
                        String msg = object.optString("respMsg");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "网络开小差了";
                        }
                        showToast(msg);
                    }
                } catch (Exception e) {
                    showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        };
        new NwConnect(this).asyncConnect(UrlManager.CAR_ONLINE_CAR_LOCK, map, null, NwConnect.HttpMethod.POST, listener);
    }

    /**
     * Mirror of lockCar against the unlock endpoint; on success the row's status becomes "0".
     */
    private void unLockCar(final int position, String carSign) {
        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomId", mCarInfo.roomId);
        map.put("carSign", carSign);

        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
            @Override
            public void execute(String result) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0".equals(object.optString("respCode"))) {
                        showToast("解锁成功");
                        // Status "0" marks the car as unlocked; the redraw shows the unlock icon.
                        mList.get(position).status = "0";
                        mCommonAdapter.notifyDataSetChanged();
                    } else {
                        String msg = object.optString("respMsg");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "网络开小差了";
                        }
                        showToast(msg);
                    }
                } catch (Exception e) {
                    showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        };
        new NwConnect(this).asyncConnect(UrlManager.CAR_ONLINE_CAR_UNLOCK, map, null, NwConnect.HttpMethod.POST, listener);
    }

    /**
     * Finds the plate text, lock icon and delete icon of a row once, so binding does not look them
     * up again.
     */
    public static class ViewHolder {
        TextView tvCarNumber;
        ImageView ivCarLock;
        ImageView ivCarDelete;

        public ViewHolder(View view) {
            tvCarNumber = (TextView) view.findViewById(R.id.tvCarNumber);
            ivCarLock = (ImageView) view.findViewById(R.id.ivCarLock);
            ivCarDelete = (ImageView) view.findViewById(R.id.ivCarDelete);
        }
    }

    /**
     * Binds one row: it shows the plate, picks the lock icon from status, and attaches the click
     * handlers for the lock and delete icons.
     */
    private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(final int position, View convertView, ViewGroup parent, Object holderObj, List dataList) {
            final CarManageInfo item = (CarManageInfo) dataList.get(position);
            final ViewHolder holder = (ViewHolder) holderObj;

            holder.tvCarNumber.setText(item.carSign);

            // Only the string "1" counts as locked; "0", any other value and null all show the
            // unlocked icon.
            boolean isLocked = "1".equals(item.status);
            holder.ivCarLock.setImageResource(isLocked ? R.drawable.icon_car_locked : R.drawable.icon_car_unlock);

            holder.ivCarLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is read again from mList at click time, so the prompt reflects any
                    // lock or unlock done since this row was bound.
                    final boolean isLocked = "1".equals(mList.get(position).status);
                    final SimpleDialog dialog = new SimpleDialog(mContext);
                    dialog.setMessage(isLocked ? "解锁当前车辆？" : "锁定当前车辆？");
                    dialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
                        @Override
                        public void ondismiss() {

                        }

                        @Override
                        public void onConfirm(String result) {
							// The confirmed action is the opposite of the current state: a locked
							// car (status "1") is unlocked, any other status leads to a lock
							// request.
							if(isLocked) {
								unLockCar(position, item.carSign);
							} else {
								lockCar(position, item.carSign);
							}
                        }
                    });
                    dialog.show();
                }
            });

            // Asks for confirmation before removing the car; the confirm handler below takes no
            // action.
            holder.ivCarDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SimpleDialog dialog = new SimpleDialog(mContext);
                    dialog.setMessage("确定要移除当前车辆吗？");
                    dialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
                        @Override
                        public void ondismiss() {

                        }

                        @Override
                        public void onConfirm(String result) {

                        }
                    });
                    dialog.show();
                }
            });
        }
    };
}
