/*
 * Shows a login form, posts the entered phone and password to the server's "login" endpoint, and
 * on success saves them through SharedHelper and opens MainActivity with the returned staff id.
 * onCreate creates SharedHelper before binding the views. onStart, which Android calls after
 * onCreate, refills both fields from the values sh.read() returns, so the last successful login is
 * prefilled. Tapping the icon at the right of the password field switches it between masked and
 * plain text, with flag recording which state comes next.
 */
package test.sample.com.uitest06;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import test.sample.com.uitest06.entity.StaffContent;
import test.sample.com.uitest06.util.DialogUtil;
import test.sample.com.uitest06.util.MyCallBack;
import test.sample.com.uitest06.util.SharedHelper;
import test.sample.com.uitest06.util.WaterContent;
import test.sample.com.uitest06.util.XUtil;

public class LoginActivity extends AppCompatActivity {
    private EditText editname;
    private EditText editpasswd;
    private Button btneye;
    private Button btnlogin;
    private String staffPhone;
    private String staffPassword;
    /**
     * 0 means the next tap on the icon reveals the password, 1 means it masks it again; it starts
     * at 0 because the field starts masked.
     */
    int flag = 0; //密码是否显示的控制变量
    private Context mContext;
    private SharedHelper sh;
    StaffContent staffContent;//为相应实体类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载布局
        setContentView(R.layout.login);
        mContext = getApplicationContext();

        // Must be created here because onStart reads from sh, and onStart always follows onCreate.
        sh = new SharedHelper(mContext);

        // 初始化控件
        bindViews();
    }

    public void getParams(String staffPhone,String staffPassword) {
        String url = WaterContent.BASE_URL + "login";
        Map<String, Object> map = new HashMap<>();
        map.put("staffPhone", staffPhone);
        map.put("staffPassword", staffPassword);
        Toast.makeText(this, "正在登录...", Toast.LENGTH_SHORT).show();
        // The request runs asynchronously; onSuccess gets the response parsed as StaffContent, and
        // onError covers any failed request.
        XUtil.Post(url, map, new MyCallBack<StaffContent>(){
            @Override
            public void onSuccess(StaffContent result) {
                super.onSuccess(result);
                staffContent = result;
                //登录成功才保存数据
                sh.save(staffPhone, staffPassword);
                String staffId = staffContent.getStaffId();
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MainActivity.class);
                intent.putExtra("staffId", staffId);
                // Finishing before starting MainActivity drops the login screen from the back
                // stack, so Back from MainActivity does not return here.
                LoginActivity.this.finish();
                startActivity(intent);


                Log.e("result","登录成功了！"+staffContent);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
              // On failure nothing is saved and the user stays on this screen.
              DialogUtil.showDialog(LoginActivity.this,"登录失败！",false);
            }
        });
    }

    private void bindViews() {
        editname = (EditText) findViewById(R.id.username);
        editpasswd = (EditText) findViewById(R.id.password);
        btnlogin = (Button) findViewById(R.id.btnlogin);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                staffPhone = editname.getText().toString();
                staffPassword = editpasswd.getText().toString();
                getParams(staffPhone,staffPassword);
            }
        });

        editpasswd.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable; the order is left,
                // top, right, bottom.
                Drawable drawable = editpasswd.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // Counts only touches over the drawable. For example, with width 600, right
                // padding 20 and a 48-wide icon, only x > 532 toggles.
                if (event.getX() > editpasswd.getWidth()
                        - editpasswd.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    if (flag == 0) {
                        //显示密码
                        editpasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                    } else if (flag == 1) {
                        //隐藏密码
                        editpasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Alternates 0, 1, 0, so consecutive taps switch between the two
                    // transformation methods.
                    flag = (flag + 1) % 2;
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();
        //对密码进行读取
        Map<String, String> data = sh.read();
        editname.setText(data.get("username"));
        editpasswd.setText(data.get("passwd"));

    }

}
