// Stand-in for Sina Cloud Storage's SDK, which no registry serves: an access key and a secret key.
package com.sina.cloudstorage.auth;

public class BasicAWSCredentials implements AWSCredentials {
    private final String accessKey;
    private final String secretKey;

    public BasicAWSCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }
}
