/*
 * Hosts the home screen, where a three-button RadioGroup swaps fragments 0, 1 and 2 into
 * flActMain_content. On creation it also uploads door-open records cached by DoorRecordDao, starts
 * location through LocationDao, and opens a notice detail screen if a "notice" extra was passed.
 * The center tab needs a login: without CommonData.sUserId it starts LoginActivity for a result,
 * and onActivityResult either opens that tab or falls back to home. The back key never closes the
 * screen directly and goes through a two-press exit instead.
 */
package com.elrotor.dongyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elrotor.dongyuan.activity.notice.NoticeDetailActivity;
import com.elrotor.dongyuan.activity.user.LoginActivity;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.fragment.CenterFragment;
import com.elrotor.dongyuan.fragment.HomeFragment;
import com.elrotor.dongyuan.model.DoorCacheInfo;
import com.elrotor.dongyuan.model.NewsInfo;
import com.elrotor.dongyuan.receiver.DoorRecordDao;
import com.elrotor.dongyuan.util.Exit;
import com.elrotor.dongyuan.util.LocationDao;
import com.elrotor.dongyuan.util.MyApplication;
import com.elrotor.dongyuan.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 主页面 */
public class MainActivity extends BaseActivity {
    private RadioGroup mRgMain;
    private Exit mExit;
    
