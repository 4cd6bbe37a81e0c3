/*
 * Wraps one Boolean flag, so the value can be true, false or null.
 */
package com.syrivel.riders.model;

public class SuccessResponse {

    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
