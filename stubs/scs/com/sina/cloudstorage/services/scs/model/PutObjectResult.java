// Stand-in for Sina Cloud Storage's SDK, which no registry serves: the stored object's MD5 as its ETag.
package com.sina.cloudstorage.services.scs.model;

public class PutObjectResult {
    private final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public String toString() {
        return "PutObjectResult[ETag=" + eTag + "]";
    }
}
