/*
 * Builds and sends the product, comment, crowdfunding, flash-sale, wishlist and sign-in requests.
 * Each method creates a RequestParams on the gateway address from BaseApiData.getURL. That method
 * ignores its string argument, so only the cmd constant chooses the endpoint.
 * JsonUtils.setCmdAndToken puts that cmd in the JSON body together with the token, and addParams
 * adds any other values. The built object is turned into a string and set as the POST body. It
 * then goes to HttpUtils.PostRequest for HttpCallBack callers or to PostRequestStr for
 * HttpBackString callers. The single shared instance keeps only constants, so its methods carry no
 * state from one call to the next.
 */
package com.alroza.jmall.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

/**
 * 商品调用接口
 */
public class ApiDataTopic extends BaseApiData {

	/**
	 * Command paths sent as the cmd field of the body, not as the URL path. GETITEMPAGEINFO_URL
	 * and GETITEMALLINFO_URL hold the same path, so both detail methods reach the same command.
	 */
	private static final String GETITEMPAGEINFO_URL = "jm_imall_prfront/topic/getItemPageInfo";
    private static final String FLASH_VERIFY_CODE =   "jm_imall_prfront/flashRun/getCaptcha";
    private static final String FLASH_CODE_VALIDATE = "jm_imall_prfront/flashRun/checkCaptcha";
    private static final String GETITEMALLINFO_URL = "jm_imall_prfront/topic/getItemPageInfo";
    private static final String POST_REPLY_URL     = "jm_imall_prfront/itemComment/replyItemComment";
    private static final String GETREPLIEDCOMMENT_URL = "jm_imall_prfront/itemComment/getRepliedComment";
    private static final String GETCOMMENTBYCODE_URL = "jm_imall_prfront/itemComment/getCommentByCode";
	private static final String COMMENTPRAISELIKE_URL = "jm_imall_prfront/topic/commentPraiseLike";
	private static final String PRAISELIKE_URL = "jm_imall_prfront/topic/praiseLike";
    private static final String GETPRICE_URL = "jm_imall_prfront/topic/getPrice"; 
	private static final String GETTOPICSERIES_URL = "jm_imall_prfront/series/getTopicSeries";
	private static final String UNLIMITEDLIST_URL = "jm_imall_prfront/topic/getUnlimitedList";
	private static final String GETLIMITEDLIST_URL = "jm_imall_prfront/topic/getLimitedList";
	private static final String FLASH_DETAIL_URL =  "jm_imall_prfront/flash/detail";
	/**
	 * Each of the three jm_imall_mbrfront commands below is sent with a token supplied by the
	 * caller.
	 */
	private static final String WISHLISTADD_URL = "jm_imall_mbrfront/wishlist/add";
	private static final String GETCROWDFUNDINGLIST_URL = "jm_imall_prfront/crowdFunding/getCrowdFundingList";
	private static final String GETDETAILINFO_URL = "jm_imall_prfront/crowdFunding/getCrowdFundingInfo";
	private static final String SIGN_INFO = "jm_imall_mbrfront/registration/getRegistrationInfo";
	private static final String SIGN_URL = "jm_imall_mbrfront/registration/register";

	private static final String CATEGORYLIST_URL = "jm_imall_prfront/topic/getCategoryList";
    
    //单例模式
    public static ApiDataTopic getInstance(){
        return mInstance;
    }
    
    private static ApiDataTopic mInstance=new ApiDataTopic();
    
   
    /**
     * Private so that mInstance stays the only instance.
     */
    private ApiDataTopic(){
    }
	
