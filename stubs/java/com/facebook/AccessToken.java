// Stand-in for the Facebook SDK's AccessToken: only the members the app calls,
// plus the signed-in name and e-mail that the Graph "me" request answers with.
package com.facebook;

public final class AccessToken {
    private final String token;
    final String name;
    final String email;

    public AccessToken(String token, String name, String email) {
        this.token = token;
        this.name = name;
        this.email = email;
    }

    public String getToken() {
        return token;
    }
}
