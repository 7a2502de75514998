package com.tapsdk.friends.entities;

/**
 * One page of a third-party friend list: the platform, the page size, and the cursor the last
 * page answered (null for the first page).
 */
public class ThirdPartyFriendRequestConfig {

    private final String platform;
    private final int pageSize;
    private final String cursor;

    public ThirdPartyFriendRequestConfig(String platform, int pageSize, String cursor) {
        this.platform = platform;
        this.pageSize = pageSize;
        this.cursor = cursor;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getCursor() {
        return cursor;
    }
}
