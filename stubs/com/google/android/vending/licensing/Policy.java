// Stand-in for the Play licensing library, which no registry serves: the answers a licence check
// can give. Only the members that Menu uses.
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 1;
    int RETRY = 2;
}
