/*
 * Shows one crowdfunding item: its image, name, figures, status badge, a countdown to its next
 * status, and animated progress ring and bars. The FundingEntity from the arguments supplies the
 * image URL, topic id and a first percentage. onActivityCreated binds the image, wires the support
 * button to CrowdDetailActivity, and calls getFundInfo. getFundInfo fetches the detail JSON into
 * obj, and initData fills the views, starts the countdown and runs startAnimate. The handler ticks
 * once a second, lowering leftTime and rewriting the countdown. When the time is used up it
 * fetches again, so the screen moves on to the next status. onDestroyView drops pending ticks.
 */
package com.alroza.jmall.views.fragments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.product.CrowdDetailActivity;
import com.alroza.jmall.entities.FundingEntity;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.CircularRingPercentageView;
import com.alroza.jmall.views.custom.LineView;
import com.alroza.jmall.views.custom.PingFangTextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class CrowdFundingFragment extends Fragment {
    private ImageView imageView;
    private CircularRingPercentageView circleView;
    private TextView percentView;
    private TextView dateTV;
    private LineView goalLine, moneyLine, peopleLine;
    private TextView numGoal, numMoney, numPeople;
    private TextView statusTV, nameTV, descTV, supportTV;
    /**
     * Holds the percentage text from the entity first, then the server's value with "%" stripped.
     */
    private String percent;
    private Context mContext;
    private FundingEntity fundingEntity;
    private ValueAnimator animator;
    private int salesCount;
    private String status;
    /**
     * The latest crowdfundingInfo object, replaced on every fetch.
     */
    private JSONObject obj;
    /**
     * Milliseconds until the next status change, taken from nextStatusMil and lowered by 1000 on
     * each tick.
     */
    private long leftTime;

    /**
     * A Handler built with no Looper argument is bound to the Looper of the thread that constructs
     * the fragment. Every message it uses has what = 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The text shows leftTime minus one second before leftTime itself is lowered. Starting
            // at 3000: the ticks show "2秒", "1秒", "0秒", leaving 2000, 1000 and 0. The next tick
            // finds 0 and fetches again.
            if (leftTime > 0) {
                if (status.equals(STATUS1)) {
                    String time = getTime(leftTime - 1000);
                    dateTV.setText("距离开始:" + time);
                } else if (status.equals(STATUS2)) {
                    String time = getTime(leftTime - 1000);
                    dateTV.setText("距离结束:" + time);
                }
                leftTime = leftTime - 1000;
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // Drops any queued tick before fetching again; initData also clears ticks before
                // starting a new chain.
                handler.removeMessages(0);
                getFundInfo();
            }
        }
    };
    /**
     * Compared with equals against the server's status field, so the text must match exactly.
     */
    public static final String STATUS1 = "预热中";
    public static final String STATUS2 = "众筹中";
    public static final String STATUS3 = "已结束";

    public static CrowdFundingFragment newInstance(FundingEntity fundingEntity) {
        CrowdFundingFragment fragment = new CrowdFundingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fund", fundingEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("fund")) {
            fundingEntity = (FundingEntity) getArguments().getSerializable("fund");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crowdfunding, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pending ticks are removed so that none update dateTV after the view is gone.
        handler.removeMessages(0);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = (ImageView) view.findViewById(R.id.iv_funding);
        ScreenUtils.setWidthHeight(mContext, 16, 10, imageView);
        statusTV = (TextView) view.findViewById(R.id.tv_funding_status);
        nameTV = (TextView) view.findViewById(R.id.tv_title_funding);
        descTV = (TextView) view.findViewById(R.id.tv_desc_funding);
        dateTV = (PingFangTextView) view.findViewById(R.id.tv_date);
        goalLine = (LineView) view.findViewById(R.id.line_goal);
        moneyLine = (LineView) view.findViewById(R.id.line_money);
        peopleLine = (LineView) view.findViewById(R.id.line_people);
        circleView = (CircularRingPercentageView) view.findViewById(R.id.circle_funding);
        percentView = (TextView) view.findViewById(R.id.tv_percent);
        dateTV = (TextView) view.findViewById(R.id.tv_date);
        numGoal = (TextView) view.findViewById(R.id.tv_num_goal);
        numMoney = (TextView) view.findViewById(R.id.tv_num_money);
        numPeople = (TextView) view.findViewById(R.id.tv_num_people);
        supportTV = (TextView) view.findViewById(R.id.tv_support_funding);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This entity value is replaced in initData before startAnimate runs from there.
        percent = fundingEntity.getPercentage();
        // 240 is the full scale that startAnimate caps the other bars at, so the goal bar is
        // always shown full.
        goalLine.setProgress(240);
        x.image().bind(imageView, fundingEntity.getImgUrl(), OptionUtils.getCommonOption());
        supportTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CrowdDetailActivity.class);
                intent.putExtra("fundingId", fundingEntity.getTopicId());
                startActivity(intent);
            }
        });
        getFundInfo();

    }

    private void getFundInfo() {
        String userToken = SharePrefUtil.getString(mContext, "token", "");
        // The topic id is sent as a string built by concatenation.
        ApiDataTopic.getInstance().getDetailInfo("" + fundingEntity.getTopicId(), userToken, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                obj = result.optJSONObject("crowdfundingInfo");
                initData();
            }

            @Override
            public void onFail(JSONObject error) {
                // On failure the server's errorInfo text is shown and the host activity is closed.
                Toast.makeText(mContext, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
    }

    public void startAnimate() {
        // Maps a 0–100 percentage onto a 0–240 scale. "37.5%" gives 37.5 × 2.4 = 90. "120%" gives
        // 288, which is capped to 240.
        double dProgress = Double.parseDouble(percent.replace("%", ""));
        int progress = (int) (dProgress * 2.4);
        progress = (progress >= 240) ? 240 : progress;
        // The animator is made only once and reused; its end value is reset on every call.
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, progress);
        }
        // A running animation is ended before the new range is set, so the next run starts from 0.
        if (animator.isRunning()) {
            animator.end();
        }
        animator.setIntValues(0, progress);
        // Each call adds another listener to the reused animator. Every listener writes the same
        // animated value to the same views.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                // The ring moves only on values divisible by 5, while the bars follow every frame.
                // A target of 92 leaves the ring at the last multiple of 5 a frame produced.
                if (progress % 5 == 0) {
                    circleView.setProgress(progress);
                }
                moneyLine.setProgress(progress);
                peopleLine.setProgress(progress);
            }
        });
        animator.setDuration(1800);
        animator.start();
    }

    /**
     * Returns only the largest whole unit, truncated. 90,061,000 ms is 25 hours and gives "1天".
     * 3,599,000 ms gives "59分钟". 0 gives "0秒".
     */
    private String getTime(long hms) {
        if (hms / 1000 / 60 / 60 / 24 > 0) {
            return (hms / 1000 / 60 / 60 / 24) + "天";
        } else if (hms / 1000 / 60 / 60 > 0) {
            return (hms / 1000 / 60 / 60) + "小时";
        } else if (hms / 1000 / 60 > 0) {
            return (hms / 1000 / 60) + "分钟";
        }
        return (hms / 1000) + "秒";
    }

    private void initData() {
        nameTV.setText(obj.optString("itemName"));
        descTV.setText(obj.optString("subtitle"));
        status = obj.optString("status");
        salesCount = obj.optInt("salesCount");
        numPeople.setText(String.valueOf(salesCount));
        numMoney.setText(FormatMoneyUtils.getDecimalFormat(obj.optDouble("totalPrice")));
        numGoal.setText(obj.optString("goal"));
        // Stored without "%" so it can be parsed as a number below. The replace in startAnimate
        // then finds nothing to strip.
        percent = obj.optString("percent").replace("%", "");
        percentView.setText(percent + "%");
        // optLong gives 0 when the key is absent.
        leftTime = obj.optLong("nextStatusMil");
        // Clears the previous countdown chain so that repeated fetches do not stack several
        // once-a-second tick loops.
        handler.removeMessages(0);
        if (status.equals(STATUS1)) {
            dateTV.setText("距离开始:" + getTime(leftTime));
            statusTV.setText("预热中");
            statusTV.setBackgroundResource(R.mipmap.fund_ready);
            // The first tick runs at once and then re-posts itself every 1000 ms.
            handler.sendEmptyMessage(0);
        } else if (status.equals(STATUS2)) {
            dateTV.setText("距离结束:" + getTime(leftTime));
            statusTV.setText("众筹中");
            statusTV.setBackgroundResource(R.mipmap.fund_now);
            handler.sendEmptyMessage(0);
        } else if (status.equals(STATUS3)) {
            statusTV.setText("已结束");
            statusTV.setBackgroundResource(R.mipmap.fund_end);
            // An ended item picks its label by whether the percentage reached 100; "100" takes the
            // first branch. No countdown is started for this status.
            if (Double.parseDouble(percent) >= 100) {
                dateTV.setText("爆表啦");
            } else {
                dateTV.setText("未达成");
            }
        }
        // Runs after every fetch, including the one made when a countdown reaches zero.
        startAnimate();
    }

}
