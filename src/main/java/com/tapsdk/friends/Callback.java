package com.tapsdk.friends;

import com.tapsdk.friends.exceptions.TDSFriendError;

/**
 * Answers one operation with its result or its error.
 */
public interface Callback<T> {

    void onSuccess(T data);

    void onFail(TDSFriendError error);
}
