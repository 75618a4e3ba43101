// Stand-in for Sina Cloud Storage's SDK, which no registry serves: the calls the app makes.
package com.sina.cloudstorage.services.scs;

import com.sina.cloudstorage.services.scs.model.BucketInfo;
import com.sina.cloudstorage.services.scs.model.PutObjectResult;

import java.io.File;
import java.util.List;

public interface SCS {
    List<String> listBuckets();

    BucketInfo getBucketInfo(String bucketName);

    PutObjectResult putObject(String bucketName, String key, File file);
}
