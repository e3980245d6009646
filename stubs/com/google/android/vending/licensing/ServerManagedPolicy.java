// Stand-in for the Play licensing library, which no registry serves: the policy handed to
// LicenseChecker. The stand-in checker refuses every check, so nothing is kept here.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
