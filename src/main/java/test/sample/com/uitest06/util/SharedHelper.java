/*
 * Keeps the phone number and the password in the private preferences file "login", under the keys
 * username and passwd.
 */
package test.sample.com.uitest06.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存和读取上次登录的手机号和密码
 */
public class SharedHelper {
    private SharedPreferences sp;

    public SharedHelper(Context mContext) {
        sp = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public void save(String username, String passwd) {
        // apply() writes to disk in the background, but a read in this process sees the new values
        // at once.
        sp.edit().putString("username", username).putString("passwd", passwd).apply();
    }

    public Map<String, String> read() {
        Map<String, String> data = new HashMap<>();
        // A key that was never saved reads as an empty string, so the map never holds null values.
        data.put("username", sp.getString("username", ""));
        data.put("passwd", sp.getString("passwd", ""));
        return data;
    }
}
