package com.tapsdk.friends.entities;

/**
 * What an invitation link carries: the identity (user id) of the user who shared it.
 */
public class TDSFriendLinkInfo {

    private final String identity;

    public TDSFriendLinkInfo(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }
}
