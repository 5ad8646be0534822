package com.cynonex.weiju;

import android.content.Context;
import android.text.TextUtils;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.info.ApartmentInfo;
import com.cynonex.weiju.info.ApartmentInfoList;
import com.cynonex.weiju.info.CallInfoList;
import com.cynonex.weiju.info.Info;
import com.cynonex.weiju.info.UnlockInfoList;
import com.cynonex.weiju.info.VoipInfo;
import com.cynonex.weiju.info.WaveInfo;
import com.cynonex.weiju.info.WaveInfoList;

import java.util.Date;

/**
 * Static entry point for every request. Each call reads the stored access token first; when none
 * is stored it requests a token and passes an AfterToken callback that replays the same request
 * once the token arrives.
 */
public final class WeijuManage {

    /**
     * request initial token infomation
     *
     * @param context         current context
     * @param appId           app id
     * @param appSecret       app secret
     * @param deviceKey       a token identified this device, befor bind.
     * @param initTokenResult inital token infomation.
     */
    public static void requestAccessToken(Context context, String appId, String appSecret, String deviceKey, InitCallback initTokenResult) {
        // The app id, secret and device key must be stored before the token request, because
        // ApiRequests reads them back from the session when it builds that request.
        SdkSession.getInstance().setAppId(appId);
        SdkSession.getInstance().setAppSecret(appSecret);
        SdkSession.getInstance().setDeviceKey(deviceKey);
        // The device key is passed here directly and also kept in the session, so later automatic
        // token requests can reuse it.
        ApiRequests.requestAccessToken(context, deviceKey, initTokenResult);
    }

    /**
     * get a list of apartment。
     *
     * @param context      the current context
     * @param pageIndex    current page index.
     * @param pageSize     page size.
     * @param since        the apartment information that modifyed after the date should return.
     * @param listCallback result of obtaining list of apartment
     */
    public static void obtainApartmentList(final Context context, final int pageIndex, final Integer pageSize, final Date since, final ObjectCallback<ApartmentInfoList> listCallback) {
        // The token is read from SharedPreferences on every call, so a token saved by an earlier
        // run counts as present.
        final String accessToken = SdkSession.getInstance().getAccessToken(context);
        // A null since becomes 0. Otherwise milliseconds are turned into whole seconds, e.g.
        // 1500000000123 ms becomes 1500000000.
        long sinceTime = 0;
        if (since != null) {
            sinceTime = since.getTime() / 1000;
        }
        // TextUtils.isEmpty treats both null and "" as missing, so an empty saved token also
        // triggers a new token request.
        if (TextUtils.isEmpty(accessToken)) {

            // Page and since values are captured now, so the replayed request uses the same
            // arguments after the token arrives.
            ApiRequests.requestAccessToken(context, SdkSession.getInstance().getDeviceKey(), new ApartmentListAfterTokenCallback(context, pageIndex, pageSize, sinceTime, listCallback));
        } else {
            ApiRequests.listApartments(context, pageIndex, pageSize, sinceTime, listCallback);
        }
    }

    /**
     * get apartment details.
     *
     * @param context        the current context.
     * @param apartmentId    apartment identify.
     * @param detailCallback callback of apartment detail.
     */
    public static void obtainApartmentDetail(final Context context, final String apartmentId, final ObjectCallback<ApartmentInfo> detailCallback) {
        // Same token-or-fetch pattern. On token failure only the error code reaches
        // detailCallback.
        final String accessToken = SdkSession.getInstance().getAccessToken(context);
        if (TextUtils.isEmpty(accessToken)) {
            ApiRequests.requestAccessToken(context, SdkSession.getInstance().getDeviceKey(), new ApartmentDetailAfterTokenCallback(context, apartmentId, detailCallback));
        } else {
            ApiRequests.getApartmentDetail(context, apartmentId, detailCallback);
        }
    }

