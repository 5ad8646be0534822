/*
 * Handles the token response. It saves the returned access token through SdkSession and then
 * signals the InitCallback, which for the AfterTokenCallback classes replays the waiting request.
 * On failure it passes only the error code on.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.http.ResultCallback;
import com.cynonex.weiju.info.TokenInfo;

final class TokenCallback implements ResultCallback<TokenInfo> {
    final InitCallback callback;
    final Context context;

    TokenCallback(final Context context, final InitCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void success(final TokenInfo tokenInfo) {

        // Saving before success() is what lets the replayed request find the token through
        // getAccessToken.
        SdkSession.getInstance().saveAccessToken(context, tokenInfo.getAccess_token());
        if (this.callback != null) {
            this.callback.success();
        }
    }

    @Override
    public void failure(final int errorCode, final Throwable error) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }


}
