/*
 * Wraps the LeanCloud friendship calls on the current TDSUser as callback-style operations: send,
 * check and delete friend requests and friendships, block and unblock users, list friends, blocked
 * users and requests, and act on invitation links. Most entry points first ask TDSFriendCommonCore
 * for init and login state and check the id, then report any failure through the callback and
 * return early. Otherwise they subscribe to an RxJava Observable, turning onNext into onSuccess
 * and onError into onFail through TDSFriendError. List queries collect user object ids, fetch rich
 * presence from RichStateService, and pair each state with its user by index. Invitation links are
 * stored with addTrackShareUri before addFriend runs, so addFriend can read the link back to tag
 * its tracking event.
 */
package com.tapsdk.friends;

import android.text.TextUtils;

import cn.leancloud.LCBlockRelation;
import cn.leancloud.LCException;
import cn.leancloud.LCFriendship;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.json.JSONObject;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendLinkInfo;
import com.tapsdk.friends.entities.TDSFriendRichState;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.service.RichStateService;
import com.tapsdk.friends.service.ThirdPartyFriendService;
import com.tapsdk.friends.utils.ShareUtil;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 核心功能实现类
 */
public class TDSFriendsCore {

    /**
     * Enum holder for the single instance: the JVM builds INSTANCE once, when Singleton is first
     * touched, so creation is lazy and happens under class-initialization locking.
     */
    private enum Singleton {
        INSTANCE;

        private final TDSFriendsCore instance;

        Singleton() {
            instance = new TDSFriendsCore();
        }
    }

    /**
     * Every call returns the same object; this class declares no fields of its own, so shared
     * state lives in TDSFriendCommonCore and the services it calls.
     */
    public static TDSFriendsCore getInstance() {
        return Singleton.INSTANCE.instance;
    }

    /**
     * 添加好友
     */
    protected void addFriend(final String userId, Callback<Void> callback) {
        // Delegates with null attributes; all guards and tracking happen in the three-argument
        // overload.
        addFriend(userId, null, callback);
    }

    /**
     * Resolves the short code to a user, then sends the request to that user's object id; lookup
     * errors pass to the caller unchanged, and the login and empty-id checks run inside addFriend.
     */
    protected void addFriendByShortCode(String shortCode, final Map<String, Object> attr, final Callback<Void> callback) {
        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo data) {
                // The resolved user's object id becomes the target of the friend request.
                addFriend(data.getUser().getObjectId(), attr, callback);
            }

