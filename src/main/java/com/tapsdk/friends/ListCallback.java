package com.tapsdk.friends;

import com.tapsdk.friends.exceptions.TDSFriendError;

import java.util.List;

/**
 * Answers one list operation with its items or its error.
 */
public interface ListCallback<T> {

    void onSuccess(List<T> data);

    void onFail(TDSFriendError error);
}
