/*
 * Turns a list of user ids into rich states with a single RichPresence query, then rebuilds the
 * answer in the order of the ids from a map keyed by userId. An enum holds the only instance, so
 * getInstance always returns the same service. Results and errors reach the caller only through
 * the ListCallback; the Rx subscription is not kept.
 */
package com.tapsdk.friends.service;

import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;

import com.tapsdk.friends.ListCallback;
import com.tapsdk.friends.entities.TDSFriendRichState;
import com.tapsdk.friends.exceptions.TDSFriendError;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads users' rich states from the class RichPresence: one row per user, with fields userId,
 * online and richPresence.
 */
public class RichStateService {

    private static final String CLASS_NAME = "RichPresence";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_ONLINE = "online";
    private static final String KEY_RICH_PRESENCE = "richPresence";

    /**
     * The enum constant is built once, during class initialisation on the first getInstance call,
     * with no explicit locking.
     */
    private enum Singleton {
        INSTANCE;

        private final RichStateService instance;

        Singleton() {
            instance = new RichStateService();
        }
    }

    public static RichStateService getInstance() {
        return Singleton.INSTANCE.instance;
    }

    /**
     * Sends one query for all ids and answers exactly one state per id, in the order of ids; an id
     * that the server has no row for gets an offline state with no values.
     */
    public void queryFriendsRichPresence(final List<String> ids, final ListCallback<TDSFriendRichState> callback) {
        LCQuery<LCObject> query = new LCQuery<>(CLASS_NAME);
        query.whereContainedIn(KEY_USER_ID, ids);
        // The limit equals the number of ids, since each user has at most one row; with 3 ids, at
        // most 3 rows come back.
        query.setLimit(ids.size());
        query.findInBackground().subscribe(new Observer<List<LCObject>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<LCObject> lcObjects) {
                // If two rows shared a userId, the later row would replace the earlier one in this
                // map.
                Map<String, LCObject> rows = new HashMap<>();
                for (LCObject row : lcObjects) {
                    rows.put(row.getString(KEY_USER_ID), row);
                }
                List<TDSFriendRichState> states = new ArrayList<>();
                // Walking the ids rather than the rows fixes both the count and the order: for ids
                // [carol, bob, alice], the answer has three states in that order, whatever order
                // the rows arrive in.
                for (String id : ids) {
                    LCObject row = rows.get(id);
                    if (row == null) {
                        // An id with no row gets an empty map rather than null, so getRichPresence
                        // is non-null for that user.
                        states.add(new TDSFriendRichState(false, Collections.<String, Object>emptyMap()));
                    } else {
                        states.add(new TDSFriendRichState(row.getBoolean(KEY_ONLINE), row.getJSONObject(KEY_RICH_PRESENCE)));
                    }
                }
                if (callback != null) {
                    callback.onSuccess(states);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    // Network or server failures go through throwError, which keeps LeanCloud's
                    // code when there is one.
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