	/**
	 * Sends only the cmd and the token. The reply goes to callBack as a raw string through
	 * PostRequestStr, while the crowdfunding detail call below uses an HttpCallBack.
	 */
	public void getCrowdFundingList(String token,HttpBackString callBack) {
		JsonUtils jsonUtils =new JsonUtils();
		RequestParams params=new RequestParams(BaseApiData.getURL());
		JSONObject parmaObject = jsonUtils.setCmdAndToken(GETCROWDFUNDINGLIST_URL, token).build();
//		(众筹)商品活动列表
		LogUtil.i("(众筹)商品活动列表"+" --->> object : "+parmaObject.toString());
		params.setBodyContent(parmaObject.toString());
		HttpUtils.PostRequestStr(params, callBack);
	}
	
	
	/**
	 * Sends topicId as a String, while every other topicId request in this class sends an int.
	 */
	public void getDetailInfo(String topicId,String token,HttpCallBack callBack) {
//		(众筹)商品活动详情 cmd ： jm_imall_prfront/crowdFunding/getCrowdFundingInfo
//			topicId：活动ID
		RequestParams params=new RequestParams(getURL());
		JsonUtils jsonUtils=new JsonUtils();
		JSONObject paramObject=jsonUtils.setCmdAndToken(GETDETAILINFO_URL,token).addParams("topicId", topicId).build();
//		(众筹)商品详情
		LogUtil.i("(众筹)商品详情"+" --->> object : "+paramObject.toString());
		params.setBodyContent(paramObject.toString());
		HttpUtils.PostRequest(params, callBack);
	}
	
    
	/**
	 * （非定制）Brand专区-获取分类列表 --->
	 * @param categoryType  分类类型
	 * @param orderType 	 排序方式
	 * @param callBack
	 */
	public void getCategoryList(int categoryType,int orderType,HttpCallBack callBack){
		// getURL ignores CATEGORYLIST_URL, so the command travels only as the cmd in the body. A
		// null token is passed, and categoryType and orderType are added as the given ints.
		RequestParams params=new RequestParams(getURL(CATEGORYLIST_URL));
		JSONObject paramObject = new JsonUtils().setCmdAndToken(CATEGORYLIST_URL, null)
				.addParams("categoryType", categoryType)
				.addParams("orderType", orderType)
				.build();
		
		LogUtil.i("(非定制)分类列表"+" --->> object : "+paramObject.toString());
		params.setBodyContent(paramObject.toString());
		HttpUtils.PostRequest(params, callBack);
		
	}
    
    
    /**
     * 获取非定制商品数据
     * @param categoryCode
     * @param pageSize
     * @param startPage
     * @param backString
     */
    public void getUnlimitedListHttp(String categoryCode,int pageSize,int startPage,HttpCallBack backString){
        // The paging values and categoryCode are sent exactly as given, and nothing here checks
        // their range. BaseApiData holds shared defaults of START_PAGE 1 and PAGE_SIZE 10 for
        // callers.
        RequestParams params=new RequestParams(getURL(UNLIMITEDLIST_URL));
        JSONObject parmaObject = new JsonUtils()
        		.setCmdAndToken(UNLIMITEDLIST_URL, null)
        		.addParams("startPage", startPage)
        		.addParams("pageSize", pageSize)
        		.addParams("categoryCode", categoryCode)
        		.build();
//        (非定制)商品列表
        LogUtil.i("(非定制)商品列表"+" ----->> object : "+parmaObject.toString());
        params.setBodyContent(parmaObject.toString());
        HttpUtils.PostRequest(params, backString);
    }
    
	/**
	 *  (非定制)商品详情 --->
	 * @param topicId  商品id	
	 * @param callBack
	 */
    public void getItemAllInfo(int topicId,HttpCallBack callBack){
        // The URL argument is ignored, and the cmd sent is GETITEMPAGEINFO_URL. Both constants
        // hold the same path, so this is the getItemPageInfo command sent with a null token.
        RequestParams params=new RequestParams(getURL(GETITEMALLINFO_URL));
        JSONObject parmaObject = new JsonUtils()
        		.setCmdAndToken(GETITEMPAGEINFO_URL, null)
        		.addParams("topicId", topicId)
        		.build();
//        (非定制)商品详情
        LogUtil.i("(非定制)商品详情"+" --->> object : "+parmaObject.toString());
        params.setBodyContent(parmaObject.toString());
        HttpUtils.PostRequest(params, callBack);
    }
    
