// Stand-in for the Play licensing library, which no registry serves: the obfuscator handed to
// ServerManagedPolicy. No licence answer is ever stored here, so there is nothing to obfuscate.
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
