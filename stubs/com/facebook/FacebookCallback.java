// Stand-in for the Facebook SDK (sign-in and sharing service): the result callback. Not the real SDK.
package com.facebook;

public interface FacebookCallback<R> {
    void onSuccess(R result);

    void onCancel();

    void onError(FacebookException error);
}
