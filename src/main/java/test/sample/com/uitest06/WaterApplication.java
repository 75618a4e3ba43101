/*
 * Initializes xUtils once for the process, before any activity is created.
 */
package test.sample.com.uitest06;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口：初始化xUtils，之后各界面才能用x.http()和x.view()
 */
public class WaterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