    /**
     * bind an appartment by apartment code.
     *
     * @param context      current context.
     * @param code         apartment code.
     * @param listCallback result of binding
     */
    public static void bindApartment(final Context context, final String code, final ObjectCallback<ApartmentInfo> listCallback) {
        // The code binds by apartment code. The binding variant is chosen inside ApiRequests, not
        // here.
        final String accessToken = SdkSession.getInstance().getAccessToken(context);

        if (TextUtils.isEmpty(accessToken)) {
            ApiRequests.requestAccessToken(context, SdkSession.getInstance().getDeviceKey(), new BindAfterTokenCallback(context, code, listCallback));
        } else {
            ApiRequests.bindApartment(context, code, listCallback);
        }
    }

    /**
     * bind an appartment by appartment physical address.
     *
     * @param context      current context.
     * @param buildingCode building code.
     * @param unitCode     unit number within the building.
     * @param floorNo      floor number of a unit.
     * @param listCallback result of binding
     */
    public static void bindApartmentByInfo(final Context context, final String buildingCode, final String unitCode, final String floorNo, final ObjectCallback<ApartmentInfo> listCallback) {
        // floorNo is carried through the deferred callback unchanged and sent as the last address
        // field.
        final String accessToken = SdkSession.getInstance().getAccessToken(context);

        if (TextUtils.isEmpty(accessToken)) {
            ApiRequests.requestAccessToken(context, SdkSession.getInstance().getDeviceKey(), new BindInfoAfterTokenCallback(context, buildingCode, unitCode, floorNo, listCallback));
        } else {
            ApiRequests.bindApartmentByInfo(context, buildingCode, unitCode, floorNo, listCallback);
        }
    }

    /**
     * unbind an appartment
     *
     * @param context        current context.
     * @param apartmentId    id identify of appartment.
     * @param unbindCallback result of unbindining
     */
    public static void unBindApartment(final Context context, final String apartmentId, final ObjectCallback<Info> unbindCallback) {
        // If the token request fails, unbindCallback gets failure with the token error code and no
        // unbind request is sent.
        final String accessToken = SdkSession.getInstance().getAccessToken(context);
        if (TextUtils.isEmpty(accessToken)) {
            ApiRequests.requestAccessToken(context, SdkSession.getInstance().getDeviceKey(), new UnbindAfterTokenCallback(context, apartmentId, unbindCallback));
        } else {
            ApiRequests.unbindApartment(context, apartmentId, unbindCallback);
        }
    }

    /**
     * create a quiet period.
     *
     * @param context       current context.
     * @param apartmentId   apartment identify.
     * @param waveType      wave type.
     * @param waveStartTime wave start time.
     * @param waveEndTime   wave end time.
     * @param createCallback callback for creating a wave.
     *
     */
    public static void createWave(final Context context, final String apartmentId, final Integer waveType, final Integer waveStartTime, final Integer waveEndTime, final ObjectCallback<WaveInfo> createCallback) {

        // The three wave values are boxed Integers and are passed on as they are, including null.
        final String accessToken = SdkSession.getInstance().getAccessToken(context);

        if (TextUtils.isEmpty(accessToken)) {
            ApiRequests.requestAccessToken(context, SdkSession.getInstance().getDeviceKey(), new CreateWaveAfterTokenCallback(context, apartmentId, waveType, waveStartTime, waveEndTime, createCallback));
        } else {
            ApiRequests.createWave(context, apartmentId, waveType, waveStartTime, waveEndTime, createCallback);
        }
    }

    /**
     * obtain a list of quiet period.
     *
     * @param context      current context.
     * @param apartmentId  apartment identify.
     * @param pageIndex    current page index.
     * @param pageSize     page size.
     * @param since        return infomation after the date
     * @param listCallback get the list of quiet period.
     */
    protected static void obtainWaveList(Context context, final String apartmentId, final int pageIndex, final Integer pageSize, final Date since, final ObjectCallback<WaveInfoList> listCallback) {
        // This is protected, unlike its public siblings, so it is reachable only from this package
        // or subclasses. The class is final, so that means this package only.
        final String accessToken = SdkSession.getInstance().getAccessToken(context);

        // As in the other list calls, a null since means 0 and a date is sent in seconds.
        long sinceTime = 0;
        if (since != null) {
            sinceTime = since.getTime() / 1000;
        }
        if (TextUtils.isEmpty(accessToken)) {
            ApiRequests.requestAccessToken(context, SdkSession.getInstance().getDeviceKey(), new WaveListAfterTokenCallback(context, apartmentId, pageIndex, pageSize, sinceTime, listCallback));
        } else {
            ApiRequests.listWaves(context, apartmentId, pageIndex, pageSize, sinceTime, listCallback);
        }
    }

