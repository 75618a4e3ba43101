/*
 * Shows the logged-in staff member's name and four task totals. onCreateView inflates the layout,
 * finds the five text views and reads staffId from the hosting activity's launch intent. It then
 * posts that id to the server's "personal" endpoint. The asynchronous callback writes the response
 * into the views, so they must be looked up before getParams is called. On failure it shows an
 * error dialog instead.
 */
package test.sample.com.uitest06;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

import test.sample.com.uitest06.entity.StaffContent;
import test.sample.com.uitest06.util.DialogUtil;
import test.sample.com.uitest06.util.MyCallBack;
import test.sample.com.uitest06.util.WaterContent;
import test.sample.com.uitest06.util.XUtil;

public class PersonalFragment extends Fragment {
    TextView finishtotal;
    TextView waittotal;
    TextView onetotal;
    TextView sixtotal;
    StaffContent staffContent;
    TextView name;
    String staffId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_activity, container, false);
        x.view().inject(getActivity());
        name = (TextView) view.findViewById(R.id.name);
        waittotal = (TextView) view.findViewById(R.id.waittotal);
        finishtotal = (TextView) view.findViewById(R.id.finishtotal);
        onetotal = (TextView) view.findViewById(R.id.onetotal);
        sixtotal = (TextView) view.findViewById(R.id.sixtotal);




        Intent intent = getActivity().getIntent();
        // Reads the "staffId" extra from the intent that started the hosting activity.
        staffId = intent.getExtras().getString("staffId");
        // Runs each time the view is created, so a recreated fragment fetches the data again.
        getParams(staffId);
        return view;
    }

    public void getParams( String staffId) {
        String url = WaterContent.BASE_URL + "personal";
        Map<String, Object> map = new HashMap<>();
        map.put("staffId", staffId);
        XUtil.Post(url, map, new MyCallBack<StaffContent>() {
            @Override
            public void onSuccess(StaffContent result) {
                super.onSuccess(result);
                staffContent = result;
                // Each value from the response is shown as its toString() text.
                name.setText(staffContent.getStaffName().toString());
                waittotal.setText(staffContent.getWaittotal().toString());
                finishtotal.setText(staffContent.getFinishtotal().toString());
                onetotal.setText(staffContent.getOnetotal().toString());
                sixtotal.setText(staffContent.getSixtotal().toString());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // getActivity() supplies the context for the dialog, because the fragment has none
                // of its own.
                DialogUtil.showDialog(getActivity(),"数据加载失败！",false);
            }
        });
    }





}