	/**
	 *（有限定制）主页-系列列表 --->
	 * @param pageSize  	 int	每页数量
	 * @param startPage  	 int	第N页
	 * @param callBack
	 */
    public void getTopicSeries(int pageSize,int startPage,HttpCallBack callBack){
        // Requests one page of series: pageSize items starting at page startPage, with no token.
        RequestParams params=new RequestParams(getURL(GETTOPICSERIES_URL));
        JSONObject parmaObject =new JsonUtils()
        		.setCmdAndToken(GETTOPICSERIES_URL, null)
        		.addParams("pageSize", pageSize)
        		.addParams("startPage", startPage)
        		.build();
//        (有限定制)主页-系列列表
        LogUtil.i("(有限定制)主页-系列列表"+" --->> object"+parmaObject.toString());
        params.setBodyContent(parmaObject.toString());
        HttpUtils.PostRequest(params, callBack);
    }
    
	/**
	 *（有限定制）商品列表 --->
	 * @param pageSize 	int 每页数量
	 * @param startPage	int 第N页
	 * @param seriesId 	int 系列id
	 * @param callBack
	 */
    public void getLimitedList(int pageSize,int startPage,int seriesId, HttpCallBack callBack){
        // Like getTopicSeries, but also adds seriesId, so the requested page is scoped to that one
        // series.
        RequestParams params=new RequestParams(getURL(GETLIMITEDLIST_URL));
        JSONObject parmaObject = new JsonUtils()
        		.setCmdAndToken(GETLIMITEDLIST_URL, null)
        		.addParams("pageSize", pageSize)
        		.addParams("startPage", startPage)
        		.addParams("seriesId", seriesId)
        		.build();
//        (有限定制)商品列表
        LogUtil.i("(有限定制)商品列表"+" object : "+parmaObject.toString());
        params.setBodyContent(parmaObject.toString());
        HttpUtils.PostRequest(params, callBack);
    }
	
	/**
	 * （有限定制）商品详情 --->
	 * @param token		string 用户凭证
	 * @param topicId	int 商品id		
	 * @param callBack
	 */
    public void getItemPageInfo(String token,int topicId,HttpCallBack callBack){
     	// Same command as getItemAllInfo, but this one carries the caller's token in the body.
     	RequestParams params=new RequestParams(getURL(GETITEMPAGEINFO_URL));
        JSONObject parmaObject =new JsonUtils()
        		.setCmdAndToken(GETITEMPAGEINFO_URL, token)
        		.addParams("topicId", topicId)
        		.build();
//        (有限定制)商品详情
        LogUtil.i("(有限定制)商品详情"+" ---->> object : "+parmaObject.toString());
        
        params.setBodyContent(parmaObject.toString());
        HttpUtils.PostRequest(params, callBack);
    }
    
	/**
	 * 	商品价格筛选获取商品 --->
	 * @param selectSkuCodes    JSONArray  skuCode集合
	 * @param topicId 		int	选择skuCode归属商品id
	 * @param callBack
	 */
    public void getPrice(JSONArray selectSkuCodes,int topicId,HttpCallBack callBack){
     	// The selected sku codes go into the body as a JSON array under the key groupSkuCodes, not
     	// under the parameter's name. The topicId they belong to is sent with them.
     	RequestParams params=new RequestParams(getURL(GETPRICE_URL));
     	JSONObject parmaObject =new JsonUtils()
     			.setCmdAndToken(GETPRICE_URL, null)
     			.addParams("groupSkuCodes", selectSkuCodes)
     			.addParams("topicId", topicId)
     			.build();
//     	商品价格
     	LogUtil.i("getPrice parameter: "+parmaObject.toString());
     	params.setBodyContent(parmaObject.toString());
     	HttpUtils.PostRequest(params, callBack);
     }
    
