/*
 * Carries a verification id and a code, both strings.
 */
package com.syrivel.riders.model;

public class MobileConfirmationRequest {

    private String verificationId;
    /**
     * Because the code is kept as a string, leading zeros, as in 0042, are preserved.
     */
    private String code;

    public String getVerificationId() {
        return verificationId;
    }

    public void setVerificationId(String verificationId) {
        this.verificationId = verificationId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
