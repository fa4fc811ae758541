/*
 * Collects an application to become a designer: name, mail, city, resume, an identity code,
 * identity pictures and work pictures, then uploads the pictures and posts the form. Each picture
 * row is a LineViewGroup whose last child is an add button tagged with an Integer; picked pictures
 * are inserted before it and tagged with their file path. Pictures arrive from the camera through
 * onActivityResult and from the album picker as a PictureEvent, and selStatus decides which row
 * they join or which row a DeleteEvent removes from. Submitting chains uploadIdentityPic, then
 * uploadWorkPic, then submitInfo, each picture waiting for the previous upload's callback. The
 * submit button is re-enabled or disabled by checkInputComplete after every text, city or picture
 * change.
 */
package com.alroza.jmall.activities.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.CitySelectActivity;
import com.alroza.jmall.activities.PictureSelectActivity;
import com.alroza.jmall.activities.ShowPictureActivity;
import com.alroza.jmall.activities.WebViewActivity;
import com.alroza.jmall.entities.event.CityEvent;
import com.alroza.jmall.entities.event.DeleteEvent;
import com.alroza.jmall.entities.event.PictureEvent;
import com.alroza.jmall.utils.ActionSheetUtils;
import com.alroza.jmall.utils.ApiDataDesigner;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.ImageUtils;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.common.ActionSheet;
import com.alroza.jmall.views.custom.LineViewGroup;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class BeingDesignerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Limits count children of a row including the add button, so the identity row holds 2
     * pictures and the product row 5.
     */
    private static final int PRODUCT_MAX_SEL = 6;
    private static final int IDENTITY_MAX_SEL = 3;
    /**
     * These values are both the Integer tags of the two add buttons and the values selStatus
     * takes.
     */
    private static final int IDENTITY_TAG = 1;
    private static final int PRODUCT_TAG = 2;
    private Context context;

    private TextView tv_submit;
    /**
     * Output file of the pending camera capture, read back in onActivityResult and kept across
     * recreation through the saved state.
     */
    private File photoFile;
    private LineViewGroup identity_group;
    private LineViewGroup product_group;
    /**
     * Row that the current add, view or delete applies to; set by an add button or thumbnail click
     * before the other screen opens.
     */
    private int selStatus;
    private LinearLayout ll_city;

    private EditText et_name;
    private EditText et_mail;
    /**
     * Holds the code of the last entry in the most recent city selection.
     */
    private String cityCode;
    private TextView tv_city;
    private EditText et_resume;
    private EditText et_identity_code;
    private TextView tv_designer_protocol;
    /**
     * Filled only during submission, in the same order as the pictures in each row, and sent by
     * submitInfo.
     */
    private final List<String> identityUrl = new ArrayList<>();
    private final List<String> productUrl = new ArrayList<>();
    /**
     * Free picture slots of the row being filled, passed to the album picker as its limit.
     */
    private int maxSelectCount;
    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer set in initLineViewGroup, so it tells which row's add button
            // was tapped.
            selStatus = (Integer) v.getTag();
            if (selStatus == IDENTITY_TAG){
                // Example: with only the add button present, 3 - 1 = 2 identity pictures may still
                // be picked.
                maxSelectCount = IDENTITY_MAX_SEL - identity_group.getChildCount();
                showSheet();
            } else if (selStatus == PRODUCT_TAG){
                maxSelectCount = PRODUCT_MAX_SEL - product_group.getChildCount();
                showSheet();
            }
        }
    };
    private TextView tv_sample;
    /**
     * Shared by the whole upload chain; shown by the first identity upload and dismissed on a
     * failed upload or when the final request finishes.
     */
    private LoadingDialog globalDialog = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The camera app may cause this activity to be recreated; restoring photoFile and
        // selStatus lets onActivityResult still find the captured file and its row.
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            photoFile = new File(savedInstanceState.getString("photoPath"));
            selStatus = savedInstanceState.getInt("selStatus");
        }
        setContentLayout(R.layout.activity_being_designer);
        initView();

        // Registered after initView because the event handlers touch the views it looks up.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void picAddEvent(PictureEvent event){
        ArrayList<String> list = event.getPicList();
        for (String path : list) {
            addPicture(path);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteEvent(DeleteEvent event){
        String path = event.getPath();
        if (selStatus == IDENTITY_TAG){
            deletePicture(path, identity_group);
        } else if (selStatus == PRODUCT_TAG){
            deletePicture(path,product_group);
        }
        tv_submit.setEnabled(checkInputComplete());
    }

    /**
     * Removes the first child whose tag equals the path, then shows the add button again, since
     * checkCount may have hidden it when the row was full.
     */
    public void deletePicture (String path, LineViewGroup lineGroup){
        int count = lineGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View imageView = lineGroup.getChildAt(i);
            if (imageView != null){
                String p = (String) imageView.getTag();
                if (p != null && p.equals(path)) {
                    lineGroup.removeView(imageView);
                    break;
                }
            }
        }
        int childCount = lineGroup.getChildCount();
        lineGroup.getChildAt(childCount - 1).setVisibility(View.VISIBLE);
        // Only the add button is left, so it gets back its initial icon in place of the one
        // checkCount set.
        if (childCount == 1){
            ((ImageView)lineGroup.getChildAt(0)).setImageResource(R.mipmap.comment_add_pic);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCitySelectEvent(CityEvent event){
        ArrayList<JSONObject> list = event.getList();
        tv_city.setText("");
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = list.get(i);
                cityCode = object.optString("code");
                String cityName = tv_city.getText().toString();
                tv_city.setText(cityName + object.optString("name"));
            }
        }
        tv_submit.setEnabled(checkInputComplete());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register in onCreate so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a camera capture has been started, matching the null check on restore.
        if (photoFile != null) {
            outState.putString("photoPath", photoFile.getAbsolutePath());
            outState.putInt("selStatus", selStatus);
        }
    }

    private void initView() {
        setTitle(getString(R.string.designer));

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        identity_group = (LineViewGroup) findViewById(R.id.identity_line_view);
        initLineViewGroup(identity_group,IDENTITY_TAG);

        product_group = (LineViewGroup) findViewById(R.id.product_line_view);
        initLineViewGroup(product_group,PRODUCT_TAG);

        tv_sample = (TextView) findViewById(R.id.tv_sample);
        tv_sample.setOnClickListener(this);

        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        ll_city.setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);

        et_name = (EditText) findViewById(R.id.et_name);
        et_name.addTextChangedListener(inputTextWatcher);
        et_mail = (EditText) findViewById(R.id.et_mail);
        et_mail.addTextChangedListener(inputTextWatcher);
        et_resume = (EditText) findViewById(R.id.et_resume);
        et_resume.addTextChangedListener(inputTextWatcher);
        et_identity_code = (EditText) findViewById(R.id.et_identity_code);
        et_identity_code.addTextChangedListener(inputTextWatcher);

        tv_designer_protocol = (TextView) findViewById(R.id.tv_designer_protocol);
        tv_designer_protocol.setOnClickListener(this);
    }

    /**
     * Adds the row's add button; its Integer tag lets addListener tell the rows apart and keeps it
     * distinct from picture children, whose tags are String paths.
     */
    private void initLineViewGroup (LineViewGroup lineView, int tag){
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.mipmap.add_pic_border);
        imageView.setImageResource(R.mipmap.comment_add_pic);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setTag(tag);
        imageView.setOnClickListener(addListener);
        lineView.addView(imageView);
    }

    /**
     * Item 0 takes a photo, any other item opens the album; on Android M and later a missing
     * permission is requested first and the action resumes in onRequestPermissionsResult under
     * code 200 or 222.
     */
    private void showSheet() {
        ActionSheetUtils.getInstance().showActionSheet(this, new String[]{"拍照", "从相册选择"}, "取消", new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                if (itemPosition == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(BeingDesignerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Only CAMERA is checked, although write storage is requested along
                            // with it.
                            ActivityCompat.requestPermissions(BeingDesignerActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                        } else {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int checkReadExternalStoragePermission = ContextCompat.checkSelfPermission(BeingDesignerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (checkReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(BeingDesignerActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 222);
                        } else {
                            openLoadPic(maxSelectCount);
                        }
                    } else {
                        openLoadPic(maxSelectCount);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_city:
                startActivity(new Intent(context, CitySelectActivity.class));
                break;
            case R.id.tv_sample:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("key","CCWSJSSL");
                startActivity(intent);
                break;
            case R.id.tv_designer_protocol:
                Intent i = new Intent(context, WebViewActivity.class);
                i.putExtra("key", "CSJSRZXY");
                startActivity(i);
                break;
            case R.id.tv_submit:
                 submit();
                break;

            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                addPicture(photoFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Only the first result, the camera permission, decides whether the camera opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ToastUtils.showToast(this, "没有使用照相机权限");
                }
                break;
            case 222:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openLoadPic(maxSelectCount);
                } else {
                    ToastUtils.showToast(this, "没有读取相册的权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The file name is the current time in milliseconds plus "temp.jpg" inside the external cache
     * directory; from Android N a FileProvider content Uri with read permission is passed, since
     * file Uris cannot be shared with other apps there.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = new File(getExternalCacheDir(), new Date().getTime() + "temp.jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            uri = FileProvider.getUriForFile(this,
                    "com.alroza.jmall.provider",
                    photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 0);
    }

    /**
     * Started without a result; the chosen pictures come back as a PictureEvent.
     */
    private void openLoadPic( int maxSelectCount){
        Intent intent = new Intent(this,PictureSelectActivity.class);
        intent.putExtra("count",maxSelectCount);
        startActivity(intent);
    }

    /**
     * Inserts a thumbnail loaded with xUtils and tagged with its path, then updates the add button
     * and the submit button.
     */
    private void addPicture(String path) {
        ImageView imageView = new ImageView(this);
        x.image().bind(imageView, path, OptionUtils.getCommonOption());
        imageView.setTag(path);
        if (selStatus == IDENTITY_TAG){
            // Tapping the thumbnail resets selStatus so a delete from the viewer targets this row.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selStatus = IDENTITY_TAG;
                    startShowActivity(v);
                }
            });
            // Inserting at childCount - 1 keeps the add button as the last child.
            identity_group.addView(imageView, identity_group.getChildCount() - 1);
            checkCount(identity_group);
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selStatus = PRODUCT_TAG;
                    startShowActivity(v);
                }
            });
            product_group.addView(imageView, product_group.getChildCount() - 1);
            checkCount(product_group);
        }
        tv_submit.setEnabled(checkInputComplete());
    }

    private void startShowActivity(View v) {
        String path = (String) v.getTag();
        Intent intent = new Intent(this,ShowPictureActivity.class);
        intent.putExtra("path",path);
        startActivity(intent);
    }

    /**
     * The row's limit is chosen by its view id; below the limit the add button switches icon, at
     * the limit it is hidden but stays a child. Example: identity row with 2 pictures plus the add
     * button has 3 children, equal to 3, so the button is hidden.
     */
    private void checkCount(LineViewGroup lineGroup) {
        int max = 0;
        if (lineGroup.getId() == R.id.identity_line_view ){
            max = IDENTITY_MAX_SEL;
        }else if (lineGroup.getId() == R.id.product_line_view){
            max = PRODUCT_MAX_SEL;
        }
        int childCount = lineGroup.getChildCount();
        if (childCount < max) {
            ImageView addView = (ImageView) lineGroup.getChildAt(childCount - 1);
            if (addView != null) {
                addView.setImageResource(R.mipmap.add_pic_icon);
            }
        }
        if (childCount == max) {
            lineGroup.getChildAt(childCount - 1).setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the lists makes a repeated submit upload every picture again from the first one.
     */
    private void submit(){
        identityUrl.clear();
        productUrl.clear();
        uploadIdentityPic();
    }

    /**
     * Uploads one identity picture per call; the number of URLs collected so far is the index of
     * the next picture.
     */
    private void uploadIdentityPic(){
        if (!globalDialog.isAdded()) {
            globalDialog.show(getSupportFragmentManager(), "dialog");
        }
        // Pictures ahead of the add button without a collected URL are still to upload.
        final int index = identityUrl.size();
        // childCount - 1 leaves out the add button, which is always the last child.
        if (index < identity_group.getChildCount() - 1) {
            View view = identity_group.getChildAt(index);
            String path = (String) view.getTag();
            File file = new File(path);
            // The picture is sent as a Base64 string together with its file name.
            String base64String = ImageUtils.getImageBase64(path);
            ApiDataDesigner.getInstance().uploadPic(file.getName(), base64String, new HttpBackString() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (!object.isNull("success") && object.optBoolean("success")){
                            identityUrl.add(object.optString("picUrl"));
                            // Pictures are uploaded in row order and stay in the row, so the
                            // next call takes the index after the collected URLs.
                            if (identityUrl.size() < identity_group.getChildCount() - 1){
                                uploadIdentityPic();
                            } else {
                                uploadWorkPic();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    if (identityUrl.size() == index) {
                        globalDialog.dismiss();
                        ToastUtils.showToast(context, "图片上传失败");
                    }
                }
            });
        }
    }

    /**
     * Same step-by-step upload for the work row, reached only after every identity picture has a
     * URL; it ends by calling submitInfo.
     */
    private void uploadWorkPic(){
        final int index = productUrl.size();
        if (index < product_group.getChildCount() - 1) {
            View view = product_group.getChildAt(index);
            String path = (String) view.getTag();
            File file = new File(path);
            String base64String = ImageUtils.getImageBase64(path);
            ApiDataDesigner.getInstance().uploadPic(file.getName(), base64String, new HttpBackString() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (!object.isNull("success") && object.optBoolean("success")){
                            productUrl.add(object.optString("picUrl"));
                            if (productUrl.size() < product_group.getChildCount() - 1){
                                uploadWorkPic();
                            }else {
                                submitInfo();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    if (productUrl.size() == index) {
                        globalDialog.dismiss();
                        ToastUtils.showToast(context, "图片上传失败");
                    }
                }
            });
        }
    }

    /**
     * Posts the form with the collected URLs only when a token is stored; with an empty token
     * nothing is sent and globalDialog stays open.
     */
    private void submitInfo(){
        String userToken = SharePrefUtil.getString(context, "token", "");
        String mobileNum = SharePrefUtil.getString(context, "mobile", "");
        if (!DensityUtils.isEmpty(userToken)){
            JSONArray picArray =new JSONArray();
            // Identity pictures come first in the array with fileType "1", work pictures follow
            // with "2".
            generateFileArray(picArray,identityUrl,"身份证图片", "1");
            generateFileArray(picArray,productUrl,"我的作品","2");

            final LoadingDialog loadDialog = new LoadingDialog();
            loadDialog.show(getSupportFragmentManager(),"beDesigner");

            ApiDataMemberAndItem.getInstance().beDesignerHttp(et_identity_code.getText().toString(), cityCode,
                    et_mail.getText().toString(), picArray, mobileNum, et_name.getText().toString(), et_resume.getText().toString(),
                    userToken, new HttpBackString() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i("成为设计师成功: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Success is judged only by the reply having no "error" value; a
                        // successful submit closes the screen.
                        if (jsonObject.isNull("error")){
                            ToastUtils.showToast(context, "您已提交成功！我们会在您提交资料的五个工作日内与您联系.");
                            finish();
                        } else {
                            ToastUtils.showToast(context, "提交失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // Both dialogs are closed on every outcome, a failed request included.
                    globalDialog.dismiss();
                    loadDialog.dismiss();
                }
            });
        }
    }

    /**
     * Appends one object per URL, in list order, holding the shared description and type with that
     * URL as filePath.
     */
    private void generateFileArray(JSONArray array, List<String> list, String desc, String type){
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = new JSONObject();
            try {
                item.put("description", desc);
                item.put("filePath", list.get(i));
                item.put("fileType",type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(item);
        }
    }

    /**
     * Child counts include the add button even when hidden, so identity >= 3 means two pictures
     * and product >= 4 means at least three pictures.
     */
    private boolean checkInputComplete(){
        return !TextUtils.isEmpty(et_name.getText().toString().trim()) && !TextUtils.isEmpty(et_mail.getText().toString().trim()) &&
                !TextUtils.isEmpty(tv_city.getText().toString().trim()) && !TextUtils.isEmpty(et_resume.getText().toString().trim()) &&
                !TextUtils.isEmpty(et_identity_code.getText().toString().trim()) && identity_group.getChildCount() >= 3 && product_group.getChildCount() >= 4;
    }

    /**
     * Shared by all four text fields so any edit re-evaluates whether submitting is allowed.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tv_submit.setEnabled(checkInputComplete());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