            @Override
            public void onFail(TDSFriendError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * Blocks a user by object id; the server's JSON reply is not read, and success is reported
     * with a null value.
     */
    protected void blockFriend(String userId, final Callback<Void> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(userId));
            }
            return;
        }
        // onSubscribe and onComplete are left empty, so the result is delivered only through
        // onNext or onError.
        TDSUser.getCurrentUser().blockFriendInBackground(userId).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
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
     * Counts the current user's friendship records whose followee is the given user, and reports
     * true when the count is above zero. For example, a count of 1 gives true and a count of 0
     * gives false.
     */
    protected void checkFriendship(String userId, final Callback<Boolean> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(userId));
            }
            return;
        }

        LCQuery<LCFriendship> query = TDSUser.getCurrentUser().friendshipQuery();
        try {
            // The followee is matched against a pointer that holds only the object id; an
            // LCException thrown while building it is caught below and reported as an lcError
            // instead of a thrown error.
            query.whereEqualTo("followee", TDSUser.createWithoutData(TDSUser.class, userId));
            query.countInBackground().subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Integer integer) {
                    if (callback != null) {
                        // Any positive count counts as friendship, so duplicate records still
                        // yield true.
                        callback.onSuccess(integer > 0);
                    }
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
        } catch (LCException e) {
            if (callback != null) {
                callback.onFail(TDSFriendError.lcError(e));
            }
        }
    }

    /**
     * Same check as checkFriendship, but it first looks up the user by short code. An empty code
     * fails with a fixed message instead of the code itself.
     */
    protected void checkFriendshipByShortCode(String shortCode, final Callback<Boolean> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        if (TextUtils.isEmpty(shortCode)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(" checkFriendship invalid code"));
            }
            return;
        }
        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onFail(TDSFriendError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void onSuccess(TDSFriendInfo data) {
                // Hands the caller's callback straight on, so the id-based check reports the final
                // Boolean and repeats the login guard.
                checkFriendship(data.getUser().getObjectId(), callback);
            }
        });
    }

    /**
     * Removes the friendship by unfollowing the given user id; the JSON reply is ignored and
     * success carries null.
     */
    protected void deleteFriend(String userId, final Callback<Void> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(userId));
            }
            return;
        }

        TDSUser.getCurrentUser().unfollowInBackground(userId).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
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
     * Fetches one page of the current user's friendship records and attaches rich presence to each
     * friend. It does no init or login check and calls getCurrentUser directly, so callers such as
     * queryFriendList must guard first. skip and limit are passed on without clamping.
     */
    protected void getFriendListFromServer(final int skip, int limit,
                                           final ListCallback<TDSFriendInfo> callback) {
        LCQuery<LCFriendship> query = TDSUser.getCurrentUser().friendshipQuery();
        query.setSkip(skip);
        query.setLimit(limit);
        query.findInBackground().subscribe(new Observer<List<LCFriendship>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<LCFriendship> lcFriendships) {

                // A null or empty page finishes at once with an empty list and skips the presence
                // request.
                if (lcFriendships == null || lcFriendships.size() == 0) {
                    if (callback != null) {
                        callback.onSuccess(new ArrayList<TDSFriendInfo>());
                    }
                    return;
                }

                List<TDSUser> users = new ArrayList<>();

                List<String> ids = new ArrayList<>();

                // Null records and followees that fail to cast are skipped, and users and ids grow
                // together, so index i in both refers to the same friend.
                for (LCFriendship lcFriendship : lcFriendships) {
                    if (lcFriendship == null) {
                        continue;
                    }
                    TDSUser user = LCUser.cast(lcFriendship.getFollowee(), TDSUser.class);
                    if (user != null) {
                        users.add(user);
                        ids.add(user.getObjectId());
                    }
                }

                // States are paired with users by position: ids [a, b] returning [sa, sb] gives
                // [Info(a, sa), Info(b, sb)]. The loop runs over data.size() and reads
                // users.get(i), so the service must return no more entries than ids.
                RichStateService.getInstance().queryFriendsRichPresence(ids, new ListCallback<TDSFriendRichState>() {
                    @Override
                    public void onSuccess(List<TDSFriendRichState> data) {
                        List<TDSFriendInfo> friends = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            friends.add(new TDSFriendInfo(users.get(i), data.get(i)));
                        }
                        if (callback != null) {
                            callback.onSuccess(friends);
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
     * Parses an invitation link and sends a friend request to the identity inside it; an
     * unparseable link or one with no identity fails with invalidParam carrying the link.
     */
    protected void handInvitationLink(String shareLink, final Callback<Void> callback) {
        TDSFriendLinkInfo friendLinkInfo = ShareUtil.parseShareLink(shareLink);
        if (friendLinkInfo == null || friendLinkInfo.getIdentity() == null) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(shareLink));
            }
            return;
        }

        // Must run before addFriend: addFriend looks this link up by user id to mark its tracking
        // event as coming from a share link, and it drops the entry once the request succeeds.
        TDSFriendCommonCore.getInstance().addTrackShareUri(
                shareLink,
                friendLinkInfo.getIdentity(),
                Constants.TrackEvent.TYPE_SEND_FRIEND_REQUEST);
        // Uses the overload without attributes, so link-based requests carry none.
        addFriend(friendLinkInfo.getIdentity(), callback);
    }

    /**
     * Accepts, declines or deletes a pending friendship request. ACCEPT and DECLINE share one
     * observer that reports null on success, while DELETE reports the Boolean the server returns.
     * Any other action fails with invalidAction naming this method.
     */
    protected void handleFriendRequest(Constants.FriendRequestAction action,
                                       LCFriendshipRequest request,
                                       Map<String, Object> attr,
                                       final Callback callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        if (request == null) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(null));
            }
            return;
        }
        // Built once and reused by both the accept and decline branches, since both return an
        // LCFriendshipRequest.
        Observer<LCFriendshipRequest> observer = new Observer<LCFriendshipRequest>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull LCFriendshipRequest lcFriendshipRequest) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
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
        };

        if (action == Constants.FriendRequestAction.ACCEPT) {
            // The attribute map is forwarded only on accept; decline and delete ignore attr.
            TDSUser.currentUser().acceptFriendshipRequest(request, attr).subscribe(observer);
        } else if (action == Constants.FriendRequestAction.DECLINE) {
            TDSUser.currentUser().declineFriendshipRequest(request).subscribe(observer);
        } else if (action == Constants.FriendRequestAction.DELETE) {
            // Delete has its own observer because the library emits a Boolean here, which is
            // passed to the callback as-is.
            TDSUser.currentUser().deleteFriendshipRequest(request).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Boolean aBoolean) {
                    if (callback != null) {
                        callback.onSuccess(aBoolean);
                    }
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
        } else {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidAction(action.value, "handleFriendRequest"));
            }
        }
    }

    /**
     * Pages through the current user's block relations and returns the related users with rich
     * presence, mirroring getFriendListFromServer. The only difference is that each user is read
     * from the relation's getUser instead of a followee.
     */
    protected void queryBlockList(int skip, int limit, final ListCallback<TDSFriendInfo> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        // skip and limit go to the query unchanged; unlike the request queries, a negative skip is
        // not clamped.
        TDSUser.friendshipBlockQuery(LCBlockRelation.class)
                .setSkip(skip)
                .setLimit(limit)
                .findInBackground()
                .subscribe(new Observer<List<LCBlockRelation>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<LCBlockRelation> lcBlockRelations) {
                        // No relations means an immediate empty list and no presence request.
                        if (lcBlockRelations == null || lcBlockRelations.size() == 0) {
                            if (callback != null) {
                                callback.onSuccess(new ArrayList<TDSFriendInfo>());
                            }
                            return;
                        }

                        List<TDSUser> users = new ArrayList<>();

                        List<String> ids = new ArrayList<>();

                        // Skipping null relations and failed casts keeps users and ids the same
                        // length and in step.
                        for (LCBlockRelation lcBlockRelation : lcBlockRelations) {
                            if (lcBlockRelation == null) {
                                continue;
                            }
                            TDSUser user = LCUser.cast(lcBlockRelation.getUser(), TDSUser.class);
                            if (user != null) {
                                users.add(user);
                                ids.add(user.getObjectId());
                            }
                        }

                        // As with friends, the i-th presence entry is attached to the i-th user,
                        // so the order returned by the service must match ids.
                        RichStateService.getInstance().queryFriendsRichPresence(ids, new ListCallback<TDSFriendRichState>() {
                            @Override
                            public void onSuccess(List<TDSFriendRichState> data) {
                                List<TDSFriendInfo> blockedUsers = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    blockedUsers.add(new TDSFriendInfo(users.get(i), data.get(i)));
                                }
                                if (callback != null) {
                                    callback.onSuccess(blockedUsers);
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
     * Public friend-list entry: adds the init and login guard that getFriendListFromServer lacks,
     * then delegates with the same paging and callback.
     */
    protected void queryFriendList(int skip, int limit, ListCallback<TDSFriendInfo> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        getFriendListFromServer(skip, limit, callback);
    }

    /**
     * Returns raw friendship request objects of the given requestType, with no presence lookup.
     * The two true flags are passed to friendshipRequestQuery as-is.
     */
    protected void queryFriendRequestList(int requestType, int skip, int limit, final ListCallback<LCFriendshipRequest> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        LCQuery<LCFriendshipRequest> query = TDSUser.getCurrentUser().friendshipRequestQuery(requestType, true, true);
        // A negative skip becomes 0 (for example, -5 becomes 0); limit is not checked.
        if (skip < 0) {
            skip = 0;
        }
        query.setSkip(skip);
        query.setLimit(limit);
        query.findInBackground().subscribe(new Observer<List<LCFriendshipRequest>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<LCFriendshipRequest> lcFriendshipRequests) {
                if (callback != null) {
                    // The list is passed through as the library returned it, including when it is
                    // empty.
                    callback.onSuccess(lcFriendshipRequests);
                }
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
     * Same request query as queryFriendRequestList, but each request is wrapped with its source
     * user and that user's rich presence. A negative skip is clamped to 0 in the same way.
     */
    protected void queryFriendRequestWithFriendStateList(int requestType, int skip, int limit,
                                                         final ListCallback<TDSFriendshipRequest> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        LCQuery<LCFriendshipRequest> query = TDSUser.getCurrentUser().friendshipRequestQuery(requestType, true, true);
        if (skip < 0) {
            skip = 0;
        }
        query.setSkip(skip);
        query.setLimit(limit);
        query.findInBackground().subscribe(new Observer<List<LCFriendshipRequest>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<LCFriendshipRequest> lcFriendshipRequests) {
                // An empty page returns Collections.emptyList(), which is immutable, and skips the
                // presence request.
                if (lcFriendshipRequests.size() > 0) {
                    final List<String> ids = new ArrayList<>();
                    final List<TDSUser> users = new ArrayList<>();
                    // No entries are skipped here, so ids, users and lcFriendshipRequests share
                    // the same indexes; each request's source user supplies both the id and the
                    // cast user.
                    for (LCFriendshipRequest request : lcFriendshipRequests) {
                        ids.add(request.getSourceUser().getObjectId());
                        users.add(LCUser.cast(request.getSourceUser(), TDSUser.class));
                    }
                    RichStateService.getInstance().queryFriendsRichPresence(ids, new ListCallback<TDSFriendRichState>() {
                        @Override
                        public void onSuccess(List<TDSFriendRichState> data) {
                            List<TDSFriendshipRequest> result = new ArrayList<>();
                            // Loops over ids.size(), so data must have at least one entry per
                            // request; entry i combines request i, user i and state i.
                            for (int i = 0; i < ids.size(); i++) {
                                result.add(
                                        new TDSFriendshipRequest(
                                                lcFriendshipRequests.get(i),
                                                new TDSFriendInfo(users.get(i), data.get(i))
                                        )
                                );
                            }
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }

                        @Override
                        public void onFail(TDSFriendError error) {
                            if (callback != null) {
                                callback.onFail(error);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onSuccess(Collections.<TDSFriendshipRequest>emptyList());
                    }
                }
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
     * Forwards the config and extraParams to ThirdPartyFriendService only when
     * checkLoginStateAndParam returns true; when it returns false, nothing in this method calls
     * the callback.
     */
    protected void queryThirdPartyFriendList(ThirdPartyFriendRequestConfig requestConfig,
                                             final String extraParams,
                                             Callback<ThirdPartyFriendResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(requestConfig, callback)) {
            ThirdPartyFriendService.getInstance().queryThirdPartyFriendList(
                    requestConfig,
                    extraParams,
                    callback
            );
        }
    }

    /**
     * Unblocks a user by object id with the same guards as blockFriend; the JSON reply is ignored
     * and success carries null.
     */
    protected void unblockFriend(String userId, final Callback<Void> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(userId));
            }
            return;
        }
        TDSUser.getCurrentUser().unblockFriendInBackground(userId).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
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
     * 添加好友
     */
    protected void addFriend(final String userId, Map<String, Object> attr, final Callback<Void> callback) {
        // Sends a friend request from the current user to userId, optionally with attributes, and
        // then sends a tracking event that records whether the request came from a share link and
        // whether it succeeded.
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(userId));
            }
            return;
        }

        // A non-empty result means handInvitationLink stored a link for this user, so the request
        // counts as coming from a share link; an empty result means it was made in the game.
        final String shareUri = TDSFriendCommonCore.getInstance().getTrackShareUri(userId);

        try {
            // Builds a pointer from the id alone; an LCException from here or from the apply call
            // is caught at the bottom and reported as an lcError.
            TDSUser user = LCObject.createWithoutData(TDSUser.class, userId);
            TDSUser.getCurrentUser().applyFriendshipInBackground(user, attr)
                    .subscribe(new Observer<LCFriendshipRequest>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull LCFriendshipRequest request) {
                            // The callback fires before tracking, and the tracking event is sent
                            // even when callback is null.
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                            Map<String, String> params = new HashMap<>();
                            if (TextUtils.isEmpty(shareUri)) {
                                params.put("source", "Game");
                            } else {
                                params.put("source", "ShareLink");
                                // The stored link is removed only after a successful request; on
                                // failure it stays, so a retry is still tagged as coming from a
                                // share link.
                                TDSFriendCommonCore.getInstance().removeTrackShareUri(shareUri);
                            }
                            // "0" marks success in the tracking event; the error path sends "-1"
                            // together with the exception message.
                            params.put("success", "0");
                            params.put("sourceUserId", TDSUser.currentUser().getObjectId());
                            params.put("objUserId", userId);
                            TDSFriendCommonCore.getInstance().sendTrackEvent(
                                    Constants.TrackEvent.NAME_SEND_FRIEND_REQUEST.value,
                                    params
                            );
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            if (callback != null) {
                                callback.onFail(TDSFriendError.throwError(e));
                            }
                            Map<String, String> params = new HashMap<>();
                            if (TextUtils.isEmpty(shareUri)) {
                                params.put("source", "Game");
                            } else {
                                params.put("source", "ShareLink");
                            }
                            params.put("success", "-1");
                            params.put("objUserId", userId);
                            params.put("sourceUserId", TDSUser.currentUser().getObjectId());
                            // e.getMessage() may be null; HashMap accepts null values, so the
                            // event is still built.
                            params.put("error", e.getMessage());
                            TDSFriendCommonCore.getInstance().sendTrackEvent(
                                    Constants.TrackEvent.NAME_SEND_FRIEND_REQUEST.value,
                                    params
                            );
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (LCException e) {
            if (callback != null) {
                callback.onFail(TDSFriendError.lcError(e));
            }
        }
    }
}
