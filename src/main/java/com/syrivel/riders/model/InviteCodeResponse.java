/*
 * Holds one invite code string, null until setInviteCode is called.
 */
package com.syrivel.riders.model;

public class InviteCodeResponse {

    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
