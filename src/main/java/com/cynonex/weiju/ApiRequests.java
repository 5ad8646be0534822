/*
 * Static bridge from the public entry points to WeijuHttpApi: each method gathers its inputs from
 * SdkSession, makes one WeijuHttpApi call and wraps the caller's ObjectCallback in an adapter that
 * forwards only the result or the error code. The token request differs: its adapter,
 * TokenCallback, stores the new token and then signals an InitCallback, which the
 * AfterTokenCallback classes use to replay a request through this class. Every other method reads
 * the access token from preferences at call time, so it yields a usable token only after one has
 * been saved.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.http.WeijuHttpApi;
import com.cynonex.weiju.info.ApartmentInfo;
import com.cynonex.weiju.info.ApartmentInfoList;
import com.cynonex.weiju.info.CallInfoList;
import com.cynonex.weiju.info.Info;
import com.cynonex.weiju.info.UnlockInfoList;
import com.cynonex.weiju.info.VoipInfo;
import com.cynonex.weiju.info.WaveInfo;
import com.cynonex.weiju.info.WaveInfoList;

public final class ApiRequests {

    /**
     * Sends the app id and secret held in SdkSession, so setAppId and setAppSecret must have run
     * first or nulls go out. The grant type is fixed to client_credentials, and the device id
     * comes from DeviceIds.getDeviceId2.
     */
    protected static void requestAccessToken(Context context, String deviceKey, InitCallback initTokenResultCallback) {

        WeijuHttpApi.getAccessToken(context, "client_credentials", SdkSession.getInstance().getAppId(), SdkSession.getInstance().getAppSecret(), DeviceIds.getDeviceId2(context), deviceKey, new TokenCallback(context, initTokenResultCallback));
    }

    /**
     * The token is read but not checked here; WeijuManage checks it before choosing this path.
     * pageSize is boxed so it may be null, and since is in seconds, 0 when the caller gave no
     * date.
     */
    protected static void listApartments(final Context context, final int pageIndex, final Integer pageSize, final long since, final ObjectCallback<ApartmentInfoList> infoListCallback) {
        WeijuHttpApi.getApartmentList(context, SdkSession.getInstance().getAccessToken(context), pageIndex, pageSize, since, new ApartmentListCallback(infoListCallback));
    }

    protected static void getApartmentDetail(final Context context, final String apartmentId, final ObjectCallback<ApartmentInfo> infoObjectCallback) {
        WeijuHttpApi.getApartmentDetail(context, SdkSession.getInstance().getAccessToken(context), apartmentId, new ApartmentDetailCallback(infoObjectCallback));
    }

    protected static void bindApartment(final Context context, final String code, final ObjectCallback<ApartmentInfo> infoObjectCallback) {
        // Code mode: the literal "code" selects it, the code fills the second slot and the three
        // address fields are null. bindApartmentByInfo below uses the same endpoint in "info" mode
        // with these roles swapped.
        WeijuHttpApi.bindApartment(context, "code", code, null, null, null, SdkSession.getInstance().getAccessToken(context), new BindCodeCallback(infoObjectCallback));
    }

    protected static void bindApartmentByInfo(final Context context, final String buildingCode, final String unitCode, final String floorNo, final ObjectCallback<ApartmentInfo> infoObjectCallback) {
        // floorNo fills the last address slot; BindInfoAfterTokenCallback stores this value as
        // roomCode before passing it back here.
        WeijuHttpApi.bindApartment(context, "info", null, buildingCode, unitCode, floorNo, SdkSession.getInstance().getAccessToken(context), new BindInfoCallback(infoObjectCallback));
    }

    protected static void unbindApartment(final Context context, final String apartmentId, final ObjectCallback<Info> infoObjectCallback) {
        WeijuHttpApi.unbindApartment(context, SdkSession.getInstance().getAccessToken(context), apartmentId, new UnbindCallback(infoObjectCallback));
    }

    protected static void createWave(final Context context, final String apartmentId, final Integer waveType, final Integer waveStartTime, final Integer waveEndTime, final ObjectCallback<WaveInfo> infoObjectCallback) {

        // Argument order differs between WeijuHttpApi methods: here the wave fields come before
        // the token and apartment id, so check each signature when changing a call.
        WeijuHttpApi.createWave(context, waveType, waveStartTime, waveEndTime, SdkSession.getInstance().getAccessToken(context), apartmentId, new CreateWaveCallback(infoObjectCallback));
    }

    protected static void listWaves(Context context, String apartmentId, final int pageIndex, final Integer pageSize, final long since, final ObjectCallback<WaveInfoList> infoObjectCallback) {
        WeijuHttpApi.getWaveList(context, SdkSession.getInstance().getAccessToken(context), apartmentId, pageIndex, pageSize, since, new WaveListCallback(infoObjectCallback));
    }

    protected static void deleteWave(final Context context, final String apartmentId, final int id, final ObjectCallback<Info> infoObjectCallback) {
        // The wave id goes before the token, and the apartment id after it.
        WeijuHttpApi.deleteWave(context, id, SdkSession.getInstance().getAccessToken(context), apartmentId, new DeleteWaveCallback(infoObjectCallback));
    }

    protected static void getVoipInfo(final Context context, final ObjectCallback<VoipInfo> infoListCallback) {
        // Sends only the token; no apartment id is involved.
        WeijuHttpApi.getVoipInfo(context, SdkSession.getInstance().getAccessToken(context), new VoipInfoCallback(infoListCallback));
    }

    protected static void listUnlocks(final Context context, final String apartmentId, final int pageIndex, final Integer pageSize, final long since, final ObjectCallback<UnlockInfoList> infoListCallback) {
        // getUnlockedList and getCallList take the paging fields first and the token and apartment
        // id last, whereas getWaveList above takes the token and apartment id first.
        WeijuHttpApi.getUnlockedList(context, pageIndex, pageSize, since, SdkSession.getInstance().getAccessToken(context), apartmentId, new UnlockListCallback(infoListCallback));
    }

    protected static void listCalls(final Context context, final String apartmentId, final int pageIndex, final Integer pageSize, final long since, final ObjectCallback<CallInfoList> infoListCallback) {
        WeijuHttpApi.getCallList(context, pageIndex, pageSize, since, SdkSession.getInstance().getAccessToken(context), apartmentId, new CallListCallback(infoListCallback));
    }
}