    /**
     * The same request code is used when switchPage starts LoginActivity and when onActivityResult
     * recognises its reply.
     */
    private static final int REQUSETCODE_MINE_LOGIN = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        // This must run before any tab handling, because switchPage and onActivityResult index
        // mFragments as 0 home, 1 news and 2 center.
        initialFragment();
        // 退出应用需要判断两次点击的时间间隔，小于时间间隔提示退出，反之提示再按一下
        mExit= new Exit();
        // 初始化首页底部选项卡
        mRgMain = (RadioGroup) findViewById(R.id.rgActMain_bottom);
        // 初始化
        mRgMain.check(R.id.rbActMain_home);
        // 设置点击监听
        mRgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is already the checked id at this point, so RadioGroup returns early
                // and the listener does not fire again.
                group.check(checkedId);
                // 重置所有按钮颜色，再获取用户选中的单选按钮对象
                initialRadioButton();
                // Every label is first reset to the unselected colour, so only the newly checked
                // button is left in darkred.
                RadioButton rbTable = (RadioButton) group.findViewById(
                        checkedId);
                // 设置选中之后的字体颜色
                rbTable.setTextColor(getResourceColor(R.color.darkred));
                // 切换页卡
                switchPage(checkedId);
            }
        });
        // Each cached record is uploaded in its own request and removed locally only on success,
        // so a failed upload is tried again the next time this activity is created.
        disposeRecord();
        LocationDao.newInstance(getApplicationContext()).startLocat();
        //去社区公告详情
        if(getIntent()!=null&&getIntent().hasExtra("notice")){
            // The notice detail opens on top of the main page, so backing out of it lands on the
            // home tab.
            NewsInfo notice=(NewsInfo)getIntent().getSerializableExtra("notice");
            startActivity(new Intent(mContext, NoticeDetailActivity.class).putExtra("notice", notice));
        }
    }
    

    @Override
    protected void onResume() {
        super.onResume();
        TextUtils.isEmpty(CommonData.sUserId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK is always consumed, so the default back handling never finishes this
        // activity; other keys go to the superclass.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressAgainExit();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
    private void pressAgainExit() {
        // On a confirmed second press the app is closed through MyApplication.exit when it has
        // tracked activities, and otherwise the process is killed outright.
        if (mExit.isExit()) {
            ArrayList<Activity> activityList = MyApplication.getInstance()
                    .getActivityList();
            if (activityList == null || activityList.size() == 0) {
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                MyApplication.getInstance().exit();
            }
        } else {
            showToast("再按一次退出程序");
            // Arms the window in which the next back press counts as the confirming one.
            mExit.doExitInOneSecond();
        }
    }

    private void disposeRecord() {
        DoorRecordDao dao = new DoorRecordDao(mContext);
        ArrayList<DoorCacheInfo> list = dao.getSearchList();
        for (DoorCacheInfo record : list) {
            loadDoorRecord(record);
        }
    }
    
    /**
     * Reports the installed version code together with memberId and the OS name; the response is
     * ignored.
     */
    private void uploadVersion(){
        int currentVersion= SystemUtil.getVersionCode(mContext);
        final Map<String,String> map=new HashMap<String, String>();
        map.put("memberId",CommonData.sUserId);
        map.put("memberOs","ANDROID");
        map.put("appVersions",currentVersion+"");
        NwConnect.HttpConnectionCallback listener=new NwConnect.HttpConnectionCallback() {
            @Override
            public void execute(String response) {
            }
        };
        new NwConnect(mContext).asyncConnect(UrlManager.UPLOAD_VERSION_CODE, map, null, NwConnect.HttpMethod.POST, listener);
    }

    private void loadDoorRecord(final DoorCacheInfo record) {
        Map<String, String> map = new HashMap<String, String>();
        // These fields come from the cached row, while record.id is kept only for the local delete
        // after a success.
        map.put("memberId", record.memberId);
        map.put("deviceName", record.deviceName);
        map.put("residentiaId", record.residentiaId);
        map.put("residentialName", record.residentialName);
        map.put("ownerName", record.ownerName);
        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
            @Override
            public void execute(String response) {
                dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("respCode");
                    // Only respCode "0" removes the row; any other code or any parse error leaves
                    // it cached.
                    if ("0".equals(code)) {
                        DoorRecordDao dao = new DoorRecordDao(mContext);
                        dao.delete(record.id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        new NwConnect(mContext).asyncConnect(
                UrlManager.UPLOAD_GUARD_OPEN_RECORD, map, null, NwConnect.HttpMethod.POST,
                listener);
    }

    /** 初始化Fragment */
    private void initialFragment() {
        // The order of these adds fixes the indices used by switchPage and onActivityResult.
        mFragments.add(HomeFragment.newInstance(0));
        mFragments.add(NewsFragment.newInstance(0));
        mFragments.add(CenterFragment.newInstance(0));
        loadFragment(0, R.id.flActMain_content);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every fragment receives every result, whichever one started the request, so each
        // fragment has to check the request code itself.
        for (Fragment fragment : mFragments) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
        if(requestCode == REQUSETCODE_MINE_LOGIN){//登录
            // A login counts only if it returns RESULT_OK and also leaves a non-empty sUserId;
            // anything else falls back to the home tab.
            if(resultCode == RESULT_OK && !TextUtils.isEmpty(CommonData.sUserId)){
                // Checking the center button also runs the group listener, which calls switchPage
                // and loads fragment 2 now that sUserId is set, so the next line loads it a second
                // time.
                mRgMain.check(R.id.rbActMain_center);
                loadFragment(2, R.id.flActMain_content);
            } else {
                toHome();
            }
        }
    }

    public void toHome() {
        initialRadioButton();
        RadioButton rbTable = (RadioButton) mRgMain.findViewById(
                R.id.rbActMain_home);
        rbTable.setTextColor(getResourceColor(R.color.darkred));
        // setChecked goes through the group's listener, which reloads fragment 0 and refreshes it
        // with updateData.
        rbTable.setChecked(true);
    }

    /** 切换页面
     * 
     * @param checkId
     */
    private void switchPage(int checkId) {
        switch (checkId) {
        case R.id.rbActMain_home:
            loadFragment(0, R.id.flActMain_content);
            // The home fragment is refreshed each time its tab is chosen, not only when it is
            // first created.
            HomeFragment homeFragment = (HomeFragment)mFragments.get(0);
            if(homeFragment!=null){
                homeFragment.updateData();
            }
            
            break;
        case R.id.rbActMain_community:
            loadFragment(1, R.id.flActMain_content);
            break;
        case R.id.rbActMain_center:
            // Without a user id the tab content is not changed; the login result decides in
            // onActivityResult which tab to show.
            if (!TextUtils.isEmpty(CommonData.sUserId)) {
                loadFragment(2, R.id.flActMain_content);
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivityForResult(intent, REQUSETCODE_MINE_LOGIN);
            }
            break;
        }
    }

    /** 将底部所有单选按钮恢复为未选中的字体颜色 */
    private void initialRadioButton() {
        // Only the label colours change here; the checked state is left alone.
        RadioButton rbHome = (RadioButton) findViewById(R.id.rbActMain_home);
        rbHome.setTextColor(getResourceColor(R.color.color_6));
        RadioButton rbCommunity = (RadioButton) findViewById(
                R.id.rbActMain_community);
        rbCommunity.setTextColor(getResourceColor(R.color.color_6));
        RadioButton rbCenter = (RadioButton) findViewById(
                R.id.rbActMain_center);
        rbCenter.setTextColor(getResourceColor(R.color.color_6));
    }
}
