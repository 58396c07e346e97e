// Stand-in for the Facebook SDK (sign-in and sharing service): a photo or video in shared media.
// Not the real SDK.
package com.facebook.share.model;

public abstract class ShareMedia {
}
