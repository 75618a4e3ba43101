/*
 * Shows one service order that arrives in the launching intent and lets the worker call the
 * customer, open a route to the address, attach a photo and submit a check form. The photo comes
 * from the camera or the album, goes through a crop, and is saved as a PNG into tempFile, named
 * after the order's serviceId. Pressing finish validates the two TDS fields and turns the switch
 * labels into yes/no values. A background thread then uploads the photo to the storage bucket and,
 * only once that returns, posts the form fields with the photo's file name. A successful post
 * closes the activity.
 */
package test.sample.com.uitest06;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.cloudstorage.auth.AWSCredentials;
import com.sina.cloudstorage.auth.BasicAWSCredentials;
import com.sina.cloudstorage.services.scs.SCS;
import com.sina.cloudstorage.services.scs.SCSClient;
import com.sina.cloudstorage.services.scs.model.BucketInfo;
import com.sina.cloudstorage.services.scs.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.xutils.x;

import test.sample.com.uitest06.baidu.RoutePlanDemo;
import test.sample.com.uitest06.entity.ServiceOrdersContent;
import test.sample.com.uitest06.util.AndroidUtil;
import test.sample.com.uitest06.util.DialogUtil;
import test.sample.com.uitest06.util.MyCallBack;
import test.sample.com.uitest06.util.WaterContent;
import test.sample.com.uitest06.util.XUtil;

