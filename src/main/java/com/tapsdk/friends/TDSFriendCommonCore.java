package com.tapsdk.friends;

import android.text.TextUtils;

import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.core.LeanCloud;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendRichState;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.service.RichStateService;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the friend operations share: the init and login checks, the short-code lookup, the share
 * links in flight and the track events.
 */
public class TDSFriendCommonCore {

    private static final String KEY_SHORT_ID = "shortId";
    private static final String TRACK_EVENT_CLASS = "TrackEvent";

    private enum Singleton {
        INSTANCE;

        private final TDSFriendCommonCore instance;

        Singleton() {
            instance = new TDSFriendCommonCore();
        }
    }

    public static TDSFriendCommonCore getInstance() {
        return Singleton.INSTANCE.instance;
    }

    /**
     * The share link that invited the user with each identity, until a request to him succeeds.
     */
    private final Map<String, String> trackShareUris = new ConcurrentHashMap<>();

    /**
     * The SDK is initialised (it has an application id) and the current user is authenticated.
     */
    protected boolean checkInitAndLoginState() {
        if (TextUtils.isEmpty(LeanCloud.getApplicationId())) {
            return false;
        }
        TDSUser user = TDSUser.currentUser();
        return user != null && user.isAuthenticated();
    }

    /**
     * Fails the callback and answers false when logged out or the config is missing.
     */
    protected boolean checkLoginStateAndParam(ThirdPartyFriendRequestConfig requestConfig, Callback<?> callback) {
        if (!checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return false;
        }
        if (requestConfig == null) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(null));
            }
            return false;
        }
        return true;
    }

    /**
     * Finds the user whose shortId is the code, with his rich state; fails as invalidParam when no
     * user has it.
     */
    protected void searchUserByShortCode(final String shortCode, final Callback<TDSFriendInfo> callback) {
        LCQuery<LCUser> query = LCUser.getQuery();
        query.whereEqualTo(KEY_SHORT_ID, shortCode);
        query.findInBackground().subscribe(new Observer<List<LCUser>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<LCUser> lcUsers) {
                if (lcUsers.size() == 0) {
                    if (callback != null) {
                        callback.onFail(TDSFriendError.invalidParam(shortCode));
                    }
                    return;
                }
                final TDSUser user = LCUser.cast(lcUsers.get(0), TDSUser.class);
                RichStateService.getInstance().queryFriendsRichPresence(Collections.singletonList(user.getObjectId()),
                        new ListCallback<TDSFriendRichState>() {
                            @Override
                            public void onSuccess(List<TDSFriendRichState> data) {
                                if (callback != null) {
                                    callback.onSuccess(new TDSFriendInfo(user, data.get(0)));
                                }
                            }

                            @Override
                            public void onFail(TDSFriendError error) {
                                if (callback != null) {
                                    callback.onFail(error);
                                }
                            }
                        });
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Remembers the share link that invited the user with this identity; links are only tracked
     * for send-friend-request events, so the type is not kept apart.
     */
    protected void addTrackShareUri(String shareUri, String identity, Constants.TrackEvent type) {
        trackShareUris.put(identity, shareUri);
    }

    /**
     * The share link that invited the user with this identity, or "" when none did.
     */
    protected String getTrackShareUri(String identity) {
        String shareUri = trackShareUris.get(identity);
        return shareUri == null ? "" : shareUri;
    }

    protected void removeTrackShareUri(String shareUri) {
        trackShareUris.values().remove(shareUri);
    }

    /**
     * Saves a TrackEvent object with the event's name and params, without waiting for the save or
     * reporting its failure.
     */
    protected void sendTrackEvent(String name, Map<String, String> params) {
        LCObject event = new LCObject(TRACK_EVENT_CLASS);
        event.put("name", name);
        event.put("params", params);
        event.saveInBackground().ignoreElements().onErrorComplete().subscribe();
    }
}
