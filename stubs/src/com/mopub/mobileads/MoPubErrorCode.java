package com.mopub.mobileads;

/**
 * Stand-in for MoPub's banner error codes; the stand-in banner never fails, so it names none.
 */
public enum MoPubErrorCode {
}
