/*
 * Stand-in for the SDK's account module, which can't be had here: a LeanCloud user with only what
 * the friends core calls and LCUser lacks. The account module's start registers it with
 * LCUser.alwaysUseSubUserClass(TDSUser.class); then log in with LCUser.logIn(name, password, TDSUser.class).
 */
package com.tapsdk.bootstrap.account;

import cn.leancloud.LCFriendship;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.annotation.LCClassName;
import cn.leancloud.types.LCNull;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

@LCClassName("_User")
public class TDSUser extends LCUser {

    public static TDSUser getCurrentUser() {
        return LCUser.getCurrentUser(TDSUser.class);
    }

    public static TDSUser currentUser() {
        return getCurrentUser();
    }

    /**
     * The current user's friends.
     */
    public LCQuery<LCFriendship> friendshipQuery() {
        return friendshipQuery(false);
    }

    /**
     * Deletes the request object; answers true once it is gone.
     */
    public Observable<Boolean> deleteFriendshipRequest(LCFriendshipRequest request) {
        return request.deleteInBackground().map(new Function<LCNull, Boolean>() {
            @Override
            public Boolean apply(LCNull lcNull) {
                return true;
            }
        });
    }
}
