package test.sample.com.uitest06;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 主界面：下方两个按钮在任务列表和个人页面之间切换，两个Fragment都从本界面的intent中读取staffId
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private TaskListFragment taskListFragment = new TaskListFragment();
    private PersonalFragment personalFragment = new PersonalFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 两个Fragment都留在界面上，切换时只重建视图，个人页面每次打开都会重新加载
        getFragmentManager().beginTransaction()
                .add(R.id.content, taskListFragment)
                .add(R.id.content, personalFragment)
                .detach(personalFragment)
                .commit();
        findViewById(R.id.btntask).setOnClickListener(this);
        findViewById(R.id.btnpersonal).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btntask) {
            show(taskListFragment, personalFragment);
        } else {
            show(personalFragment, taskListFragment);
        }
    }

    private void show(Fragment shown, Fragment hidden) {
        if (shown.isDetached()) {
            getFragmentManager().beginTransaction().detach(hidden).attach(shown).commit();
        }
    }
}
