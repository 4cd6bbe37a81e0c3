/*
 * Pairs a code string with a new password string; both are stored as given and returned unchanged
 * by the getters.
 */
package com.syrivel.riders.model;

public class ResetPasswordRequest {

    private String code;
    private String password;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
