/*
 * Lists followed finding topics from an ArrayList of JSON objects, each with a title, a cover that
 * opens FindingDetailActivity for logged-in users, and a follow checkbox. Unchecking a box adds
 * that row's object to cancelList and re-checking removes it. onBindViewHolder reads the same list
 * to restore each box, and getCancelList hands the live list to the caller, which can act on the
 * pending unfollows.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.product.FindingDetailActivity;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class FocusFindingAdapter extends RecyclerView.Adapter<FocusFindingAdapter.MyViewHolder> {

	private Context mContext;
	private ArrayList<JSONObject> array;
	/**
	 * Holds the very objects from array that the user has unchecked; contains and remove match
	 * them by identity, since JSONObject does not override equals.
	 */
	private ArrayList<JSONObject> cancelList = new ArrayList<>();

	public FocusFindingAdapter(Context mContext, ArrayList<JSONObject> array) {
		this.mContext = mContext;
		this.array = array;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.activity_main_finding_item, parent, false);
		MyViewHolder myViewHolder = new MyViewHolder(view);
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		final JSONObject object = array.get(position);
		// topicId is captured at bind time so the click handler opens the topic this holder
		// currently shows; a missing id becomes 0.
		final int topicId = object.optInt("topicId");
		if (!object.isNull("itemName")) {
			holder.mTextView.setText(object.optString("itemName"));
		}
		// The click handler is only installed when a cover exists; otherwise image and handler
		// are cleared so a recycled holder keeps nothing from an older item.
		if (!object.isNull("coverImage")) {
			x.image().bind(holder.mImageView, object.optString("coverImage"), OptionUtils.getCommonOption());
			holder.mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The token is read on each tap, so a login made after binding is honoured; an
					// empty token shows the login prompt instead.
					String token = SharePrefUtil.getString(mContext, "token", "");
					if (TextUtils.isEmpty(token)) {
						Toast.makeText(mContext, "亲，请先登录", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(mContext, FindingDetailActivity.class);
						intent.putExtra("topicId", topicId);
						mContext.startActivity(intent);
					}
				}
			});
		} else {
			holder.mImageView.setImageDrawable(null);
			holder.mImageView.setOnClickListener(null);
		}

		// Every bind restores the box from cancelList, so an unchecked state survives when the row
		// scrolls off and is rebound.
		boolean followed = !cancelList.contains(object);
		holder.cb_focus.setChecked(followed);
		holder.cb_focus.setText(followed ? "已关注" : "+关注");

	}

	@Override
	public int getItemCount() {
		return array.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView mImageView;
		TextView mTextView;
		CheckBox cb_focus;

		public MyViewHolder(View view) {
			super(view);
			mImageView = (ImageView) view.findViewById(R.id.id_img);
			// The image is sized once per holder, with 10 and 9 passed to ScreenUtils.
			ScreenUtils.setWidthHeight(mContext, 10, 9, mImageView);
			mTextView = (TextView) view.findViewById(R.id.id_title);
			cb_focus= (CheckBox) view.findViewById(R.id.cb_focus);
			cb_focus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A CheckBox has already toggled itself when onClick runs, so isChecked
					// reports the new state the user just chose.
					if (cb_focus.isChecked()){
						cb_focus.setText("已关注");
						// Removing an object not in the list does nothing, and unchecks alternate
						// with checks, so each object appears at most once.
						cancelList.remove(array.get(getAdapterPosition()));
					}else {
						cb_focus.setText("+关注");
						cancelList.add(array.get(getAdapterPosition()));
					}
				}
			});
		}
	}


	/**
	 * Returns the adapter's own list rather than a copy, so later taps keep changing what the
	 * caller holds.
	 */
	public ArrayList<JSONObject> getCancelList() {
		return cancelList;
	}

	/**
	 * 取消关注心愿单
	 */
	private void cancelWish(String itemCode) {
		String token = SharePrefUtil.getString(mContext, "token", "");
		try {
			JSONArray array = new JSONArray();
			JSONObject cancelObj = new JSONObject().put("itemCode", itemCode);
			array.put(cancelObj);
			ApiDataMemberAndItem.getInstance().attentionCancelItemHttp(2, array, token, new HttpCallBack() {
				@Override
				public void onOk(JSONObject result) throws JSONException {
					ToastUtils.showToast(mContext, "取消关注成功！");
				}

				@Override
				public void onFail(JSONObject error) {

				}

				@Override
				public void onFinished() {
					super.onFinished();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
