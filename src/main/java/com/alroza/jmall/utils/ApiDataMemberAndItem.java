/*
 * Builds and sends the app's member, address, coupon, cart, auction and item requests through one
 * shared object. Nearly every method follows the same path: it creates RequestParams from getURL,
 * either with its own service path or with no argument, builds a JSON body by handing that path
 * and a user token to JsonUtils.setCmdAndToken, adds its inputs with addParams, sets the
 * serialized body, and passes it to HttpUtils. Methods taking an HttpCallBack send with
 * PostRequest or GetRequest, and those taking an HttpBackString send with PostRequestStr. Beyond
 * its path constants and its single instance the class holds no fields, so nothing is carried from
 * one call to the next and the class itself needs no call order.
 */
package com.alroza.jmall.utils;

import com.alroza.jmall.fred.client.api.ConfigUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

/**
 * Extends BaseApiData and uses its inherited getURL overloads. The class adds only static path
 * constants, the singleton and one request method per server action.
 */
public class ApiDataMemberAndItem extends BaseApiData {
    /**
     * Service paths, each a module segment followed by a controller and an action. Most methods
     * give the same constant both to getURL and to setCmdAndToken; methods that call getURL() with
     * no argument name their path only through setCmdAndToken, so changing a constant changes the
     * cmd sent in the body in every case.
     */
    private static final String INDEX_URL = "jm_imall_mbrfront/member/index";
    private static final String MEMBERINFO_URL = "jm_imall_mbrfront/member/memberInfo";
    private static final String COUPONLISTBYUSEDSTATUS_URL = "jm_imall_mbrfront/coupon/getMemberCouponListByUsedStatus";
    private static final String MODIFY_URL = "jm_imall_mbrfront/member/modify";
    private static final String MEMBERCOINQTY_URL = "jm_imall_mbrfront/member/getMemberCoinQty";
    private static final String ADDRESSDEFAULT_URL = "jm_imall_mbrfront/address/default";
    private static final String SENDVALIDATECODE_URL = "jm_imall_mbrfront/member/sendValidateCode";
    private static final String BEDESIGNER_URL = "jm_imall_mbrfront/member/beDesigner";
    /**
     * REGISTER_ERL is the path registerHttp gives both to getURL and to setCmdAndToken; keep the
     * name as it is, because that method refers to it directly.
     */
    private static final String REGISTER_ERL = "jm_imall_mbrfront/member/register";
    /**
     * Holds the same path text as ADDRESSDEFAULT_URL; addressDefaultHttp reads this constant, so
     * editing only the other one leaves that request unchanged.
     */
    private static final String ADDRESSDEFAULT_REL = "jm_imall_mbrfront/address/default";
    private static final String ENABLECOUPONLIST_URL = "jm_imall_mbrfront/coupon/getEnableCouponList";
    private static final String MODIFYMEMBERPASSWORD_URL = "jm_imall_mbrfront/member/modifyMemberPassword";
    private static final String CANCELDESIGNER_URL = "jm_imall_mbrfront/myAttention/cancelDesigner";
    private static final String ATTENTIONCANCELITEM_URL = "jm_imall_mbrfront/myAttention/cancelitem";
    private static final String MYACUTIONITEM_URL = "jm_imall_mbrfront/myAttention/myAcutionItem";
    private static final String MODIFYADDRESS_URL = "jm_imall_mbrfront/address/modifyAddress";
    private static final String DELETEADDRESS_URL = "jm_imall_mbrfront/address/deleteAddress";
    private static final String ADDRESSLIST_URL = "jm_imall_mbrfront/address/addressList";
    private static final String ADDADDRESS_URL = "jm_imall_mbrfront/address/addAddress";
    private static final String SETDEFAULTADDRESS_URL = "jm_imall_mbrfront/address/setDefault";
    private static final String FEEDBACK_URL = "jm_imall_basefront/feedback/add";
    private static final String GETDESIGNERMSG_URL = "jm_imall_mbrfront/member/getDesignerMsg";
    private static final String PRAISELIKE_URL = "jm_imall_prfront/topic/praiseLike";
    private static final String ACUTIONCATEGORY_URL = "jm_imall_prfront/acution/getAcutionCategory";
    private static final String ACUTIONITEMLIST_URL = "jm_imall_prfront/acution/acutionList";
    private static final String ACUTIONITEMINFO_URL = "jm_imall_prfront/acution/getAcutionItemInfo";
    private static final String ADDINTOCART_URL = "jm_imall_ordfront/cart/addIntoCart";
    private static final String CANCELITEM_URL = "jm_imall_ordfront/cart/cancelItem";
    private static final String ADDITEMQTY_URL = "jm_imall_ordfront/cart/addItemQty";
    private static final String MINUSITEMQTY_URL = "jm_imall_ordfront/cart/minusItemQty";
    private static final String GETCARTLINES_URL = "jm_imall_ordfront/cart/getCartLines";
    private static final String HTML_URL = "jm_imall_basefront/other/config";
    /**
     * VERIFY_TOKEN, HXACCOUNT_URL, RETRIEVEPASSWORD_URL and BIND_JPUSH_TOKEN sit under
     * memberCenter rather than a jm_imall module. hxAccountHttp and resetLoginPwdHttp write a
     * fixed sourceSystem of jm_imall into their bodies, while bindJpushToken takes sourceSystem
     * from its caller.
     */
    private static final String VERIFY_TOKEN = "memberCenter/member/tokenVerify";
    private static final String DESIGNER_APPLAY_STATUS_URL = "jm_imall_mbrfront/member/beDesignerCheckMobile";
    private static final String LEAGURE_URL = "jm_imall_mbrfront/member/refreshActiveDegree";
    private static final String LOGIN_URL = "jm_imall_mbrfront/member/login";
    private static final String DESIGNERFILE_URL = "jm_imall_mbrfront/designer/designerFile";
    private static final String GETNICKNAMEAVATAR_URL = "jm_imall_mbrfront/member/getNickNameAndAvatar";
    private static final String HXACCOUNT_URL = "memberCenter/hx/account";
    private static final String MYATTENTIONDESIGNER_URL = "jm_imall_mbrfront/myAttention/myDesigner";
    private static final String MYATTENTIONWISHLIST_URL = "jm_imall_mbrfront/myAttention/myWishList";
    private static final String MEMBERCOUPONCOUNT_URL = "jm_imall_mbrfront/coupon/getMemberCouponCount";
    private static final String LOGOUT_URL = "jm_imall_mbrfront/member/logout";
    private static final String CROWDFUNDINGLIST_URL = "jm_imall_prfront/topic/getCrowdFundingList";
    private static final String ACUTIONSTANDARD_URL = "jm_imall_item/acutionItem/getAcutionStandard";
    private static final String SAVECOMMENTORDER_URL = "jm_imall_item/itemComment/saveCommentOrder";
    private static final String RETRIEVEPASSWORD_URL = "memberCenter/phone/retrievePassword";
    private static final String SOLRITEM_URL = "jm_imall_prfront/solr/item";
    private static final String GETPRICE_URL = "jm_imall_prfront/topic/getPrice";
    private static final String FLASHLIST_URL = "jm_imall_promotion/flash/list";
    private static final String FLASHDETAI_URL = "jm_imall_prfront/flash/detai";
    private static final String FLASHREMIND_URL = "jm_imall_promotion/flash/remind";
    private static final String FLASHUNREMIND_URL = "jm_imall_promotion/flash/unremind";
    private static final String ACTIVITYLIST_URL = "jm_imall_basefront/activity/list";
    private static final String BIND_JPUSH_TOKEN = "memberCenter/Jpush/bingJpushMsg";
    private static final String DETAILINFO_URL = "jm_imall_prfront/topic/getDetailInfo";
    private static final String LIMITEDLIST_URL = "jm_imall_prfront/topic/getLimitedList";
    private static final String GETITEMALLINFO_URL = "jm_imall_prfront/topic/getItemAllInfo";
    private static final String TOPICSERIES_URL = "jm_imall_prfront/series/getTopicSeries";
    private static final String ITEMPAGEINFO_URL = "jm_imall_prfront/topic/getItemPageInfo";
    private static final String GETUNLIMITEDBYID_URL = "jm_imall_prfront/topic/getUnlimitedById";
    private static final String GETCATEGORYLIST_URL ="jm_imall_prfront/topic/getCategoryList";
    private static final String GETCARTITEMLIST_URL ="jm_imall_ordfront/cart/getCartItemList";
    private static final String REPLYITEMCOMMENT_URL="jm_imall_itemfront/itemComment/replyItemComment";
    private static final String COMMENTPRAISELIKE_URL="jm_imall_itemfront/itemComment/praiseLike";
    private static final String GETREPLIEDCOMMENT_URL="jm_imall_itemfront/itemComment/getRepliedComment";
    private static final String GETCOMMENTBYCODE_URL="jm_imall_itemfront/itemComment/getCommentByCode";
    /**
     * Created eagerly when the class is initialized, so getInstance never returns null and never
     * builds a second object.
     */
    private static ApiDataMemberAndItem instance = new ApiDataMemberAndItem();
    /**
     * Private, so the static instance above is the only one that can exist.
     */
    private ApiDataMemberAndItem() {
    }
    /**
     * 单例
     *
     * @return
     */
    public synchronized static ApiDataMemberAndItem getInstance() {
        // The instance already exists before any call, so the synchronized modifier only makes
        // callers take turns; every call returns the same object.
        return instance;
    }
    //活动列表
    public void activityListHttp( String location,HttpCallBack response) {
        // Passes null as the token to setCmdAndToken; location is the only body parameter.
        RequestParams param = new RequestParams(getURL(ACTIVITYLIST_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(ACTIVITYLIST_URL, null)
                .addParams("location",location)
                .build();
        // The built JSONObject is serialized once into the body text; every method that uses
        // JsonUtils ends with this same step before sending.
        param.setBodyContent(jsonObject.toString());
        // The method returns void, so the outcome reaches the caller only through response.
        HttpUtils.PostRequest(param, response);
    }
    //获取个人中心首页数据
    public void indexHttp(String usertoken, HttpCallBack response) {
        // Sends only the cmd and the token; with no addParams the body carries no other fields.
        RequestParams param = new RequestParams(getURL(INDEX_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(INDEX_URL, usertoken).build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }
    //获取会员信息
    public void memberInfoHttp(String usertoken, HttpCallBack response) {
        // Same shape as indexHttp: just the cmd and the token, with the reply delivered to the
        // HttpCallBack.
        RequestParams param = new RequestParams(getURL(MEMBERINFO_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(MEMBERINFO_URL, usertoken).build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }
    //获取个人中心优惠券列表
    public void couponListByUsedStatusHttp(int usedStatus, int startPage, int pageSize, String usertoken, HttpCallBack response) {
        // getURL() is called without a path, so COUPONLISTBYUSEDSTATUS_URL reaches setCmdAndToken
        // only. Paging is passed through unchanged: startPage 1 and pageSize 10 go out as those
        // same numbers, and no range is checked here.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(COUPONLISTBYUSEDSTATUS_URL, usertoken)
                .addParams("usedStatus", usedStatus)
                .addParams("startPage", startPage)
                .addParams("pageSize", pageSize)
                .build();
        // Logs the full body before it is set and sent, so a failing request can be compared with
        // what was built.
        LogUtil.i("个人中心优惠券列表: " + jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }
    //修改会员信息
    public void modifyHttp(String key, String value, String usertoken, HttpBackString callback) {
        // One generic field change: key names the member field and value carries its new text, so
        // changing two fields takes two calls. The reply comes back as a string through
        // PostRequestStr.
        RequestParams param = new RequestParams(getURL(MODIFY_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(MODIFY_URL, usertoken)
                .addParams("key", key)
                .addParams("value", value)
                .build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequestStr(param, callback);
    }
    //获取会员金币数据
    public void memberCoinQtyHttp(String usertoken, HttpCallBack response) {
        // Only the cmd and the token are sent; the coin quantity comes back through response.
        RequestParams param = new RequestParams(getURL(MEMBERCOINQTY_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(MEMBERCOINQTY_URL, usertoken).build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }
/**
 * 发送验证码接口
 * @param mobile 手机号
 * @param response
 */
    public void sendValidateCodeHttp(String mobile, HttpCallBack response) {
        // Passes null as the token and sends mobile exactly as given; no format check is done
        // here.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(SENDVALIDATECODE_URL, null)
                .addParams("mobile",mobile)
                .build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }

    /**
     * 申请设计师的时候检查手机号已申请状态
     * @param mobile
     * @param usertoken
     * @param response
     */
    public void checkDesignerApplyStatus(String mobile, String usertoken, HttpCallBack response) {
        // Uses getURL() without a path, so DESIGNER_APPLAY_STATUS_URL is sent only through
        // setCmdAndToken, together with the token and mobile.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(DESIGNER_APPLAY_STATUS_URL, usertoken)
                .addParams("mobile",mobile)
                .build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }

    /**
     * 申请成为设计师
     * @param certNo
     * @param cityCode
     * @param email
     * @param fileList
     * @param mobile
     * @param realName
     * @param resume
     * @param usertoken
     * @param response
     */
    public void beDesignerHttp(
            String certNo,
            String cityCode,
            String email,
            JSONArray fileList,
            String mobile,
            String realName,
            String resume,
            String usertoken,HttpBackString response) {
        // Like the other getURL() calls without a path, the action is named only by the cmd given
        // to setCmdAndToken below.
        RequestParams param = new RequestParams(getURL());
        // The body keys are named explicitly, so the order of these addParams calls need not
        // follow the order of the method's parameters. fileList is passed as the JSONArray itself,
        // not as text.
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(BEDESIGNER_URL, usertoken)
                .addParams("certNo",certNo) //申请人身份证
                .addParams("mobile",mobile) //申请手机号
                .addParams("realName",realName) //申请人真实名字，字符串
                .addParams("resume",resume) //简介，字符串
                .addParams("cityCode",cityCode) //所在城市，城市id
                .addParams("email",email) //申请人邮件，字符串
                .addParams("fileList",fileList) //申请设计图列表
                .build();
        // Logs the whole request body before it is sent.
        LogUtil.i("beDesignerHttp Request: " +jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        // Pairs with HttpBackString, so the caller receives the reply as a string.
        HttpUtils.PostRequestStr(param, response);
    }

    //通过短信验证码重置登录密码
    public void resetLoginPwdHttp(String mobile, String password, String vCode,final HttpBackString callback) {
        // Key names differ from the parameter names: password goes out as memberPasswdNew and
        // vCode as smsCode. Renaming the Java parameters leaves the request unchanged, but
        // renaming these keys changes it.
        RequestParams param = new RequestParams(getURL(RETRIEVEPASSWORD_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(RETRIEVEPASSWORD_URL,null)
                .addParams("memberPasswdNew",password)
                .addParams("mobile",mobile)
                .addParams("smsCode",vCode)
                .addParams("sourceSystem", "jm_imall")
                .build();
        param.setBodyContent(jsonObject.toString());
        // The reply goes to the final HttpBackString as a string.
        HttpUtils.PostRequestStr(param, callback);
    }

    /**
     * 登录
     * @param memberName 手机号或会员卡号
     * @param password 登录密码
     * @param response
     */
    public void loginHttp(String memberName, String password, HttpBackString response) {
        // memberName may be a phone number or a member card number, and both go under the same
        // key; null is passed as the token.
        RequestParams param = new RequestParams(getURL(LOGIN_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(LOGIN_URL,null)
                .addParams("memberName",memberName)
                .addParams("password",password)
                .build();
        param.setBodyContent(jsonObject.toString());
        // The raw string reply goes to response, which is left to read the result.
        HttpUtils.PostRequestStr(param, response);
    }
     /**
     * 获取环信
     * @param usertoken 用户的登录Token
     * @param response
     */
    public void hxAccountHttp(String usertoken, HttpBackString response) {
        // Passes the user token and a fixed sourceSystem of jm_imall, then logs the body before
        // sending.
        RequestParams param = new RequestParams(getURL(HXACCOUNT_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(HXACCOUNT_URL,usertoken)
                .addParams("sourceSystem","jm_imall")
                .build();
        LogUtil.i("获取环信账号 ---->> object :" + jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequestStr(param, response);
    }

    /**
     * Looks up a member's nickname and avatar by memberCode with a null token, and logs the body
     * before sending.
     */
    public void getNickNameAndAvatar(String memberCode,HttpCallBack response){
        RequestParams params=new RequestParams(getURL(GETNICKNAMEAVATAR_URL));
        JSONObject jsonObject=new JsonUtils().setCmdAndToken(GETNICKNAMEAVATAR_URL,null).addParams("memberCode",memberCode).build();
        LogUtil.i("获取用户昵称和头像 ---->> object :" + jsonObject.toString());
        params.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(params,response);
    }
    /**
     * 注册
     * @param mobile 手机号
     * @param password 登录密码
     * @param validateCode 验证码
     * @param response
     */
    public void registerHttp(String mobile, String password, String validateCode, HttpCallBack response) {
        // mobile, password and validateCode go in as given; REGISTER_ERL serves both as the getURL
        // argument and as the cmd.
        RequestParams param = new RequestParams(getURL(REGISTER_ERL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(REGISTER_ERL,null)
                .addParams("mobile",mobile)
                .addParams("password",password)
                .addParams("validateCode",validateCode)
                .build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }
    /**
     * 结算获取优惠券列表接口
     * @param itemList :商品列表
     * @param usertoken
     * @param response
     */
    public void getEnableCouponListHttp(JSONArray itemList, String usertoken, HttpCallBack response) {
        // itemList is the caller's JSONArray of goods, passed as is; the body is logged before it
        // is sent.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(ENABLECOUPONLIST_URL, usertoken)
                .addParams("itemList",itemList)
                .build();
        LogUtil.i(">>>>>getEnableCouponListHttp  "+jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }
    /**
     * 获取默认收货地址接口
     *
     * @param response 回调接口
     */
    public void addressDefaultHttp(String usertoken, HttpBackString response) {
        // Sends only the cmd and the token, and returns the default address as a string through
        // PostRequestStr.
        RequestParams param = new RequestParams(getURL(ADDRESSDEFAULT_REL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(ADDRESSDEFAULT_REL, usertoken).build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequestStr(param, response);
    }
    /**
     * 修改用户登录密码
     *
     * @param password    旧密码
     * @param newPassword 新密码
     * @param callBack    回调接口
     */
    public void modifyMemberPasswordHttp(String usertoken, String password, String newPassword, HttpCallBack callBack) {
        // The old and new passwords go under password and newPassword; nothing here compares them
        // or checks their length.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(MODIFYMEMBERPASSWORD_URL, usertoken)
                .addParams("password", password)
                .addParams("newPassword", newPassword)
                .build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, callBack);
    }
    /**
     * 会员登出
     *
     * @param response 回调接口
     */
    public void logoutHttp(String usertoken, HttpCallBack response) {
        // Sends only the cmd and the token; nothing on the device is changed by this method.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(LOGOUT_URL, usertoken).build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }
    /**
     * 取消关注设计师（批量）
     *
     * @param cancelAttentionList 取消关注的设计师们	多项(字符)
     * @param response            回调接口
     */
    public void cancelDesignerHttp(JSONArray cancelAttentionList, String usertoken, HttpCallBack response) {
        // A batch cancel: every designer in cancelAttentionList goes in one request. An empty
        // array is still sent, because nothing here skips the call.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(CANCELDESIGNER_URL, usertoken)
                .addParams("cancelAttentionList", cancelAttentionList)
                .build();
        LogUtil.i("取消关注设计师（批量） 接口  object : " + jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }
    /**
     * 取消关注愿望清单/发现（批量）
     *
     * @param itemType   关注的类型，0 愿望清单，1 发现	数字
     * @param removeList 取消关注的意愿清单们/发现们	多项(字符串)
     * @param response   回调接口
     */
    public void attentionCancelItemHttp(int itemType, JSONArray removeList, String usertoken, HttpCallBack response) {
        // itemType picks the list, with 0 for wish list and 1 for discovery as documented above,
        // and removeList holds the entries to drop from it, so entries of both kinds take two
        // calls.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(ATTENTIONCANCELITEM_URL, usertoken)
                .addParams("itemType", itemType)
                .addParams("removeList", removeList)
                .build();
        LogUtil.i("取消愿望清单/发现（批量）接口 ---->> object : " + jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }
    /**
     * 我的关注--关注的人
     *
     * @param startPage
     * @param pageSize
     * @param response  回调接口
     */
    public void myAttentionDesignerHttp(int startPage, int pageSize, String usertoken, HttpCallBack response) {
        // startPage and pageSize go out unchanged; the body is logged before it is sent.
        RequestParams param = new RequestParams(getURL(MYATTENTIONDESIGNER_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(MYATTENTIONDESIGNER_URL, usertoken)
                .addParams("startPage", startPage)
                .addParams("pageSize", pageSize)
                .build();
        LogUtil.i("我的关注，关注的人： " + jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }

    /**
     * 我的关注-愿望清单
     *
     * @param startPage
     * @param pageSize
     * @param response  回调接口
     */
    public void myAttentionWishListHttp(int startPage, int pageSize, String usertoken, HttpCallBack response) {
        // type is fixed at 0, the value that attentionCancelItemHttp documents for the wish list,
        // so this method cannot ask for another type.
        RequestParams param = new RequestParams(getURL(MYATTENTIONWISHLIST_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(MYATTENTIONWISHLIST_URL, usertoken).
                addParams("startPage", startPage)
                .addParams("pageSize", pageSize)
                .addParams("type", 0)
                .build();
        param.setBodyContent(jsonObject.toString());
        // The log comes after the body is set, unlike most methods here; both steps read the same
        // JSONObject, so the order changes nothing.
        LogUtil.i("我的关注-愿望清单: " + jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }

    /**
     * 我的竞拍品（我的关注-发现）
     *
     * @param startPage
     * @param pageSize
     * @param response  回调接口
     */
    public void myAttentionItemHttp(int startPage, int pageSize, String usertoken, HttpCallBack response) {
        // Same paging fields as the two lists above but with no type field; the path is
        // MYACUTIONITEM_URL.
        RequestParams param = new RequestParams(getURL(MYACUTIONITEM_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(MYACUTIONITEM_URL, usertoken)
                .addParams("startPage", startPage)
                .addParams("pageSize", pageSize)
                .build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }
    /**
     * 修改收获地址接口
     *
     * @param id         自增id
     * @param address    地址
     * @param provinceId 省id
     * @param cityId     市id
     * @param countryId  区id
     * @param mobile     手机号
     * @param name       收货人姓名
     * @param response   回调接口
     */
    public void modifyAddressHttp(int id, String address, int provinceId, int cityId, int countryId, int streetId, String mobile, String name, String usertoken, HttpBackString response) {
        // id picks the stored address to overwrite. The method needs every field, so a caller who
        // changes one value must still pass the current values of the rest.
        RequestParams param = new RequestParams(getURL(MODIFYADDRESS_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(MODIFYADDRESS_URL, usertoken)
                .addParams("id", id)
                .addParams("address", address)
                .addParams("provinceId", provinceId)
                .addParams("cityId", cityId)
                .addParams("countryId", countryId)
                .addParams("mobile", mobile)
                .addParams("name", name)
                .build();
        // The full body is logged before it is sent.
        LogUtil.i("修改收获地址接口 object :" + jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequestStr(param, response);
    }
    /**
     * 删除收获地址
     *
     * @param id       地址id
     * @param response 回调接口
     */
    public void deleteAddressHttp(int id, String usertoken, HttpBackString response) {
        // Only the address id is sent; the string reply tells the caller the result.
        RequestParams param = new RequestParams(getURL(DELETEADDRESS_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(DELETEADDRESS_URL, usertoken).
                addParams("id", id).build();
        LogUtil.i("删除收获地址 ----->>> object : " + jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequestStr(param, response);
    }

    /**
     * Sends only the cmd and the token and logs the body; the list comes back through the
     * HttpCallBack.
     */
    public void addressListHttp(String usertoken, HttpCallBack response) {
        RequestParams param = new RequestParams(getURL(ADDRESSLIST_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(ADDRESSLIST_URL, usertoken).build();
        LogUtil.i("收货地址列表 ----->> object : " + jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }
    /**
     * 添加收获地址接口
     *
     * @param address    地址
     * @param provinceId 省id
     * @param cityId     市id
     * @param countryId  区id
     * @param mobile     手机号
     * @param name       收货人姓名
     * @param response   回调接口
     */
    public void addAddressHttp(String address, int provinceId, int cityId, int countryId, int streetId, String mobile, String name, String usertoken, HttpBackString response) {
        // Sends the same address fields as modifyAddressHttp but without id, since a new entry has
        // none yet.
        RequestParams param = new RequestParams(getURL(ADDADDRESS_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(ADDADDRESS_URL, usertoken)
                .addParams("address", address)
                .addParams("provinceId", provinceId)
                .addParams("cityId", cityId)
                .addParams("countryId", countryId)
                .addParams("mobile", mobile)
                .addParams("name", name)
                .build();
        LogUtil.i("添加收获地址接口 object :" + jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequestStr(param, response);
    }
    /**
     * 设置默认地址
     *
     * @param id
     * @param usertoken
     * @param response
     */
    public void setDefaultAddressHttp(int id, String usertoken, HttpBackString response) {
        // Only the address id is sent, and nothing on the device changes here; the caller can call
        // addressListHttp again to see the new default.
        RequestParams param = new RequestParams(getURL(SETDEFAULTADDRESS_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(SETDEFAULTADDRESS_URL, usertoken)
                .addParams("id", id)
                .build();
        LogUtil.i("设置默认地址 ----->>> object : " + jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequestStr(param, response);
    }
    /**
     * 用户意见反馈提交内容接口
     *
     * @param content  反符内容
     * @param source   意见反馈
     * @param response 回调接口
     */
    public void feedBackHttp(String content, int source, String usertoken, HttpBackString response) {
        // content text and the int source are sent together with the user token.
        RequestParams param = new RequestParams(getURL(FEEDBACK_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(FEEDBACK_URL, usertoken)
                .addParams("content", content)
                .addParams("source", source)
                .build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequestStr(param, response);
    }
    /**
     * 商品详情-设计师信息接口
     *
     * @param designerCode 设计师编码
     * @param response     回调接口
     */
    public void getDesignerMsgHttp(String designerCode, HttpCallBack response) {
        // Builds no JSON body, unlike the other requests: cmd is added as a body parameter,
        // designerCode goes into a HashMap added under parameters, and the request goes through
        // GetRequest.
        RequestParams param = new RequestParams(getURL(GETDESIGNERMSG_URL));
        param.addBodyParameter("cmd", GETDESIGNERMSG_URL);
        Map<String, Object> parameters = new HashMap<>();
        // The map holds only designerCode; a new field for this call has to be added here rather
        // than through JsonUtils.
        parameters.put("designerCode", designerCode);
        param.addParameter("parameters", parameters);
        HttpUtils.GetRequest(param, response);
    }

    /**
     * 点赞
     *
     * @param type      :"0"为点赞行为，1"为取消点赞
     * @param tipId
     * @param onResponse
     */
    public void praiseHttp(int type, int tipId, HttpBackString onResponse) {
        // tipId is converted to text, so 42 goes out as the string "42", while type stays a
        // number: 0 to praise and 1 to cancel, as documented above. A null token is passed.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(PRAISELIKE_URL,null)
                .addParams("topicId",String.valueOf(tipId))
                .addParams("type",type)
                .build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequestStr(param,onResponse);
    }

    /**
     * 获取拍卖品类信息接口
     *
     * @param response
     */
    public void acutionCategoryHttp(HttpCallBack response) {
        // No parameters at all: just the cmd with a null token.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(ACUTIONCATEGORY_URL, null).build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }

    /**
     * 获取所有竞拍商品
     *
     * @param categoryCode 品类编号
     * @param date         日期
     * @param pageSize     每页显示的商品数量
     * @param response     回调接口
     */
    public void findingItemListHttp(String categoryCode, String date, int pageSize, HttpCallBack response) {
        // date is passed as the caller's string with no parsing. Only pageSize is sent, with no
        // startPage field.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(ACUTIONITEMLIST_URL, null)
                .addParams("categoryCode", categoryCode)
                .addParams("date", date)
                .addParams("pageSize", pageSize)
                .build();
        param.setBodyContent(jsonObject.toString());
        LogUtil.i("finding list para: " + jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }

    /**
     * 获取竞拍品详情
     *
     * @param topicId  商品编码
     * @param usertoken user　token
     * @param response 回调接口
     */
    public void findingWareDetailHttp(int topicId, String usertoken, HttpCallBack response) {
        // topicId is sent as an int together with the user token, and the body is logged first.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(ACUTIONITEMINFO_URL, usertoken)
                .addParams("topicId", topicId)
                .build();
        LogUtil.i("发现商品详情接口 object  :  " + jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }

    /*
     * 减少购物车商品数量
     * @param cartLineId 明细Id
     * @param qty 减少数量
     * @param response 回调接口
     * */
    public void minusItemQty(int cartLineId, int qty, String usertoken, HttpCallBack response) {
        // qty is the amount taken away, not the new total: a line holding 3 with qty 1 asks for 2.
        RequestParams param = new RequestParams(getURL(MINUSITEMQTY_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(MINUSITEMQTY_URL, usertoken)
                .addParams("cartLineId",cartLineId)
                .addParams("qty",qty)
                .build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param,response);
    }

    /*
     * 删除购物车商品
     * @param cartLineId 明细Id
     * @param response 回调接口
     * */
    public void cancelItem(int cartLineId, String usertoken, HttpCallBack response) {
        // Removes the whole cart line named by cartLineId. debug is set through addField rather
        // than addParams, set to true.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(CANCELITEM_URL, usertoken)
                .addParams("cartLineId", cartLineId).addField("debug", true).build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param, response);
    }

    /*
     * 增加购物车商品数量
     * @param cartLineId 明细Id
     * @param qty 增加数量
     * @param response 回调接口
     * */
    public void addItemQty(int cartLineId, int qty, String usertoken,  HttpCallBack response) {
        // qty is an increment: a line holding 2 with qty 3 asks for 5. The body is logged before
        // sending.
        RequestParams param = new RequestParams(getURL(ADDITEMQTY_URL));
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(ADDITEMQTY_URL, usertoken)
                .addParams("cartLineId",cartLineId)
                .addParams("qty",qty)
                .build();
        LogUtil.i(jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param,response);
    }
    /*
    *获取购物车列表
    * @param usertoken
    * @param response
    * */
    public void getCartLines(String usertoken, HttpBackString response) {
        // JSONObject.NULL is org.json's marker for a JSON null, so parameters is given as null
        // here rather than as an empty object.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(GETCARTLINES_URL,usertoken)
                .addField("parameters",JSONObject.NULL)
                .build();
        LogUtil.i("getCartLines  "+jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequestStr(param,response);
    }

    /**
     * 添加商品到购物车
     **/
    public void addIntoCart(String usertoken, int qty, int topicId, JSONArray cartGroupSkuList, HttpBackString response) {
        // qty and topicId describe one item, and cartGroupSkuList is a JSONArray whose entries the
        // caller builds; the reply comes back as a string.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(ADDINTOCART_URL, usertoken)
                .addParams("qty", qty)
                .addParams("topicId", topicId)
                .addParams("cartGroupSkuList", cartGroupSkuList)
                .build();
        LogUtil.i("add cart params: >>>>> " + jsonObject.toString());
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequestStr(param, response);
    }
    /**
     * 根据key获取HTML界面的地址信息
     *
     * @param key  配置的key值
     * @param response  回调接口
     */
    public void getHtmlUrl(String key,HttpCallBack response){
        // key selects a configured entry; a null token is passed and the result goes to the
        // HttpCallBack.
        RequestParams params = new RequestParams(getURL());
        JSONObject jsonObject=new JsonUtils().setCmdAndToken(HTML_URL,null)
                .addParams("key",key)
                .build();
        params.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(params, response);
    }

    /**
     * 以key对应的配置作为请求体获取数据
     * @param key
     * @param response
     */
    public void getHtmlData(String key,HttpCallBack response){
        RequestParams param = new RequestParams(getURL());
        // Skips JsonUtils entirely: the stored text from ConfigUtils.getConfigByCode(key) is
        // parsed, and that object is the whole body, so no cmd or token is added here.
        JSONObject obj = new JSONObject(ConfigUtils.getConfigByCode(key));
        // Parsing and then serializing again means the stored text has to be a JSON object for the
        // constructor to accept it.
        param.setBodyContent(obj.toString());
        HttpUtils.PostRequest(param,response);
    }



    /**
     * update leagure of vip; currently does nothing
     * @param memberCode
     * @param responseStr
     */
    public void updateLeagure(String memberCode, HttpBackString responseStr) {


    }
    /**
     * 根据token获取用户信息
     * @param token
     * @param callBack
     */
    public void verifyToken(String token, HttpCallBack callBack) {
        // The token to check goes under the token parameter, while setCmdAndToken gets an empty
        // string in its place, so this token travels as data in the body.
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(VERIFY_TOKEN,"").addParams("token",token).build();
        param.setBodyContent(jsonObject.toString());
        HttpUtils.PostRequest(param,callBack);
    }
    /**
     * Sends jpushToken with appType, deviceType, memberCode and sourceSystem, all taken from the
     * caller, unlike hxAccountHttp, which fixes sourceSystem.
     */
    public void bindJpushToken(String appType, String deviceType, String jpushToken, String memberCode, String sourceSystem, String usertoken, HttpBackString response) {
        RequestParams param = new RequestParams(getURL());
        JSONObject jsonObject = new JsonUtils().setCmdAndToken(BIND_JPUSH_TOKEN,usertoken)
                .addParams("appType",appType)
                .addParams("deviceType",deviceType)
                .addParams("jpushToken",jpushToken)
                .addParams("memberCode",memberCode)
                .addParams("sourceSystem",sourceSystem)
                .build();
        param.setBodyContent(jsonObject.toString());
        // The reply comes back as a string through PostRequestStr.
        HttpUtils.PostRequestStr(param,response);
    }
}
