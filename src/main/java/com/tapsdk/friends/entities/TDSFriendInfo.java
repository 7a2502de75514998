/*
 * Pairs a user with his rich state, so list and lookup results carry both together; both fields
 * are set once in the constructor.
 */
package com.tapsdk.friends.entities;

import com.tapsdk.bootstrap.account.TDSUser;

/**
 * A user with his rich state.
 */
public class TDSFriendInfo {

    private final TDSUser user;
    private final TDSFriendRichState richState;

    public TDSFriendInfo(TDSUser user, TDSFriendRichState richState) {
        this.user = user;
        this.richState = richState;
    }

    public TDSUser getUser() {
        return user;
    }

    public TDSFriendRichState getRichState() {
        return richState;
    }
}
