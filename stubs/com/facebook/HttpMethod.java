// Stand-in for the Facebook SDK (sign-in and sharing service): Graph request methods. Not the real SDK.
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
