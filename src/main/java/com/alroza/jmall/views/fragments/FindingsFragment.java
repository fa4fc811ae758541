/*
 * Builds the tabbed findings screen. It requests the category list, then creates one
 * FindingsTabFragment per category and connects them to a ViewPager and a PageIndicator.
 * onCreateView inflates the layout once and keeps it in view, and initView looks up the indicator
 * and pager. onActivityCreated then starts the request while a LoadingDialog is shown, and
 * onFinished dismisses the dialog.
 */
package com.alroza.jmall.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alroza.jmall.R;
import com.alroza.jmall.adapters.ViewPagerAdapter;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.views.custom.PageIndicator;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现列表页
 */

public class FindingsFragment extends Fragment {
    private View view;
    private LoadingDialog loadingDialog = new LoadingDialog();
    private PageIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * Parallel lists: the page at index i of mFragmentList has the title at index i of mTitleList,
     * and both are filled from the same category entry.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();
    private JSONArray mTitleArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view; detaching it from its previous parent lets it be attached to the
        // new container.
        if (view != null) {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_findings, container, false);
            initView();
        }

        return view;
    }

    private void initView() {
        mIndicator = (PageIndicator) view.findViewById(R.id.indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Runs after onCreateView, so mIndicator and mViewPager are already found when the
        // response arrives.
        getCategoryList();
    }

    private void getCategoryList() {
        loadingDialog.show(getFragmentManager(), "actionCategory");
        ApiDataMemberAndItem.getInstance().acutionCategoryHttp(new HttpCallBack() {
            @Override
            public void onOk(JSONObject obj) {
                mTitleArray = obj.optJSONArray("list");
                // With an empty list nothing is set on the pager or the indicator.
                if (mTitleArray.length() > 0) {
                    for (int i=0; i<mTitleArray.length(); i++){
                        JSONObject tempObj = mTitleArray.optJSONObject(i);
                        mTitleList.add(tempObj.optString("categoryName"));
                        // Each tab receives only its categoryCode and loads its own items.
                        Fragment fragment = FindingsTabFragment.newInstance(tempObj.optString("categoryCode"));
                        mFragmentList.add(fragment);
                    }

                    mIndicator.setTabItemTitles(mTitleList);
                    // Nested pages use the child fragment manager. The indicator gets the pager
                    // only after the adapter is set, starting at position 0.
                    mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mFragmentList, mTitleList));
                    mIndicator.setViewPager(mViewPager, 0);
                }
            }

            // Failures do nothing here; onFinished still dismisses the dialog.
            @Override
            public void onFail(JSONObject obj) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.dismiss();
            }
        });
    }
}
