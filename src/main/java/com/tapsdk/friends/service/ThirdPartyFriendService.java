/*
 * Makes one cloud-function call per page, then a second round trip to RichStateService for the
 * rich states of the users on that page, and merges both into a ThirdPartyFriendResult. The page's
 * cursor is read before the nested call and passed through unchanged, so the caller puts it into
 * the next config to continue. A failure in either step reaches the callback's onFail: errors from
 * the function call go through throwError, while errors from the state query are passed on as
 * RichStateService built them.
 */
package com.tapsdk.friends.service;

import cn.leancloud.LCCloud;
import cn.leancloud.LCUser;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.Callback;
import com.tapsdk.friends.ListCallback;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendRichState;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.exceptions.TDSFriendError;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the current user's friends on a third-party platform who play the game, through the cloud
 * function queryThirdPartyFriendList, which answers a page of users ("list") and the next cursor.
 */
public class ThirdPartyFriendService {

    private static final String FUNCTION_NAME = "queryThirdPartyFriendList";

    private enum Singleton {
        INSTANCE;

        private final ThirdPartyFriendService instance;

        Singleton() {
            instance = new ThirdPartyFriendService();
        }
    }

    public static ThirdPartyFriendService getInstance() {
        return Singleton.INSTANCE.instance;
    }

    /**
     * requestConfig must be non-null, because its getters are called at once; extraParams is sent
     * as given, null included.
     */
    public void queryThirdPartyFriendList(ThirdPartyFriendRequestConfig requestConfig,
                                          String extraParams,
                                          final Callback<ThirdPartyFriendResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", requestConfig.getPlatform());
        params.put("pageSize", requestConfig.getPageSize());
        // A null cursor is sent as is; the config class documents null as the first page.
        params.put("cursor", requestConfig.getCursor());
        params.put("extraParams", extraParams);
        LCCloud.<Map<String, Object>>callFunctionInBackground(FUNCTION_NAME, params).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Map<String, Object> result) {
                // Read here so the nested callback can capture it; null means this was the last
                // page.
                final String cursor = (String) result.get("cursor");
                final List<TDSUser> users = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                // Every item of "list" is cast to LCUser, so the function must answer user
                // objects; users and ids are filled in the same order, so index i means the same
                // user in both.
                for (Object item : (List<?>) result.get("list")) {
                    TDSUser user = LCUser.cast((LCUser) item, TDSUser.class);
                    users.add(user);
                    ids.add(user.getObjectId());
                }
                // States come back one per id, in the order of ids, which is what lets the loop
                // below pair users.get(i) with data.get(i).
                RichStateService.getInstance().queryFriendsRichPresence(ids, new ListCallback<TDSFriendRichState>() {
                    @Override
                    public void onSuccess(List<TDSFriendRichState> data) {
                        List<TDSFriendInfo> friends = new ArrayList<>();
                        // For example, a page of bob then carol gives ids [bob, carol], states in
                        // that order, and friends bob then carol.
                        for (int i = 0; i < ids.size(); i++) {
                            friends.add(new TDSFriendInfo(users.get(i), data.get(i)));
                        }
                        if (callback != null) {
                            // The cursor is the function's own, so a page size of 1 over two users
                            // yields a cursor after the first page and null after the second.
                            callback.onSuccess(new ThirdPartyFriendResult(friends, cursor));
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
}
