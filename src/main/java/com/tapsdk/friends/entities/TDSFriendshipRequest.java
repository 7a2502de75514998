/*
 * Wraps an LCFriendshipRequest with its sender's user and rich state, so a caller can show who
 * asked and still pass getRequest back to act on the request.
 */
package com.tapsdk.friends.entities;

import cn.leancloud.LCFriendshipRequest;

/**
 * A friend request with its sender and his rich state.
 */
public class TDSFriendshipRequest {

    private final LCFriendshipRequest request;
    private final TDSFriendInfo friendInfo;

    public TDSFriendshipRequest(LCFriendshipRequest request, TDSFriendInfo friendInfo) {
        this.request = request;
        this.friendInfo = friendInfo;
    }

    public LCFriendshipRequest getRequest() {
        return request;
    }

    public TDSFriendInfo getFriendInfo() {
        return friendInfo;
    }
}
