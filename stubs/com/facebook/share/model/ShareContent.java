// Stand-in for the Facebook SDK (sign-in and sharing service): content for the share dialog. Not the
// real SDK.
package com.facebook.share.model;

public abstract class ShareContent {
}
