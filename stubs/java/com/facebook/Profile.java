// Stand-in for the Facebook SDK's Profile: only the members the app calls,
// set by the sign-in result.
package com.facebook;

public final class Profile {
    private static Profile currentProfile;

    private final String firstName;
    private final String lastName;

    public Profile(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
