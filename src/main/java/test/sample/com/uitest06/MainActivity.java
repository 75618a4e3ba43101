/*
 * Hosts a task list and a personal page in one container and switches between them with two bottom
 * buttons. On a first start, onCreate adds both fragments under the tags "task" and "personal" and
 * detaches the personal one. After a recreate, onCreate takes back the fragments the
 * FragmentManager restored, by the same tags. onClick hands the tapped page and the other one to
 * show, which swaps them only when the tapped page is detached, so tapping the page already shown
 * does nothing.
 */
package test.sample.com.uitest06;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 主界面：下方两个按钮在任务列表和个人页面之间切换，两个Fragment都从本界面的intent中读取staffId
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private TaskListFragment taskListFragment;
    private PersonalFragment personalFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 两个Fragment都留在界面上，切换时只重建视图，个人页面每次打开都会重新加载；重建界面时系统已恢复它们
        FragmentManager fm = getFragmentManager();
        taskListFragment = (TaskListFragment) fm.findFragmentByTag("task");
        personalFragment = (PersonalFragment) fm.findFragmentByTag("personal");
        // Only "task" is checked because both fragments are added in the same transaction, so a
        // missing task fragment means nothing was restored.
        if (taskListFragment == null) {
            taskListFragment = new TaskListFragment();
            personalFragment = new PersonalFragment();
            fm.beginTransaction()
                    .add(R.id.content, taskListFragment, "task")
                    .add(R.id.content, personalFragment, "personal")
                    .detach(personalFragment)
                    .commit();
        }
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
