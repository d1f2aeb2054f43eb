// Stand-in for the MoPub SDK's banner error codes: no banner is ever loaded, so none occurs.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
