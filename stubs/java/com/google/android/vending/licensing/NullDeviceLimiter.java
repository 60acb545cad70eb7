// Stand-in for the licensing library's NullDeviceLimiter: no device limit.
package com.google.android.vending.licensing;

/**
 * Implements no limiter method, whereas the library's version allows every device.
 */
public class NullDeviceLimiter {
}