    /**
     * delete a quiet period.
     *
     * @param context      current context.
     * @param apartmentId  apartment identify
     * @param id           quiet period identify
     * @param listCallback request the result of deleting
     */
    public static void deleteWave(final Context context, final String apartmentId, final int id, final ObjectCallback<Info> listCallback) {
        // The wave id is an int, so it cannot be null. It is carried into the deferred callback by
        // value.
        final String accessToken = SdkSession.getInstance().getAccessToken(context);

        if (TextUtils.isEmpty(accessToken)) {
            ApiRequests.requestAccessToken(context, SdkSession.getInstance().getDeviceKey(), new DeleteWaveAfterTokenCallback(context, apartmentId, id, listCallback));
        } else {
            ApiRequests.deleteWave(context, apartmentId, id, listCallback);
        }
    }

    /**
     * obtain voip information.
     *
     * @param context      current context.
     * @param listCallback request the result of getting voip information.
     */
    public static void obtainVoipInfo(Context context, final ObjectCallback<VoipInfo> listCallback) {
        // No parameters besides the token, so the deferred callback keeps only the context and the
        // result callback.
        final String accessToken = SdkSession.getInstance().getAccessToken(context);
        if (TextUtils.isEmpty(accessToken)) {
            ApiRequests.requestAccessToken(context, SdkSession.getInstance().getDeviceKey(), new VoipAfterTokenCallback(context, listCallback));
        } else {
            ApiRequests.getVoipInfo(context, listCallback);
        }
    }

    /**
     * obtain a list of unlocking records.
     *
     * @param context      current context.
     * @param apartmentId  apartment identify.
     * @param pageIndex    current page index.
     * @param pageSize     page size.
     * @param since        return contents after the date.
     * @param listCallback request the result of getting unlock list.
     */
    public static void obtainUnlockList(final Context context, final String apartmentId, final int pageIndex, final Integer pageSize, final Date since, final ObjectCallback<UnlockInfoList> listCallback) {
        final String accessToken = SdkSession.getInstance().getAccessToken(context);

        // The conversion to seconds is the same as in the other list calls.
        long sinceTime = 0;
        if (since != null) {
            sinceTime = since.getTime() / 1000;
        }
        if (TextUtils.isEmpty(accessToken)) {
            // The deferred callback gets the page, since and apartment values captured above.
            ApiRequests.requestAccessToken(context, SdkSession.getInstance().getDeviceKey(), new DeferredRequestCallback(context, apartmentId, pageIndex, pageSize, sinceTime, listCallback));
        } else {
            ApiRequests.listUnlocks(context, apartmentId, pageIndex, pageSize, sinceTime, listCallback);
        }
    }

    /**
     * obtain a list of calling records.
     *
     * @param context      current context.
     * @param apartmentId  apartment identify.
     * @param pageIndex    current page index.
     * @param pageSize     page size.
     * @param since        return contents after the date.
     *
     * @param listCallback request the result of getting list of calling.
     */
    public static void obtainCallList(final Context context, final String apartmentId, final int pageIndex, final Integer pageSize, final Date since, final ObjectCallback<CallInfoList> listCallback) {
        final String accessToken = SdkSession.getInstance().getAccessToken(context);

        // A null since sends 0. Whole seconds are sent, with the millisecond remainder dropped.
        long sinceTime = 0;
        if (since != null) {
            sinceTime = since.getTime() / 1000;
        }
        if (TextUtils.isEmpty(accessToken)) {
            ApiRequests.requestAccessToken(context, SdkSession.getInstance().getDeviceKey(), new CallListAfterTokenCallback(context, apartmentId, pageIndex, pageSize, sinceTime, listCallback));
        } else {
            ApiRequests.listCalls(context, apartmentId, pageIndex, pageSize, sinceTime, listCallback);
        }
    }

}
