// Stand-in for the licensing library's AESObfuscator: nothing is cached, so nothing is obfuscated and no key is made.
package com.google.android.vending.licensing;

public class AESObfuscator {
    /**
     * Derives no key, whereas the licensing library builds an AES key from these arguments.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
