/*
 * Holds a list of free credit items, returned as stored rather than copied. The list is null, not
 * empty, until set.
 */
package com.syrivel.riders.model;

import java.util.List;

public class FreeCreditsResponse {

    private List<FreeCreditsResponseFreeCreditsItem> freeCredits;

    public List<FreeCreditsResponseFreeCreditsItem> getFreeCredits() {
        return freeCredits;
    }

    public void setFreeCredits(List<FreeCreditsResponseFreeCreditsItem> freeCredits) {
        this.freeCredits = freeCredits;
    }
}