public class TaskDetailFragment extends AppCompatActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult routes on them: a camera or album
     * result leads to a crop, and a crop result leads to display and save.
     */
    private static final int PHOTO_CARMERA = 1;// 拍照
    private static final int PHOTO_PICK = 2;// 从相册中选择
    private static final int PHOTO_CUT = 3;// 剪切
    Button btnfinish;
    ImageView photo_imageView;
    TextView textphone;
    TextView textaddress;
    TextView texttype;
    EditText editvalue1;
    EditText editvalue2;
    Switch editvalue3;
    Switch editvalue4;
    EditText editvalue5;
    /**
     * upload() fills these from the inputs, and getParams_2 reads them later on the upload thread,
     * so they must be set before getFile starts that thread.
     */
    String checkvalue1;
    String checkvalue2;
    String checkvalue3;
    String checkvalue4;
    String checkvalue5;
    private String serviceId;
    private String saleId;
    private String serviceType;
    private String remindType;
    private String staffId;
    private String serviceTime;
    private String remindContent;
    private String sendMassageTime;
    private String picture;
    private String[] items = new String[] { "拍照", "相册" };
    private String title = "选择照片";
    /**
     * This runs before onCreate, while serviceId is still null, so the name is "null.png";
     * onCreate replaces it with the real path.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory() + "/sinastorage/", getPhotoFileName());
    /**
     * The client built from these credentials is used only inside getFile's worker thread.
     */
    AWSCredentials credentials  = new BasicAWSCredentials(WaterContent.accessKey, WaterContent.secretKey);
    SCS conn = new SCSClient(credentials);
    Handler handler = null;
    ProgressDialog progressDialog = null;
    /**
     * String concatenation turns a null serviceId into "null.png" rather than throwing.
     */
    private String getPhotoFileName() {
        return  serviceId + ".png";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant__details);
        x.view().inject(this);
        Intent intent = getIntent();
        // The order is put into the intent as a Serializable under "serviceOrders" by
        // TaskListFragment.onItemClick; if that extra is missing, the getServiceId call on the
        // next line fails.
        ServiceOrdersContent serviceOrders = (ServiceOrdersContent) intent.getSerializableExtra("serviceOrders");
        serviceId = serviceOrders.getServiceId().toString();
        // tempFile is the single photo path shared by the camera output, the crop save and the
        // upload. Naming it after serviceId gives each order its own file, e.g. serviceId 42 gives
        // sinastorage/42.png.
        tempFile = new File(Environment.getExternalStorageDirectory()+"/sinastorage/",
                serviceId+".png");
        // The camera and the crop save write there, so the folder is made first on a fresh device.
        getExternalStorageBasePath();
        saleId = serviceOrders.getSaleId().toString();
        serviceType = serviceOrders.getServiceType();
        remindType = serviceOrders.getRemindType();
        staffId = serviceOrders.getStaffId();
        serviceTime = serviceOrders.getServiceTime();
        remindContent = serviceOrders.getRemindContent();
        sendMassageTime = serviceOrders.getSendMessageTime();
        btnfinish = (Button) findViewById(R.id.btnfinish);
        TextView textperson = (TextView)findViewById(R.id.person_textview);
        textphone = (TextView)findViewById(R.id.phone_textview);
        TextView textproduct = (TextView)findViewById(R.id.product_textview);
        texttype =(TextView)findViewById(R.id.type_textview);
        textaddress = (TextView)findViewById(R.id.address_textview);
        TextView textremind = (TextView)findViewById(R.id.remindContent);
        editvalue1 = (EditText)findViewById(R.id.number1);
        editvalue2 = (EditText)findViewById(R.id.number2);
        editvalue3 = (Switch)findViewById(R.id.switch1);
        editvalue4 = (Switch)findViewById(R.id.switch2);
        editvalue5 = (EditText)findViewById(R.id.number4);
        textperson.setText(serviceOrders.getCustomerName());
        textphone.setText(serviceOrders.getCustomerPhone2());
        textproduct.setText(serviceOrders.getProductName());
        // ChangeServiceType switches on the remindType field, so it must run after remindType is
        // assigned above.
        ChangeServiceType(serviceOrders.getServiceType());
        textaddress.setText(serviceOrders.getCustomerAddr1());
        textremind.setText(serviceOrders.getRemindContent());
        // The switch text doubles as the check state that upload() reads later, so it starts as
        // the unchecked label.
        editvalue3.setText("未检测");
        editvalue4.setText("未检测");

        photo_imageView = (ImageView) findViewById(R.id.photo_imageView);
        // Making the phone text clickable lets clickListener receive its taps.
        textphone.setClickable(true);
        textphone.setFocusable(true);
        // 设置监听
        textphone.setOnClickListener(clickListener);
        textaddress.setOnClickListener(clickListener);
        photo_imageView.setOnClickListener(clickListener);
        editvalue3.setOnClickListener(clickListener);
        editvalue4.setOnClickListener(clickListener);
        btnfinish.setOnClickListener(clickListener);
        editvalue3.setOnCheckedChangeListener(checkedChangeListener);
        editvalue4.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * The label is chosen by the remindType field, not by the parameter; the parameter is only
     * appended for codes "2" to "6" and for the default. For example, remindType "3" with
     * serviceType "X" shows "4个月X". A null remindType makes the String switch throw
     * NullPointerException.
     */
    private void ChangeServiceType(String serviceType){
        switch (remindType)
        {
            case "0"://维修
                texttype.setText("维修");
                break;
            case "1":
                texttype.setText("安装");
                break;
            case "2":
                texttype.setText("1个月" + serviceType);
                break;
            case "3":
                texttype.setText("4个月" + serviceType);
                break;
            case "4":
                texttype.setText("公众一年" + serviceType);
                break;
            case "5":
                texttype.setText("家庭一年" + serviceType);
                break;
            case "6":
                texttype.setText("家庭三年" + serviceType);
                break;
            default:
                texttype.setText("其他" + serviceType);
        }
    }
    //开关状态监听
    private CompoundButton.OnCheckedChangeListener checkedChangeListener   =  new CompoundButton.OnCheckedChangeListener() {
       @Override
       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
           // Only the label changes here: checked gives "已检测" and unchecked gives "未检测". upload()
           // later maps these to "是" and "否".
           switch (buttonView.getId()){
               case R.id.switch1:
                   if(isChecked){
                       editvalue3.setText("已检测");
                   }
                   else if(!isChecked){
                       editvalue3.setText("未检测");
                   }
                   break;
               case R.id.switch2:
                   if(isChecked){
                       editvalue4.setText("已检测");
                   }
                   else if(!isChecked){
                       editvalue4.setText("未检测");
                   }
                   break;
               default:break;
           }
       }
   };
    //点击监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps on the two switches fall to default, because their state is handled by
            // checkedChangeListener instead.
            switch (v.getId()) {
                case R.id.phone_textview:
                    // 拨打电话
                    Uri uri = Uri.parse("tel:" +
                            textphone.getText().toString());
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                    break;
                case R.id.address_textview:
                    // 地图定位
                    Intent intentplan = new Intent();
                    // RoutePlanDemo receives the displayed address text under the "address" extra.
                    intentplan.putExtra("address", textaddress.getText().toString());
                    intentplan.setClass(TaskDetailFragment.this, RoutePlanDemo.class);
                    startActivity(intentplan);
                    break;

                case R.id.photo_imageView:
                    // 资料图片
                    AlertDialog.Builder dialog = AndroidUtil
                            .getListDialogBuilder(TaskDetailFragment.this, items, title, dialogListener);
                    dialog.show();
                    break;
                case R.id.btnfinish:
                    upload();
                    break;
                default:
                    break;
            }
        }

    };
    /** dialog监听 */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the position of the tapped entry in items.
            switch (which) {
                case 0:// 拍照
                    startCamera(dialog);
                    break;
                case 1:// 相册
                    startPick(dialog);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Requires both TDS fields to be non-empty; otherwise it shows a toast and sends nothing. It
     * then maps the switch labels and the remark. For example, inputs "120" and "80", switch1 on,
     * switch2 off and an empty remark give "是", "否" and "无" before getFile runs.
     */
    public void upload(){
        checkvalue1 = editvalue1.getText().toString();
        checkvalue2= editvalue2.getText().toString();
        checkvalue3 = editvalue3.getText().toString();
        checkvalue4 = editvalue4.getText().toString();
        checkvalue5 = editvalue5.getText().toString();
        // The equals test is what rejects an empty field.
        if(checkvalue1 != ""&& checkvalue1 != null && !"".equals(checkvalue1)){
            if(checkvalue2 != ""&& checkvalue2 != null && !"".equals(checkvalue2)){
                // The 未检测 tests run before the 已检测 tests, so a value already turned into "否" is
                // not matched again below.
                if(checkvalue3 == "未检测" || checkvalue3 == null || "未检测".equals(checkvalue3)){
                    checkvalue3 = "否";
                }
                if(checkvalue4 == "未检测" || checkvalue4 == null || "未检测".equals(checkvalue4)){
                    checkvalue4 = "否";
                }
                if(checkvalue3 == "已检测" || checkvalue3 == null || "已检测".equals(checkvalue3)){
                    checkvalue3 = "是";
                }
                if(checkvalue4 == "已检测" || checkvalue4 == null || "已检测".equals(checkvalue4)){
                    checkvalue4 = "是";
                }
                // An empty remark is sent as "无" instead of an empty parameter.
                if(checkvalue5 == "" || checkvalue5 == null || "".equals(checkvalue5)){
                    checkvalue5 = "无";
                }
                // getFile sends the photo first, and the form goes out only after the photo upload
                // returns.
                getFile();
            }
            else{
                Toast.makeText(this,"TDS检测不能为空！",Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(this,"TDS检测不能为空！",Toast.LENGTH_SHORT).show();
        }
    }

    //上传的参数
    public void getParams_2(){
        // Called from the upload thread after putObject returns. The free-text and check fields
        // are URL-encoded as UTF-8, while the ids, times and picture name are put in unchanged.
        // The picture value is just the file name, e.g. "42.png", which is the same key used for
        // the stored object.
        HashMap<String,Object> paramsMap=new HashMap<>();
        String url = WaterContent.BASE_URL + "taskdetail";
        paramsMap.put("serviceId",serviceId);
        paramsMap.put("saleId",saleId);
        try {
            paramsMap.put("serviceType",URLEncoder.encode(serviceType,"utf-8"));
            paramsMap.put("remindContent",URLEncoder.encode(remindContent,"utf-8"));
            paramsMap.put("checkvalue1",URLEncoder.encode(checkvalue1,"utf-8"));
            paramsMap.put("checkvalue2",URLEncoder.encode(checkvalue2,"utf-8"));
            paramsMap.put("checkvalue3",URLEncoder.encode(checkvalue3,"utf-8"));
            paramsMap.put("checkvalue4",URLEncoder.encode(checkvalue4,"utf-8"));
            paramsMap.put("checkvalue5",URLEncoder.encode(checkvalue5,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paramsMap.put("staffId", staffId);
        paramsMap.put("serviceTime", serviceTime);
        paramsMap.put("sendMassageTime",sendMassageTime);
        paramsMap.put("picture",tempFile.getName());
        // On success the activity closes, and TaskListFragment's onResume then schedules a list
        // reload. On error a dialog appears and the form stays open for another try.
        XUtil.Post(url, paramsMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                finish();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DialogUtil.showDialog(TaskDetailFragment.this, "服务完成上传失败！",false);
            }
        });
    }

    //检查sd卡是否可用
    private boolean isExternalStorageWriteable() {
        // Storage counts as writable only in the MEDIA_MOUNTED state; any other state returns
        // false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    //检查SinaStorage目录
    private String getExternalStorageBasePath(){
        // Returns the absolute path of the sinastorage folder, creating it when it is missing (an
        // existing folder is left as is). It returns null when storage is not mounted, and getFile
        // then skips the upload.
        String dir = null;
        if (isExternalStorageWriteable()) {
            File path = new File(Environment.getExternalStorageDirectory()+"/sinastorage/");
            path.mkdirs();
            dir = path.getAbsolutePath();
        }
        return dir;
    }

    public void getFile() {
        // The toast is shown on the UI thread before the thread starts; the storage and HTTP calls
        // run on the new thread because Android rejects network access on the main thread.
        Toast.makeText(this, "正在上传...", Toast.LENGTH_LONG).show();
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // These two calls only have their results turned into strings; a
                            // failure in either throws before the upload and lands in the catch
                            // below.
                            conn.listBuckets().toString();

                            BucketInfo info = conn.getBucketInfo(WaterContent.bucketName);
                            info.toString();

                            // Rebuilding the path from the base folder and tempFile's name points
                            // at the same file that the camera and the crop wrote.
                            String localfilename = tempFile.getName();
                            String dir = getExternalStorageBasePath();
                            if (dir != null) {
                                File file = new File(dir +"/" +localfilename);
                                // If no photo was saved for this order, nothing is uploaded or
                                // posted and no message is shown.
                                if (file.exists()) {
                                    // The object is stored under the bucket's "/images" path with
                                    // the key tempFile.getName().
                                    PutObjectResult result = conn.putObject(WaterContent.bucketName+"/images",tempFile.getName(),file);
                                    result.toString();
                                    // The form is posted only after putObject returns without
                                    // throwing.
                                    getParams_2();
                                }
                            }
                        } catch (RuntimeException e) {
                            // A storage error leaves both the photo and the form unsent, so say so.
                            e.printStackTrace();
                            // The dialog touches views, so it is posted back to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.showDialog(TaskDetailFragment.this, "服务完成上传失败！",false);
                                }
                            });
                        }
                    }
                }

        ).start();
    }

    /** 启动相机 */
    protected void startCamera(DialogInterface dialog) {
        // The chooser is dismissed before the camera activity starts.
        dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true); // 自动对焦
        intent.putExtra("fullScreen", false);// 全屏
        intent.putExtra("showActionIcons", false);
        // With EXTRA_OUTPUT set, the camera writes into tempFile, so onActivityResult reads
        // tempFile rather than the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));// 指定调用相机拍照后照片的储存路径
        startActivityForResult(intent, PHOTO_CARMERA);
    }

    /** 启动相册 */
    protected void startPick(DialogInterface dialog) {
        dialog.dismiss();
        // The picked image's URI comes back in data.getData() and is passed to the crop.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        String IMAGE_UNSPECIFIED = "image/*";
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTO_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results crop tempFile, album results crop the returned URI, and crop results are
        // shown and saved. A cancelled camera, or a null data for a pick or a crop, ends the flow.
        switch (requestCode) {
            // The camera result is checked by resultCode; the pick and crop results are checked
            // only by data being non-null.
            case PHOTO_CARMERA:
                if (resultCode == RESULT_OK)
                    startPhotoZoom(Uri.fromFile(tempFile), 300);
                break;
            case PHOTO_PICK:
                if (data != null)
                    startPhotoZoom(data.getData(), 300);
                break;
            case PHOTO_CUT:
                if (data != null)
                {
                    setPicToView(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Asks for a 1:1 crop scaled to size×size (300×300 from onActivityResult). With
        // return-data set, the bitmap comes back in the result extras under "data", where
        // setPicToView reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // Without extras there is no bitmap, so nothing is shown or saved.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");

            // The image is shown and also written over tempFile, so the upload sends the cropped
            // picture.
            photo_imageView.setImageBitmap(photo);
            saveCropPic(photo);

            Log.i("MainActivity", tempFile.getAbsolutePath());

        }
    }
    private void saveCropPic(Bitmap bm) {
        // The bitmap is encoded as PNG into memory first, then written to tempFile in one write.
        ByteArrayOutputStream bayStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, bayStream);
        FileOutputStream fos = null;
        try {
            try {
                // Opening the stream truncates tempFile, so each crop replaces the previous
                // picture. Write errors are only logged.
                fos = new FileOutputStream(tempFile);
                fos.write(bayStream.toByteArray());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally; an IOException from close is caught by the
                // outer try.
                if (bayStream != null)
                    bayStream.close();
                if (fos != null)
                    fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
