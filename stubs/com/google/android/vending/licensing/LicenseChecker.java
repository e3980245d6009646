// Stand-in for the Play licensing library, which no registry serves. There is no licence server
// here, so every check is refused: checkAccess answers dontAllow(Policy.NOT_LICENSED).
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    // Nothing to release: no connection to a licensing service is ever made.
    public void onDestroy() {
    }
}
