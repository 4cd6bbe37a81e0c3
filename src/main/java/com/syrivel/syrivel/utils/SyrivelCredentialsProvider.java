/*
 * Hands the AWS SDK one fixed set of temporary session credentials: the access key id, secret key
 * and session token given to the constructor.
 */
package com.syrivel.syrivel.utils;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSSessionCredentials;

public class SyrivelCredentialsProvider implements AWSCredentialsProvider {


    private String accessKeyId;
    private String sessionToken;
    private String secretKey;

    public SyrivelCredentialsProvider(String accessKeyId, String secretKey, String sessionToken) {
        this.accessKeyId = accessKeyId;
        this.sessionToken = sessionToken;
        this.secretKey = secretKey;
    }

    @Override
    public AWSCredentials getCredentials() {
        // A new wrapper object is returned on each call, but every wrapper reads the same three
        // fields.
        return new AWSSessionCredentials(){

            @Override
            public String getSessionToken() {
                return sessionToken;
            }

            @Override
            public String getAWSAccessKeyId() {
                return accessKeyId;
            }

            @Override
            public String getAWSSecretKey() {
                return secretKey;
            }

        };
    }

    /**
     * This does nothing, so the credentials stay as constructed, and new values need a new
     * provider.
     */
    @Override
    public void refresh() {
    }
}