	/**
	 * （公共接口）商品点赞 --->
	 * @param topicId 	int	
	 * @param type		int	
	 * @param backString
	 */
    public void praiseLikeHttp(int topicId,int type,HttpBackString backString){
        // Sends a null token and passes type through as given. PostRequestStr hands backString the
        // raw reply, which HttpBackString.isErrorNull and getErrorString can inspect.
        RequestParams params=new RequestParams(getURL(PRAISELIKE_URL));
        JSONObject parmaObject = new JsonUtils()
        		.setCmdAndToken(PRAISELIKE_URL, null)
        		.addParams("topicId", topicId)
        		.addParams("type", type)
        		.build();
//        商品点赞
        LogUtil.i("商品点赞"+" --->> object : "+parmaObject.toString());
        params.setBodyContent(parmaObject.toString());
        HttpUtils.PostRequestStr(params, backString);
    }
    
	/**
	 * （公共接口）商品评论列表 --->>
	 * @param pageSize int 每页数量
	 * @param startPage int 第N页
	 * @param topicId int 商品id
	 * @param callBack
	 */
    public void getCommentByCode(int pageSize,int startPage,int topicId,HttpCallBack callBack){
        // Pages the comments of one product, topicId, with no token.
        RequestParams params=new RequestParams(getURL(GETCOMMENTBYCODE_URL));
        JSONObject parmaObject =new JsonUtils()
        		.setCmdAndToken(GETCOMMENTBYCODE_URL, null)
        		.addParams("pageSize", pageSize)
        		.addParams("startPage", startPage)
        		.addParams("topicId", topicId)
        		.build();
//        商品评论列表
        LogUtil.i("商品评论列表"+" --->> object : "+parmaObject.toString());
        params.setBodyContent(parmaObject.toString());
        HttpUtils.PostRequest(params, callBack);
        
    }
    
	/**
	 * 商品评论回复列表 --->
	 * @param pageSize int 每页数量
	 * @param startPage int 第N页
	 * @param commentId int 评论id
	 * @param callBack
	 */
    public void getRepliedComment(int pageSize,int startPage,int commentId,HttpCallBack callBack){
        // Uses the no-argument getURL, which builds the same gateway address as getURL(String).
        // commentId selects whose replies are paged.
        RequestParams params=new RequestParams(getURL());
        JSONObject parmaObject =new JsonUtils()
        		.setCmdAndToken(GETREPLIEDCOMMENT_URL, null)
        		.addParams("commentId", commentId)
        		.addParams("startPage", startPage)
        		.addParams("pageSize", pageSize)
        		.build();
//        商品评论回复列表
        LogUtil.i("商品评论回复列表"+" 接口object  :  "+parmaObject.toString());
        
        params.setBodyContent(parmaObject.toString());
        HttpUtils.PostRequest(params, callBack);
    }
	
	/**
	 * 给评论点赞  --->>>
	 * @param commentId int	评论id
	 * @param callBack
	 */
	public void commentPraiseLike(int commentId,HttpBackString callBack){
		// Sends a null token and returns the raw string reply through PostRequestStr, as
		// praiseLikeHttp does.
		RequestParams params=new RequestParams(getURL(COMMENTPRAISELIKE_URL));
		JSONObject parmaObject = new JsonUtils()
				.setCmdAndToken(COMMENTPRAISELIKE_URL, null)
				.addParams("commentId", commentId)
				.build();
//		评论点赞
		LogUtil.i("评论点赞"+" --->> object : "+parmaObject.toString());
		params.setBodyContent(parmaObject.toString());
		HttpUtils.PostRequestStr(params, callBack);
	}
    
	
	/**
	 * 加入到心愿单 --->>>
	 * @param itemCode string	商品单品号
	 * @param itemType int	商品类型
	 * @param token
	 * @param response
	 */
	 public void wishListAddHttp(String itemCode,int itemType,String token,HttpCallBack response){
	        // itemCode is a string and itemType an int. Both are sent with the caller's token so
	        // the item is added to that user's wishlist.
	        RequestParams params=new RequestParams(getURL(WISHLISTADD_URL));
	        JSONObject parmaObject =new JsonUtils()
	        		.setCmdAndToken(WISHLISTADD_URL, token)
	        		.addParams("itemCode", itemCode)
	        		.addParams("itemType", itemType)
	        		.build();
//	        加入愿望清单接口
	        LogUtil.i("加入愿望清单接口"+" --->> object : "+parmaObject.toString());
	        params.setBodyContent(parmaObject.toString());
	        HttpUtils.PostRequest(params, response);
	    }
	
