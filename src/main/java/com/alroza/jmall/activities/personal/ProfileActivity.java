/*
 * Shows the signed-in member's profile and lets the user change the avatar and gender, or open the
 * nickname and address screens. On open it fetches avatar, nickname and gender with the stored
 * token. A new avatar comes from one of two places. The camera writes to a fixed external file
 * that onActivityResult picks up. The picture selector answers through an EventBus PictureEvent.
 * Both paths end in uploadImage, which sends the image as Base64 and then passes the returned URL
 * to updateHeaderIcon to save on the profile. The activity is registered with EventBus from
 * onCreate to onDestroy, so PictureEvent and NickNameEvent only reach it in that span.
 */
package com.alroza.jmall.activities.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.PictureSelectActivity;
import com.alroza.jmall.entities.event.NickNameEvent;
import com.alroza.jmall.entities.event.PictureEvent;
import com.alroza.jmall.fred.utils.ToastUtils;
import com.alroza.jmall.utils.ApiDataDesigner;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.BaseApiData;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.ImageUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.common.ActionSheet;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code given to startActivityForResult in openCamera and matched in onActivityResult;
     * it is separate from the permission request codes 200 and 222.
     */
    private static final int CAMERA_REQUEST = 1;

    /**
     * avatar 头像
     * ll_nickname  修改昵称
     * ll_gender    修改性别
     * ll_address   地址管理
     * tv_nickname  昵称
     * tv_sex       性别
     */
    private ImageView avatar;
    private LinearLayout ll_nickname;
    private LinearLayout ll_gender;
    private LinearLayout ll_address;

    /**
     * Once loaded, tv_sex shows "女" or "男", and the gender dialog reads this text to choose which
     * option starts selected.
     */
    private TextView tv_nickname,tv_sex;

    /**
     * Set by openCamera before the camera starts and read back in onActivityResult; if the screen
     * was recreated meanwhile, it is rebuilt there from the same fixed path.
     */
    private File photoFile;

    /**
     * Circular avatar options with the memory cache off, so each bind loads the image again
     * instead of reusing a copy held in memory.
     */
    private ImageOptions imgOptions;

    /**
     * Read from shared preferences in onCreate; it is the empty string when no "token" is stored,
     * and it is sent unchanged with every profile request here.
     */
    private String userToken="";
    /**
     * headerPath is the local path of the last chosen or captured picture; it is set before the
     * upload and bound to the avatar view once the profile update succeeds.
     */
    private String headerPath,sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_profile);
        // Registering here, before any picture is chosen, lets the PictureEvent and NickNameEvent
        // handlers below receive events; both run on the main thread, so they may touch views
        // directly.
        EventBus.getDefault().register(this);

        userToken = SharePrefUtil.getString(this,"token","");

        imgOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.icon_header_default)
                .setFailureDrawableId(R.mipmap.icon_header_default)
                .setCircular(true)//圆形头像
                .setUseMemCache(false)
                .build();

        // initView also starts the member info request that fills the views.
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nickNameChangeEvent(NickNameEvent event){
        // Only the label changes; no server call is made here.
        tv_nickname.setText(event.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void headerIconEvent(PictureEvent event){
        // Only the first picture in the list is used, matching the count of 1 that openLoadPic
        // requests; a null or empty list is ignored.
        if (event.getPicList()!=null && event.getPicList().size()>0){
            headerPath = (String) event.getPicList().get(0);
            uploadImage(headerPath);
        }
    }
    /**
     * Reads the file as Base64 and uploads it under the file's own name. If the reply is JSON
     * whose "success" is present and true, its "picUrl" goes to updateHeaderIcon. A false or
     * missing flag leaves the avatar unchanged, and a reply that is not JSON is only printed.
     */
    private void uploadImage(String path){
        String base64 = ImageUtils.getImageBase64(path);
        File file = new File(path);
        ApiDataDesigner.getInstance().uploadPic(file.getName(), base64, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showToast(ProfileActivity.this,"RESULT"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The isNull check makes a missing key and a JSON null both count as failure.
                    if (!jsonObject.isNull("success") && jsonObject.optBoolean("success")){
                        updateHeaderIcon(jsonObject.optString("picUrl"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves the uploaded picture's URL on the member profile through modifyHttp with "3", the same
     * call the gender dialog makes with "2". A loading dialog stays up until the request finishes.
     * A reply with no "error" key, or a null one, counts as success.
     */
    private void updateHeaderIcon(String avatorPath){
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getSupportFragmentManager(),"modify");
        ApiDataMemberAndItem.getInstance().modifyHttp("3", avatorPath, userToken, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.isNull("error")){
                        // The view is bound to headerPath, the local file that was just uploaded,
                        // rather than to the returned URL, so nothing has to be downloaded to show
                        // it.
                        x.image().bind(avatar,headerPath,imgOptions);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The dialog is closed in onFinished rather than in onSuccess, so a failed request
                // does not leave it on screen.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Binds the views with this activity as their click listener, then fetches member info under a
     * loading dialog. Each field is applied only when the reply has a non-null value for it.
     * Gender "F" shows "女" and "M" shows "男"; any other value leaves the label as laid out. On
     * failure it shows "errorInfo" and closes the screen.
     */
    private void initView() {

        setTitle(getString(R.string.personal_information));

        avatar = (ImageView) findViewById(R.id.img_avatar);
        avatar.setOnClickListener(this);

        ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
        ll_nickname.setOnClickListener(this);

        ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
        ll_gender.setOnClickListener(this);

        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);

        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);

        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getSupportFragmentManager(),"info");
        ApiDataMemberAndItem.getInstance().memberInfoHttp(userToken, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {
                if (!result.isNull("avatarPath")){
                    ImageUtils.setCircleImageView(ProfileActivity.this,
                            R.mipmap.header_border_352,
                            result.optString("avatarPath"),
                            avatar);
                }
                if (!result.isNull("nickName")){
                    tv_nickname.setText(result.optString("nickName"));
                }
                if (!result.isNull("gender")){
                    String gender = result.optString("gender");
                    if ("F".equals(gender)){
                        tv_sex.setText("女");
                    }else if ("M".equals(gender)){
                        tv_sex.setText("男");
                    }
                }
            }

            @Override
            public void onFail(JSONObject error) {
                try {
                    // getString throws when "errorInfo" is absent; that exception is only printed,
                    // and finish below still runs.
                    ToastUtils.showToast(ProfileActivity.this,error.getString("errorInfo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * Offers two items: index 0 takes a photo and index 1 picks from the album. On API 23 and up
     * each first checks its permission. The camera asks for CAMERA and external write under code
     * 200, the album asks for external read under code 222, and onRequestPermissionsResult resumes
     * the same action once granted. Below API 23 permissions come with the install, so it goes
     * straight on.
     */
    public void showActionSheet(){

        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle(getString(R.string.cancel));
        menuView.addItems(new String[]{getString(R.string.take_photos), getString(R.string.select_albums)});
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                if (itemPosition==0){
                    if (Build.VERSION.SDK_INT>=23){
                        int permissionStatus = ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.CAMERA);
                        if (permissionStatus !=PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions(ProfileActivity.this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},200);
                        }else {
                            openCamera();
                        }
                    }else {
                        openCamera();
                    }
                }else {
                    if (Build.VERSION.SDK_INT>=23){
                        int permissionStatus = ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (permissionStatus !=PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions(ProfileActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},222);
                        }else {
                            openLoadPic();
                        }
                    }else {
                        openLoadPic();
                    }
                }

            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();

    }

    /**
     * Asks a camera app to write the full-size photo to temp.jpg at the root of external storage;
     * the same name is reused, so each capture overwrites the last one. photoFile keeps the path
     * for onActivityResult.
     */
    private void openCamera(){
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = new File(Environment.getExternalStorageDirectory().getPath(), "temp.jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority string has to match the FileProvider declared in the manifest, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(this, "com.alroza.jmall.provider", photoFile);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent,CAMERA_REQUEST);
    }

    /**
     * Starts the picture selector for a single image without asking for a result; the chosen path
     * comes back as a PictureEvent handled by headerIconEvent.
     */
    private void openLoadPic() {
        Intent intent = new Intent(this, PictureSelectActivity.class);
        intent.putExtra("count", 1);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.img_avatar:
                //编辑头像
                showActionSheet();
                break;

            case R.id.ll_nickname:
                //修改昵称(姓名)
                Intent intent = new Intent(this, NicknameActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_gender:
                //修改性别
                final String[] sexStrings = new String[]{
                        "女",
                        "男"
                };

                final CustomDialog dialog = new CustomDialog(this);
                dialog.setCustomTitle("性别选择");
                // Preselection: "女", and any label that is neither option, selects index 0; "男"
                // selects index 1.
                if (!tv_sex.getText().toString().equals("女")&&!tv_sex.getText().toString().equals("男")){
                    dialog.setRadioDialog(sexStrings,0);
                }else {
                    if (tv_sex.getText().toString().equals("女")){
                        dialog.setRadioDialog(sexStrings,0);
                    }else if (tv_sex.getText().toString().equals("男")){
                        dialog.setRadioDialog(sexStrings,1);
                    }
                }
                dialog.setOnItemDialogListener(new CustomDialog.OnItemDialogListener() {
                    @Override
                    public void onItemDialogListener(CustomDialog customDialog, int position) {

                        // Only a choice that differs from the current label sends an update, and
                        // the label changes before the server answers. Position 0 sends "F" and
                        // position 1 sends "M", the same codes initView decodes.
                        if (!tv_sex.getText().equals(sexStrings[position])){
                            tv_sex.setText(sexStrings[position]);
                            tv_sex.setTextColor(ContextCompat.getColor(ProfileActivity.this,R.color.text_back_person));
                            String sex = "";
                            if (position == 0){
                                sex = "F";
                            }else if (position==1){
                                sex = "M";
                            }
                            final LoadingDialog loadingDialog = new LoadingDialog();
                            loadingDialog.show(getSupportFragmentManager(),"modify");
                            ApiDataMemberAndItem.getInstance().modifyHttp("2", sex, userToken, new HttpBackString() {
                                @Override
                                public void onSuccess(String result) {
                                    LogUtil.i("result sex--- >> "+result.toString());
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        int statusCode = jsonObject.optInt("statusCode");
                                        // Success is judged by the reply's statusCode matching
                                        // BaseApiData.STATUSCODE_SUCCESS; optInt gives 0 when the
                                        // key is absent.
                                        if (BaseApiData.STATUSCODE_SUCCESS==statusCode){
                                            dialog.dismiss();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFinished() {
                                    super.onFinished();
                                    loadingDialog.dismiss();
                                }
                            });
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
            case R.id.ll_address:
                startActivity(new Intent(this,AddressManageActivity.class));
                break;
        }
    }


    /**
     * Only a capture that returned RESULT_OK under CAMERA_REQUEST is handled; a cancelled capture
     * leaves the avatar as it was. Setting headerPath here lets updateHeaderIcon show the captured
     * file once the profile is saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK && requestCode==CAMERA_REQUEST){
            if (photoFile == null) {
                photoFile = new File(Environment.getExternalStorageDirectory().getPath(), "temp.jpg");
            }
            headerPath = photoFile.getAbsolutePath();
            uploadImage(headerPath);
        }
    }

    /**
     * Only grantResults[0] is checked. For code 200 that is CAMERA, because it is listed first in
     * the request; code 222 carries the read permission alone. Any other code goes to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openCamera();
                }else {
                    ToastUtils.showToast(this,"没有使用照相机权限");
                }
                break;
            case 222:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openLoadPic();
                }else {
                    ToastUtils.showToast(this,"没有读取相册的权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
