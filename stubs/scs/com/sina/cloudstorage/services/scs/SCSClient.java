// Stand-in for Sina Cloud Storage's SDK, which no registry serves. It keeps the store on this machine:
// each bucket is a folder under the system property scs.root (default: java.io.tmpdir/scs), each
// object a file named by its key inside it.
package com.sina.cloudstorage.services.scs;

import com.sina.cloudstorage.auth.AWSCredentials;
import com.sina.cloudstorage.services.scs.model.BucketInfo;
import com.sina.cloudstorage.services.scs.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SCSClient implements SCS {
    /** The store on this machine checks no credentials. */
    public SCSClient(AWSCredentials credentials) {
    }

    private static File root() {
        return new File(System.getProperty("scs.root", System.getProperty("java.io.tmpdir") + "/scs"));
    }

    @Override
    public List<String> listBuckets() {
        List<String> names = new ArrayList<>();
        File[] buckets = root().listFiles(File::isDirectory);
        for (File bucket : buckets == null ? new File[0] : buckets) {
            names.add(bucket.getName());
        }
        return names;
    }

    @Override
    public BucketInfo getBucketInfo(String bucketName) {
        long[] countAndBytes = new long[2];
        count(new File(root(), bucketName), countAndBytes);
        return new BucketInfo(bucketName, countAndBytes[0], countAndBytes[1]);
    }

    private static void count(File dir, long[] countAndBytes) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                count(file, countAndBytes);
            } else {
                countAndBytes[0]++;
                countAndBytes[1] += file.length();
            }
        }
    }

    @Override
    public PutObjectResult putObject(String bucketName, String key, File file) {
        try {
            File target = new File(new File(root(), bucketName), key);
            // mkdirs makes the bucket folder too, so in this stub a put into a bucket that does
            // not exist creates it, unlike an S3-style service such as Sina Cloud Storage, which
            // refuses the put with a no-such-bucket error.
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            StringBuilder eTag = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(target.toPath()))) {
                eTag.append(String.format("%02x", b));
            }
            return new PutObjectResult(eTag.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
