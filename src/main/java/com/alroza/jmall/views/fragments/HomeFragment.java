/*
 * Home screen fragment: a vertical list whose first row is a header holding an auto-advancing
 * image banner and two shortcut tiles, followed by activity images loaded from the server page by
 * page. initView builds the list and requests the first page. Building the header holder assigns
 * viewPager and group, then calls initBanner. The banner callback fills the shared imageViews
 * list, adds one indicator button per image and starts the handler that moves the pager every 3000
 * ms. Banner images and list rows both route taps through clickImageHandler. The message and
 * sign-in icons send users without a stored token to the login screen.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.MainActivity;
import com.alroza.jmall.activities.WebViewActivity;
import com.alroza.jmall.activities.product.MessageUnEmActivity;
import com.alroza.jmall.activities.product.SearchActivity;
import com.alroza.jmall.activities.product.ShoppingCartActivity;
import com.alroza.jmall.fred.ui.index.MallActivity;
import com.alroza.jmall.fred.ui.login.LoginActivity;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.SignInDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private View view;
    private Context context;

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private CustomAdapter adapter;
    private ViewPager viewPager;
    private RadioGroup group;
    private RelativeLayout rl_search;
    private ImageView iv_shopping_cart;
    private ImageView iv_msg;
    private ImageView iv_sign;

    /**
     * Every loaded activity item from all pages, in load order; adapter row i+1 shows element i
     * because row 0 is the header.
     */
    private JSONArray array = new JSONArray();
    /**
     * Banner pages: filled by initBanner, read by position in the pager adapter, and emptied in
     * onDestroyView.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    /**
     * Page number for the next list request, replaced by the server's "nextPage" after each
     * successful response.
     */
    private int startPage = 1;
    private int pageSize = 10;
    /**
     * Starts false, so the scroll listener requests nothing until the first response sets it from
     * "hasNextPage".
     */
    private boolean hasNextPage = false;
    /**
     * True from the moment a page request is sent until its onFinished, so repeated scrolls at the
     * bottom do not start overlapping requests.
     */
    private boolean isLoading = false;

    /**
     * Filled from the banner response's "cartNum" and "pushNum" keys.
     */
    private int cartCnt ;
    private int msgCnt ;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot  =  inflater.inflate(R.layout.fragment_home, container, false);
        initView(viewRoot);
        return viewRoot;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The message icon shows the active drawable while the host MainActivity reports unread
        // messages and the plain one otherwise; under any other host it keeps the layout's
        // drawable.
        if(getActivity() instanceof MainActivity){
            if(((MainActivity)getActivity()).hasUnReadMsg()){
                iv_msg.setImageResource(R.drawable.icon_homepage_comment_active);
            }else{
                iv_msg.setImageResource(R.drawable.icon_homepage_comment);
            }
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the banner loop, which reposts itself every 3000 ms and would otherwise keep
        // driving the pager after its views are gone.
        handler.removeCallbacksAndMessages(null);
        // initBanner only appends, so clearing here lets a recreated view start from an empty
        // banner list.
        imageViews.clear();
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CustomAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page only when no request is running, the server reported more
                // pages, and the list cannot scroll further down.
                if (!isLoading && hasNextPage) {
                    if (!recyclerView.canScrollVertically(1)) {
                        getListData();
                    }
                }
            }
        });

        iv_shopping_cart = (ImageView) view.findViewById(R.id.shopping_cart);
        iv_shopping_cart.setOnClickListener(this);

        iv_msg = (ImageView) view.findViewById(R.id.msg);
        iv_msg.setOnClickListener(this);

        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);

        iv_sign = (ImageView) view.findViewById(R.id.iv_sign) ;
        iv_sign.setOnClickListener(this);


        // The banner is requested by the header holder once it has assigned viewPager and group,
        // which the banner callback uses.
        getListData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.rl_search:
                startActivity(new Intent(getActivity() , SearchActivity.class)) ;
                break ;
            case R.id.shopping_cart:
                startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                break;
            case R.id.msg:
                // The default "" is treated like a missing token and leads to the login screen.
                String token = SharePrefUtil.getString(context , "token", "" ) ;
                if(TextUtils.isEmpty(token) ){
                    startActivity(new Intent(context, LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), MessageUnEmActivity.class));
                }
                break;
            case R.id.iv_sign:
                getSignInfo();
                break;
        }
    }

    /**
     *
     * @param object  跳转对应的专题
     */
    private void clickImageHandler(JSONObject object){
        // actionType "1" with goalType "1" opens product details for "topicId"; other goalTypes do
        // nothing. actionType "2" opens WebViewActivity with "pageLink" as the "page" extra; any
        // other actionType does nothing.
        Intent intent = new Intent() ;
        if("1".equals(object.optString("actionType"))){
            switch (object.optString("goalType")){
                case  "1" :
                    ProductDetailActivity.start(getContext(), object.optString("topicId")) ;
                    break ;

                default:break ;
            }

        }else if("2".equals(object.optString("actionType"))){
            intent.setClass(getActivity() , WebViewActivity.class) ;
            intent.putExtra("page" ,object.optString("pageLink") );
            startActivity(intent);
        }
    }

    /**
     * Requests page startPage of size pageSize with type "2" and appends the results, so earlier
     * pages stay in the list.
     */
    private void getListData() {
        isLoading = true;
        ApiDataHomeBase.getInstance().activityListHttp(startPage, pageSize, "2", new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {
                // isNull is true for both a missing key and a JSON null; only then are items
                // appended and the adapter refreshed.
                if (!result.isNull("list")) {
                    JSONArray jsonArray = result.optJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        array.put(jsonArray.optJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                }

                // Read even when "list" is absent. optBoolean defaults to false, so a response
                // without the flag stops further paging; optInt gives 0 for a missing "nextPage".
                hasNextPage = result.optBoolean("hasNextPage");
                startPage = result.optInt("nextPage");
            }

            @Override
            public void onFail(JSONObject error) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Clearing the flag here lets the next scroll to the bottom start another request.
                isLoading = false;
            }
        });
    }

    /**
     * 请求banner
     */
    private void initBanner() {
        // A missing token is passed on as null rather than stopping the request.
        String token = SharePrefUtil.getString(getContext(), "token", null);

        ApiDataHomeBase.getInstance().homePageBannerHttp(token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {

                if (!result.isNull("adList")) {
                    LogUtil.i("Banner context ----->>  " + result.toString());
                    // This local array shadows the list's field, so banner entries never enter the
                    // list data.
                    JSONArray array = result.optJSONArray("adList");
                    int i;
                    for (i = 0; i < array.length(); i++) {
                        // Final so each click listener keeps its own entry.
                        final JSONObject item = array.optJSONObject(i) ;
                        // Entries without "picture" are skipped, so pager position n maps to the
                        // nth entry that has a picture, not the nth entry of adList.
                        if (!item.isNull("picture")) {
                            ImageView imageView = new ImageView(getActivity());
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageView.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    clickImageHandler(item) ;
                                }
                            });

                            imageViews.add(imageView);
                            x.image().bind(imageView, item.optString("picture"), OptionUtils.getCommonOption());

                        }
                    }

                    // The pager's getCount reads imageViews.size(), so it must be told that images
                    // were added.
                    viewPager.getAdapter().notifyDataSetChanged();

                    if (imageViews.size() > 0) {

                        // One indicator per image keeps button index equal to pager position,
                        // which onPageSelected and the handler rely on; e.g. three images give
                        // buttons 0, 1 and 2.
                        for (i = 0; i < imageViews.size(); i++) {
                            RadioButton radioButton = new RadioButton(getActivity());
                            radioButton.setButtonDrawable(R.drawable.selector_point_banner);
                            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Margin values are raw pixels, not dp.
                            lp.setMargins(8, 0, 8, 0);
                            radioButton.setLayoutParams(lp);
                            group.addView(radioButton);

                        }

                        ((RadioButton) group.getChildAt(0)).setChecked(true);
                        // The first automatic advance is scheduled only when at least one image
                        // exists; after that the handler schedules itself.
                        handler.sendEmptyMessageDelayed(0, 3000);
                    }

                    // Keeps the indicator in step with manual swipes as well as automatic ones.
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            ((RadioButton) group.getChildAt(position)).setChecked(true);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }

                    //购物车数量
                if(!result.isNull("cartNum")){
                   // The count is stored only; the cart icon is not changed here.
                   cartCnt = result.optInt("cartNum") ;

                }
                //消息数量
                if(!result.isNull("pushNum")){
                    msgCnt = result.optInt("pushNum") ;
                }

            }

            @Override
            public void onFail(JSONObject error) {

            }

            @Override
            public void onFinished() {
                super.onFinished();

            }
        });
    }


    /**
     * Reuses the banner request only to read "cartNum": a count above zero shows the red cart icon
     * and zero shows the plain one; a response without the key leaves the icon as it was.
     */
    private void getCartNum(){
        String token = SharePrefUtil.getString(getContext(), "token", null);
        ApiDataHomeBase.getInstance().homePageBannerHttp(token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {
                if(!result.isNull("cartNum")){
                    cartCnt = result.optInt("cartNum") ;
                    if(cartCnt > 0){
                        iv_shopping_cart.setImageResource(R.mipmap.icon_shopping_cart_red);
                    }else{
                        iv_shopping_cart.setImageResource(R.mipmap.icon_shopping_cart);
                    }
                }
            }

            @Override
            public void onFail(JSONObject error) {
            }
        });

    }


    /**
     * Row 0 is always the header and rows 1..n show array elements 0..n-1, so getItemCount is
     * array.length() + 1 and the header appears even with no items.
     */
    class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int TYPE_HEADER = -1;
        public static final int TYPE_ITEM = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null only for a view type that getItemViewType never produces.
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_HEADER) {
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recycler_header, parent, false);
                holder = new HeaderViewHolder(header);
            } else if (viewType == TYPE_ITEM) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recycler_item, parent, false);
                holder = new ItemViewHolder(item);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header binds nothing; its content is set up once in its constructor.
            if (holder instanceof HeaderViewHolder) {

            } else if (holder instanceof ItemViewHolder) {
                // Subtracting one skips the header row; e.g. position 3 shows array element 2.
                final JSONObject object = array.optJSONObject(position - 1);

                String imgUrl = object.optString("picture");
                x.image().bind(((ItemViewHolder) holder).img, imgUrl, OptionUtils.getCommonOption());
                ((ItemViewHolder) holder).img.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        clickImageHandler(object) ;
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return array.length() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }

        /**
         * Its constructor assigns the fragment's group and viewPager fields and then requests the
         * banner, so each new header holder sends a banner request.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private RelativeLayout ll_limit;
            private RelativeLayout ll_no_custom;


            public HeaderViewHolder(View itemView) {
                super(itemView);
                ll_limit = (RelativeLayout) itemView.findViewById(R.id.ll_limit);
                ll_limit.setOnClickListener(this);

                ll_no_custom = (RelativeLayout) itemView.findViewById(R.id.ll_no_custom);
                ll_no_custom.setOnClickListener(this);

                group = (RadioGroup) itemView.findViewById(R.id.radio_group);
                viewPager = (ViewPager) itemView.findViewById(R.id.viewpager);
                // The pager is sized to a 16:7 shape.
                ScreenUtils.setWidthHeight(context, 16, 7, viewPager);
                // The pager's pages are the ImageView objects in imageViews themselves; each view
                // is also its own key object, which is why isViewFromObject compares view and
                // object directly.
                viewPager.setAdapter(new PagerAdapter() {
                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        container.addView(imageViews.get(position));
                        return imageViews.get(position);
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView(imageViews.get(position));
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }

                    @Override
                    public int getCount() {
                        return imageViews.size();
                    }
                });
                initBanner();
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_limit:
                        // The limit tile opens MallActivity with 1 and the other tile opens it
                        // with 2.
                        MallActivity.start(getActivity(), 1);
                        break;

                    case R.id.ll_no_custom:
                        MallActivity.start(getActivity(), 2);
                        break;

                }
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;

            public ItemViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
                // List images are sized to a 16:9 shape.
                ScreenUtils.setWidthHeight(context, 16, 9, img);

            }
        }
    }

    /**
     * Each message moves the banner one page forward and checks the matching indicator, then
     * schedules the next message in 3000 ms; the loop runs until onDestroyView removes pending
     * messages. With three images, current 2 gives 2 + 1 == 3, so the pager wraps to page 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int current = viewPager.getCurrentItem();
            if (current + 1 == viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(0);
                ((RadioButton) group.getChildAt(0)).setChecked(true);
            } else {
                viewPager.setCurrentItem(current + 1);
                ((RadioButton) group.getChildAt(current + 1)).setChecked(true);
            }

            sendEmptyMessageDelayed(0, 3000);
        }
    };


    //获取签到信息
    private void getSignInfo(){
        // Without a stored token no request is sent and the login screen opens.
        String token = SharePrefUtil.getString(context, "token", "");
        if (TextUtils.isEmpty(token)) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }


        ApiDataTopic.getInstance().getSignInfo(token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {

                LogUtil.i("sign info success >>> " + result.toString());

                // optInt gives 0 for missing fields, so a response without "status" is shown as
                // not yet signed in.
                int status = result.optInt("status");
                int signedDays = result.optInt("days");
                int signCoins = result.optInt("nowDayCoin");
                int tomorrowSignCoins = result.optInt("tomorrowCoin");
                int coinCount = result.optInt("unicornCoinQty");

                boolean sign = false;
                // Status 1 means already signed in today; status 0 (not yet) leaves the flag false.
                if (status == 0) {
                    sign = false;
                } else if (status == 1) {
                    sign = true;
                }
                SignInDialog signInDialog = SignInDialog.newInstance(signedDays,
                        signCoins, tomorrowSignCoins, coinCount, sign);
                // Shown through the child fragment manager under the tag "sign".
                signInDialog.show(getChildFragmentManager(), "sign");

            }

            @Override
            public void onFail(JSONObject error) {

                // A failure is only logged; no dialog is shown.
                LogUtil.i("sign info fail >>> " + error.toString());

            }
        });

    }




}
