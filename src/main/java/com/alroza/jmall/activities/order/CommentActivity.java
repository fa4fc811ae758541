/*
 * Lets the user write a review for each product of an order, attach up to three pictures to each
 * review, upload those pictures and submit the whole review list. The order JSON arrives in the
 * "response" intent extra, and its "commentList" entries are copied into dataArray. The adapter
 * shows dataArray, and text edits, camera shots and picker events change it in place. A tap on an
 * image slot records the item and slot positions that later picture adds and deletes use.
 * Submitting uploads every picture as Base64 and gathers the returned URLs by slot. It then writes
 * them back into dataArray in the same order and posts the array with the order number and token.
 */
package com.alroza.jmall.activities.order;

import android.Manifest;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.PictureSelectActivity;
import com.alroza.jmall.adapters.AddCommentAdapter;
import com.alroza.jmall.entities.event.DeleteEvent;
import com.alroza.jmall.entities.event.OrderAllDelEvent;
import com.alroza.jmall.entities.event.PictureEvent;
import com.alroza.jmall.utils.ActionSheetUtils;
import com.alroza.jmall.utils.ApiDataDesigner;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.BaseApiData;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.ImageUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.common.ActionSheet;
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

/**
 * Serves as the adapter's text-edit and image-tap listener and as the commit button's click
 * handler, so every edit lands in this activity's dataArray.
 */
public class CommentActivity extends BaseActivity implements AddCommentAdapter.SaveEditListener, View.OnClickListener, AddCommentAdapter.OnImgListener {

