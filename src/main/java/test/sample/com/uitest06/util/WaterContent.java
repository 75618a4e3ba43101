/*
 * Holds the constants that network and cloud-storage code share: the server base address, storage
 * keys and bucket name.
 */
package test.sample.com.uitest06.util;

/**
 * 后台地址和新浪云存储的配置
 */
public class WaterContent {
    // 后台服务器，本机的后台替身见README
    public static final String BASE_URL = "http://localhost:8080/";
    // 云存储的密钥，占位值，发布时换成自己的
    public static final String accessKey = "ACCESS_KEY";
    public static final String secretKey = "SECRET_KEY";
    public static final String bucketName = "waterservice";
}
