// Stand-in for Sina Cloud Storage's SDK, which no registry serves: a bucket's object count and size.
package com.sina.cloudstorage.services.scs.model;

public class BucketInfo {
    private final String name;
    private final long objectCount;
    private final long bytesUsed;

    public BucketInfo(String name, long objectCount, long bytesUsed) {
        this.name = name;
        this.objectCount = objectCount;
        this.bytesUsed = bytesUsed;
    }

    @Override
    public String toString() {
        return "BucketInfo[" + name + ", " + objectCount + " objects, " + bytesUsed + " bytes]";
    }
}