    private RecyclerView recyclerView;
    private AddCommentAdapter addCommentAdapter;
    private List<JSONObject> data = new ArrayList<>();
    /**
     * Shared with the adapter by reference, so changes made here appear after
     * notifyDataSetChanged. It holds one JSON object per product, with "content" and an optional
     * "fileList" of {"imageUrl"} objects.
     */
    private JSONArray dataArray = new JSONArray();
    private JSONObject dataObj;
    private String mToken, orderNO;
    private TextView tvCommit;
    /**
     * All three are set together by clickImgPosition before the action sheet opens, and the add
     * and delete paths read them later, so they always refer to the last tapped slot.
     */
    private int adapterItemPosition, adapterImgPosition, maxSelectCount;
    /**
     * Most pictures one product's review can hold; maxSelectCount is derived from it.
     */
    private static final int PRODUCT_MAX_SEL = 3;
    /**
     * Camera output file, kept across recreation through onSaveInstanceState, because
     * onActivityResult reads it after the camera app returns.
     */
    private File photoFile;
    /**
     * One URL per picture, indexed in item-then-picture order; filled by upload callbacks.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * allRightTotal counts finished uploads and TotalURL the uploads started; uploadIdentityPic
     * compares them to detect the last callback.
     */
    int allRightTotal = 0, TotalURL = 0;
    private LoadingDialog globalDialog = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path so a result that arrives after recreation can still be
        // attached.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        setContentLayout(R.layout.activity_comment);
        //初始化EventBus
        EventBus.getDefault().register(this);
        mToken = SharePrefUtil.getString(this, "token", "");
        if (getIntent() != null) {
            try {
                // The extra holds the order JSON with "orderNo" and "commentList".
                dataObj = new JSONObject(getIntent().getStringExtra("response"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // initView must run first, because initData notifies the adapter that initView creates.
        initView();
        initData();
    }

    private void initData() {
        orderNO = dataObj.optString("orderNo");
        // isNull is true for a missing key as well as a JSON null; either leaves the list empty.
        // Entries are copied into the existing dataArray rather than replacing it, since the
        // adapter holds that array.
        if (!dataObj.isNull("commentList")) {
            JSONArray array = dataObj.optJSONArray("commentList");
            for (int i = 0; i < array.length(); i++) {
                dataArray.put(array.optJSONObject(i));
            }
        }
        addCommentAdapter.notifyDataSetChanged();
    }

    private void initView() {
        setTitle(getString(R.string.my_evaluation));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvCommit = (TextView) findViewById(R.id.commit);
        tvCommit.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addCommentAdapter = new AddCommentAdapter(this, dataArray);
        recyclerView.setAdapter(addCommentAdapter);
        addCommentAdapter.setImgListener(this);
    }


    /**
     * 接收选择好的图片数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void picAddEvent(PictureEvent event) {
        allRightTotal = 0;
        TotalURL = 0;
        ArrayList<String> list = event.getPicList();
        // Picking at least one picture enables commit, even if no text was typed.
        if (list.size() > 0) {
            tvCommit.setEnabled(true);
        }
        addPicture(list);
    }

    /**
     * 接收删除单个图片事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteEvent(DeleteEvent event) {
        // The removal uses the slot stored by the last clickImgPosition, not this path.
        String path=event.getPath();
        deletePicture(path);
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void SaveEdit(int position, String str) {
        // Empty text disables commit even when other items have text or pictures; non-empty text
        // is stored as "content" of the item at that position.
        if (!TextUtils.isEmpty(str)) {
            tvCommit.setEnabled(true);
            try {
                dataArray.optJSONObject(position).put("content", str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tvCommit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                uploadIdentityPic();
                break;
        }
    }

    private void showSheet() {
        // Item 0 opens the camera and any other item opens the album. On Android 6 and later, a
        // missing permission triggers a request instead, and onRequestPermissionsResult repeats
        // the action under code 200 or 222.
        ActionSheetUtils.getInstance().showActionSheet(CommentActivity.this, new String[]{"拍照", "从相册选择"}, "取消", new ActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        //拍照
                        if (itemPosition == 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // 先判断有没有权限
                                if (ContextCompat.checkSelfPermission(CommentActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    // 否则请求权限
                                    ActivityCompat.requestPermissions(CommentActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                                } else {
                                    // 有权限做的逻辑
                                    openCamera();
                                }
                            } else {
                                // 没有版本限制做的逻辑
                                openCamera();
                            }
                        } else {
                            //相册
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int checkReadExternalStoragePermission = ContextCompat.checkSelfPermission(CommentActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                                if (checkReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                                    // 没有权限
                                    ActivityCompat.requestPermissions(CommentActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 222);
                                } else {
                                    openLoadPic(maxSelectCount);
                                }
                            } else {
                                openLoadPic(maxSelectCount);
                            }
                        }
                    }
                }
        );
    }

    public void deletePicture(String path) {
        dataArray.optJSONObject(adapterItemPosition).optJSONArray("fileList").remove(adapterImgPosition);
        addCommentAdapter.notifyDataSetChanged();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        // A timestamp name gives each shot its own file in the app's external cache directory.
        photoFile = new File(getExternalCacheDir(), new Date().getTime() + "temp.jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            // FileProvider needs a provider declared under this authority; the read grant lets the
            // camera app use the content URI.
            uri = FileProvider.getUriForFile(this, "com.alroza.jmall.provider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {//否则使用Uri.fromFile(file)方法获取Uri
            uri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 0 is the only code onActivityResult handles.
        startActivityForResult(intent, 0);
    }


    private void openLoadPic(int maxSelectCount) {
        Intent intent = new Intent(CommentActivity.this, PictureSelectActivity.class);
        // "count" tells the picker how many pictures may still be chosen for the tapped item.
        intent.putExtra("count", maxSelectCount);
        startActivity(intent);
    }

    private void addPicture(String path) {
        LogUtil.i("评论页面 拍照返回 照片的路径名字  ： "+path.toString());
        // The first picture creates the list. Later ones use put(index), which replaces the
        // picture at the tapped slot or appends when the slot equals the list length. For example,
        // with pictures [a, b], a tap on slot 2 adds the photo as the third picture.
        if (!dataArray.optJSONObject(adapterItemPosition).has("fileList")) {
            JSONArray fileArray = new JSONArray();
            JSONObject fileObj = new JSONObject();
            try {
                fileObj.put("imageUrl", path);
                fileArray.put(fileObj);
                dataArray.optJSONObject(adapterItemPosition).put("fileList", fileArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                dataArray.optJSONObject(adapterItemPosition).optJSONArray("fileList").put(adapterImgPosition, new JSONObject().put("imageUrl", path));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        addCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Places the chosen pictures in consecutive slots starting at the tapped one. addObj is the
     * same object that receives the new list, so after the first picture creates "fileList" the
     * others take the else branch. For example, with no list, a tap on slot 0 and two pictures,
     * the first creates the list at index 0 and the second goes to index 0 + 1 = 1.
     */
    private void addPicture(List<String> listStr) {
        JSONObject addObj = dataArray.optJSONObject(adapterItemPosition);
        for (int i = 0; i < listStr.size(); i++) {
            if (!addObj.has("fileList")) {
                JSONArray fileArray = new JSONArray();
                JSONObject fileObj = new JSONObject();
                try {
                    fileObj.put("imageUrl", listStr.get(i));
                    fileArray.put(0, fileObj);
                    dataArray.optJSONObject(adapterItemPosition).put("fileList", fileArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    dataArray.optJSONObject(adapterItemPosition).optJSONArray("fileList").put(adapterImgPosition + i, new JSONObject().put("imageUrl", listStr.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        addCommentAdapter.notifyDataSetChanged();
    }

    /**
     * 统一上传 评论页面的所有图片
     */
    private void uploadIdentityPic() {
        // One dialog covers all uploads and the final request; it is dismissed on upload failure
        // or on a successful commit response.
        if (!globalDialog.isVisible()) {
            globalDialog.show(getSupportFragmentManager(), "dialog");
        }
        LogUtil.i("提交评论  最初的数据  dataArray ： "+dataArray.toString());
        TotalURL = 0;
        allRightTotal = 0;
        urlList.clear();
        // Counts the pictures across all items so the last finishing upload can be recognised.
        for (int i = 0; i < dataArray.length(); i++) {
            JSONArray urlArray=dataArray.optJSONObject(i).optJSONArray("fileList");
            if (urlArray!=null){
                TotalURL+=urlArray.length();
            }
        }

        LogUtil.i("提交评论 总条数 ："+TotalURL);
        // 没有图片时直接提交评论
        if (TotalURL == 0) {
            commitCommentHttp(null);
            return;
        }
        // Pre-filling with nulls lets each callback set its own index in whatever order uploads
        // finish.
        for (int k = 0; k < TotalURL; k++) {
            urlList.add(null);
        }
        // Numbers pictures in item-then-picture order, the same order commitCommentHttp walks. For
        // example, item 0 with two pictures and item 1 with one get slots 0, 1 and 2.
        int slot = 0;
        for (int i = 0; i < dataArray.length(); i++) {
            JSONArray urlArray = dataArray.optJSONObject(i).optJSONArray("fileList");
            if (urlArray!=null) {
                for (int j = 0; j < urlArray.length(); j++) {
                    String path=urlArray.optJSONObject(j).optString("imageUrl");
                    final int urlIndex = slot++;
                    File file=new File(path);
                    // Reads and encodes the file on the calling thread; the upload is sent under
                    // the file's name.
                    String base64String= ImageUtils.getImageBase64(path);
                    ApiDataDesigner.getInstance().uploadPic(file.getName(), base64String, new HttpBackString() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (!object.isNull("success") && object.optBoolean("success")) {
                                   // Each URL is stored at the slot of its picture.
                                   urlList.set(urlIndex, object.optString("picUrl"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            // Counted for every finished upload, even a failed one. The URL list
                            // can therefore keep empty slots, which is checked below.
                            allRightTotal ++;
                            if(allRightTotal==TotalURL){
                                LogUtil.i("提交评论 所有图片URL  ： "+urlList.toString());
                                // A failed upload leaves an empty URL slot. In that case
                                // the comment is not submitted and only the dialog is closed.
                                if (urlList.contains(null)){
                                    globalDialog.dismiss();
                                    Toast.makeText(CommentActivity.this, "亲，上传图片失败.", Toast.LENGTH_SHORT).show();
                                }else {
                                    commitCommentHttp(urlList);
                                }
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * 提交订单评论
     */
    private void commitCommentHttp(List<String> commentList) {
        // index advances in the same item-then-picture order as the slots in uploadIdentityPic, so
        // each local path is replaced by its own uploaded URL.
        int index = 0;
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject object=dataArray.optJSONObject(i);
            object.remove("imgUrl");
            // Missing content becomes an empty string and items without pictures get an empty
            // fileList, so every item sent carries both keys.
            if(!object.has("content")) {
                try {
                    object.put("content", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!object.isNull("fileList")){
                JSONArray urlArray=object.optJSONArray("fileList");
                if (urlArray!=null) {
                    for (int m = 0; m < urlArray.length(); m++) {
                        try {
                            if (commentList!=null){
                                urlArray.optJSONObject(m).put("imageUrl", commentList.get(index));
                            }else {
                                urlArray.optJSONObject(m).put("imageUrl", "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        index++;
                    }
                }

            }else {
                try {
                    object.put("fileList",new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtil.i("提交评论  参数配置  转换前 dataArray  ： ----->>  "+dataArray.toString());
        // dataArray is changed in place above and sent as it is.
        ApiDataOrder.getInstance().addCommentHttp(mToken, dataArray, orderNO, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                globalDialog.dismiss();
                LogUtil.i("提交评论 ----->>  " + result);
                try {
                    // The success toast appears only when the response has no "error" key, but the
                    // dialog is dismissed either way.
                    if (new JSONObject(result).isNull("error")) {
                        Toast.makeText(CommentActivity.this, "亲，商品评论已成功提交.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // The event and finish() sit in onFinished rather than onSuccess, so they do not
                // depend on the "error" check.
                super.onFinished();
                OrderAllDelEvent event = new OrderAllDelEvent();
                event.setPosition(BaseApiData.COMMENT_ACTION);
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // photoFile may have been restored in onCreate if the activity was recreated
                    // while the camera was open.
                    if (!TextUtils.isEmpty(photoFile.getAbsolutePath())) {
                        tvCommit.setEnabled(true);
                    }
                    allRightTotal = 0;
                    TotalURL = 0;
                    addPicture(photoFile.getAbsolutePath());
                    break;
            }
        }
    }

    /**
     * 权限判断
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200:
                // grantResults[0] is the first permission requested, which is CAMERA for code 200
                // and READ_EXTERNAL_STORAGE for code 222.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // Permission Denied
                    ToastUtils.showToast(this, "没有使用照相机权限");
                }
                break;
            case 222:
                // 用户在系统的弹出框点击了 允许打开storage的权限
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openLoadPic(maxSelectCount);
                } else {
                    // Permission Denied
                    ToastUtils.showToast(this, "没有读取相册的权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void clickImgPosition(int itemPosition, int imgPosition) {
        adapterItemPosition = itemPosition;
        adapterImgPosition = imgPosition;
        // The remaining room from the tapped slot onward: slot 0 allows 3 pictures and slot 2
        // allows 1.
        maxSelectCount = PRODUCT_MAX_SEL - imgPosition;
        showSheet();
    }


}
