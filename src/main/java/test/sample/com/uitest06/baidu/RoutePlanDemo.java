/*
 * Builds a driving-route URI with the address from the intent as destination, starts it as a view
 * intent, and finishes at once so this screen never stays visible.
 */
package test.sample.com.uitest06.baidu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 路线规划：把传入的地址作为终点交给百度地图App，由它从当前位置规划路线
 */
public class RoutePlanDemo extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String address = getIntent().getStringExtra("address");
        // Uri.encode escapes spaces, ampersands and Chinese characters so the address cannot break
        // the query string.
        Uri uri = Uri.parse("baidumap://map/direction?destination=" + Uri.encode(address)
                + "&mode=driving&src=" + getPackageName());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        finish();
    }
}