	// 限量商品详情请求
	 public void flashDetailHttp(String token,int id,HttpCallBack callBack) {
		 // Sends the item under the key "id" rather than topicId. Unlike most methods here, it
		 // does not log the request body.
		 RequestParams params = new RequestParams(getURL());
		 JSONObject object = new JsonUtils()
				 .setCmdAndToken(FLASH_DETAIL_URL, token)
				 .addParams("id", id)
				 .build();
		 params.setBodyContent(object.toString());
		 HttpUtils.PostRequest(params, callBack);
	
	 }

    // 获取限量购商品库存验证码
    public void getFlashVerifyCode(int topicId,String token,HttpCallBack callBack) {
    	
    	// Asks for a captcha tied to topicId, with the caller's token.
    	RequestParams params = new RequestParams(getURL());

        JSONObject object = new JsonUtils()
           .setCmdAndToken(FLASH_VERIFY_CODE, token)
           .addParams("topicId", topicId)
           .build();
    	
        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callBack);
    }
    
    //  验证限量购商品库存验证码
    public void verifyFlashCode(int topicId,int captchaId,String answer,String token,HttpCallBack callBack) {
    	
    	RequestParams params = new RequestParams(getURL());

        // Sends the typed answer with captchaId and topicId under the same token. The reply to the
        // captcha request should supply the matching captchaId.
        JSONObject object = new JsonUtils()
           .setCmdAndToken(FLASH_CODE_VALIDATE, token)
           .addParams("answer", answer)
           .addParams("captchaId", captchaId)
           .addParams("topicId", topicId)
           .build();
    	
        params.setBodyContent(object.toString());
        HttpUtils.PostRequest(params, callBack);
    }
	
	/**
	 * 获取签到信息
	 */
	public void getSignInfo(String token,HttpCallBack callBack) {
		RequestParams params = new RequestParams(getURL());
		// The body holds only the cmd and the token.
		JSONObject object = new JsonUtils()
				.setCmdAndToken(SIGN_INFO, token)
				.build();
		params.setBodyContent(object.toString());
		HttpUtils.PostRequest(params, callBack);
	}
	
	/**
	 * 用户签到
	 */
	public void signIn(int coin,String token,HttpCallBack callBack){
		RequestParams params = new RequestParams(getURL());
		// The coin argument is sent under the key coinRise.
		JSONObject object = new JsonUtils()
				.setCmdAndToken(SIGN_URL, token)
				.addParams("coinRise", coin)
				.build();
		params.setBodyContent(object.toString());
		HttpUtils.PostRequest(params, callBack);
	}
	
	//发送评论
	public void postReply(String token,int parentId,int topicId,String comment,HttpCallBack callBack){
		RequestParams params = new RequestParams(getURL());
		// parentId, topicId and the comment text are sent as given with the token. No value is
		// checked before posting.
		JSONObject object = new JsonUtils()
				.setCmdAndToken(POST_REPLY_URL, token)
				.addParams("parentId",parentId)
				.addParams("topicId",topicId)
				.addParams("comment",comment)
				.build();
		params.setBodyContent(object.toString());
		HttpUtils.PostRequest(params, callBack);
	}
	

}
