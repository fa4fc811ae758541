/*
 * Sends designer requests: follow or unfollow a designer, fetch a designer's profile, page through
 * two lists of a designer's works, and upload a Base64 picture. Each request method builds
 * RequestParams for an address, fills a JSON body and passes both to HttpUtils with the caller's
 * callback. For the JSON bodies, JsonUtils takes a path constant as the command plus an optional
 * user token. Results reach the caller only through that callback. The private constructor leaves
 * the shared instance as the only way in.
 */
package com.alroza.jmall.utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ApiDataDesigner extends BaseApiData{
    /**
     * Created when the class loads, so getInstance needs no locking and returns this same object
     * every time.
     */
    private static ApiDataDesigner mInstance = new ApiDataDesigner();

    private static final String DESIGNER_WORK_NORMAL = "jm_imall_prfront/designer/designerItemPic";
    private static final String DESIGNER_WORK_FIND = "jm_imall_prfront/designer/designerAcutionItemPic";
    private static final String GETDESIGNERMSG_URL = "jm_imall_mbrfront/designer/getDesignerMsg";
    private static final String ATTENTIONDESIGNER_URL = "jm_imall_mbrfront/myAttention/attentionDesigner";

    private static final String UPLOAD_PIC_TEST_URL = "https://upload-test.example/B2C/services/invokeSrv/uploadService";
    private static final String UPLOAD_PIC_PRODUCT_URL = "https://upload.example/B2C/services/invokeSrv/uploadService";
    /**
     * Upload goes to its own path instead of the gateway resolved by getURL, on the server named
     * by CommonConfig; the two full addresses above are declared but never returned here.
     */
    public static String getUploadPicUrl(){     //上传图片的接口地址和其他接口不同 所以单独配置
            return com.alroza.jmall.fred.client.config.CommonConfig.getServerPath() + "B2C/services/invokeSrv/uploadService";

    }

    private ApiDataDesigner(){
        // Empty constructor, not allow to construct this instance
    }

    public static ApiDataDesigner getInstance(){
        return mInstance;
    }

    /**
     * 关注设计师 /取消
     */
    public void attentionDesigner(String userToken, String memberCode, HttpCallBack mHttpCallBack){
        // Here getURL is given the path, while the two works lists call it with no argument. The
        // same path also goes into the body as the command, together with the caller's token.
        RequestParams params = new RequestParams(getURL(ATTENTIONDESIGNER_URL));
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(ATTENTIONDESIGNER_URL,userToken)
                .addParams("memberCode", memberCode).build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params,mHttpCallBack);
    }

    /**
     * 获取设计师信息
     * @param memberCode 设计师编号
     * @param mHttpCallBack httpcallback
     */
    public void getDesignerInfoHttp(String userToken, String memberCode, HttpCallBack mHttpCallBack){
        RequestParams params = new RequestParams(getURL(GETDESIGNERMSG_URL));
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(GETDESIGNERMSG_URL,userToken)
                .addParams("memberCode", memberCode).build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params,mHttpCallBack);
    }


    /***     获取设计师产品的作品      ***/
    public void getDesignerProductNormal(String memberCode,int pageSize ,int startPage, HttpCallBack mHttpCallBack){
        RequestParams params = new RequestParams(getURL());
        // Paging values go in as given with no range check, so a zero or negative page reaches the
        // server unchanged; no token is sent.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(DESIGNER_WORK_NORMAL,null)
                .addParams("memberCode",memberCode)
                .addParams("startPage",startPage)
                .addParams("pageSize",pageSize)
                .build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params,mHttpCallBack);
    }


    /***     获取设计师 发现 作品    ***/
    public void getDesignerProductFind(String memberCode,int pageSize ,int startPage, HttpCallBack mHttpCallBack){
        RequestParams params = new RequestParams(getURL());
        // Same body shape as the normal works list; only the command path differs.
        JSONObject bodyContent = new JsonUtils().setCmdAndToken(DESIGNER_WORK_FIND,null)
                .addParams("memberCode",memberCode)
                .addParams("startPage",startPage)
                .addParams("pageSize",pageSize)
                .build();
        params.setBodyContent(bodyContent.toString());
        HttpUtils.PostRequest(params,mHttpCallBack);
    }

    /***     上传图片   图片转为base64格式上传  ***/
    public void uploadPic(String fileName,String fileBase, HttpBackString mCallback){
        RequestParams params;
        params = new RequestParams(getUploadPicUrl());

        JSONObject paraObj = new JSONObject();
        try {
            paraObj.put("fileName", fileName);
            // serviceId is fixed, so every upload names the same server service, and fileBase must
            // already hold the Base64 text.
            paraObj.put("serviceId", "fileUpload64");
            paraObj.put("uploadFile", fileBase);

        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and the request is still sent with
            // whichever fields were set.
            e.printStackTrace();
        }
        // Unlike the other methods, the JSON travels as the form field param rather than as the
        // raw body, and the reply is handled as a string.
        params.addBodyParameter("param",paraObj.toString());
        HttpUtils.PostRequestStr(params,mCallback);
    }
}
