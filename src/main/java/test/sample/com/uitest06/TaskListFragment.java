/*
 * Fetches the service orders of the staffId passed to the activity and lists each one with an icon
 * by remind type, the customer name and the first address. Tapping a row opens TaskDetailFragment
 * with that order. A swipe and each onResume schedule a reload two seconds later through mHandler,
 * and onPause removes any pending reload. Each successful fetch rebuilds the parallel lists,
 * listItems and the adapter from scratch.
 */
package test.sample.com.uitest06;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

import test.sample.com.uitest06.entity.ListServiceOrder;
import test.sample.com.uitest06.entity.ServiceOrdersContent;
import test.sample.com.uitest06.util.MyCallBack;
import test.sample.com.uitest06.util.WaterContent;
import test.sample.com.uitest06.util.XUtil;

/**
 * 功能描述：任务列表界面，继承自Fragment，实现了AdapterView.OnItemClickListener接口用于listView的点击事件
 */
public class TaskListFragment extends Fragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * The swipe and onResume post the same message code, so removeMessages in onPause cancels
     * either.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    private SwipeRefreshLayout mSwipeLayout;
    ListView list;
    /**
     * name, desc and image are parallel: index i in each belongs to order i of listServiceOrder,
     * and onItemClick relies on that.
     */
    private List name = new ArrayList();
    private List desc = new ArrayList();
    private List image = new ArrayList();
    private String staffId;
    ListServiceOrder listServiceOrder;
    public SimpleAdapter simpleAdapter;
    List<Map<String, Object>> listItems = new ArrayList<>();

    /**
     * 设置图标和名字
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.main,container,false);
        list = (ListView)view.findViewById(R.id.mylist);
        x.view().inject(getActivity());
        Intent intent = getActivity().getIntent();
        // The activity must be started with extras that include "staffId"; without any extras,
        // getExtras() returns null and this line throws.
        staffId = intent.getExtras().getString("staffId");
        // This first load is followed by another one two seconds after onResume.
        getParams(staffId);
        mSwipeLayout   = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        return view;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        Intent intent = new Intent();
        intent.setClass(getActivity(), TaskDetailFragment.class);
        // The row position indexes listServiceOrder directly, because rows are built in the same
        // order. The listener is attached only after the first successful load.
        intent.putExtra("serviceOrders", listServiceOrder.getListServiceOrdersContent().get(position));
        startActivity(intent);
    }

    public void getParams(String staffId){
        String url = WaterContent.BASE_URL+"tasklist";
        HashMap<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("staffId", staffId);
        XUtil.Post(url, paramsMap, new MyCallBack<ListServiceOrder>() {
            @Override
            public void onSuccess(ListServiceOrder result) {
                super.onSuccess(result);
                // The lists are cleared first so that repeated refreshes do not duplicate rows.
                listItems.clear();
                name.clear();
                desc.clear();
                image.clear();
                listServiceOrder = result;
                for(int i=0;i<result.getListServiceOrdersContent().size();i++){
                    ServiceOrdersContent serviceOrders = result.getListServiceOrdersContent().get(i);
                    name.add(serviceOrders.getCustomerName());
                    desc.add(serviceOrders.getCustomerAddr1());
                    // The icon codes match TaskDetailFragment's labels. Any other code gets the
                    // problem icon and is rewritten to "9", which makes the detail screen show the
                    // "其他" label.
                    if("1".equals(serviceOrders.getRemindType()))
                        image.add(R.drawable.install);
                    else if ("0".equals(serviceOrders.getRemindType()))
                        image.add(R.drawable.fix);
                    else if ("2".equals(serviceOrders.getRemindType()))
                        image.add(R.drawable.month1);
                    else if ("3".equals(serviceOrders.getRemindType()))
                        image.add(R.drawable.month4);
                    else if ("4".equals(serviceOrders.getRemindType()))
                        image.add(R.drawable.year1);
                    else if ("5".equals(serviceOrders.getRemindType()))
                        image.add(R.drawable.home1_list);
                    else if ("6".equals(serviceOrders.getRemindType()))
                        image.add(R.drawable.home3_list);
                    else{
                        image.add(R.drawable.problem);
                        serviceOrders.setRemindType("9");
                    }

                }
                listItems = new ArrayList<>();
                for (int i = 0; i < name.size(); i++) {
                    Map<String, Object> listItem = new HashMap<>();
                    // 显示的图片
                    listItem.put("header", image.get(i));
                    // 首标题
                    listItem.put("personName", name.get(i));
                    // 副标题
                    listItem.put("desc", desc.get(i));
                    // 把数据放入list集合中
                    listItems.add(listItem);
                }

                // "personName" goes to R.id.name, "header" (a drawable id) to R.id.header, and
                // "desc" to R.id.desc.
                simpleAdapter = new SimpleAdapter(getActivity(), listItems,
                        R.layout.listview_item_task,
                        new String[] { "personName","header","desc" }, new int[] {
                        R.id.name,R.id.header,R.id.desc});
                list.setAdapter(simpleAdapter);
                list.setOnItemClickListener(TaskListFragment.this);
            }

            // On error the previous list and adapter stay as they were.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Defers the reload by two seconds. handleMessage hides the spinner right after the post
        // is sent, not when it completes.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
    }
    /**
     * A Handler created with no looper argument uses the looper of the thread that creates the
     * fragment, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    // Post操作
                    getParams(staffId);
                    mSwipeLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onResume() {
        super.onResume();
        //初始化或者更新数据
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 离开界面时取消还没执行的刷新，回来时onResume会重新安排
        mHandler.removeMessages(REFRESH_COMPLETE);
    }

}
