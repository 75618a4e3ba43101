// Stand-in for Sina Cloud Storage's SDK, which no registry serves: the credentials a client is made with.
package com.sina.cloudstorage.auth;

public interface AWSCredentials {
}
