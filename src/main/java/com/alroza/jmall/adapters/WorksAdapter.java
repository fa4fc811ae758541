/*
 * Shows designer work images from a JSONArray, one activity_designer_works_item row per element.
 * Each bind loads only that element's image URL into the row's ImageView through the xUtils image
 * loader.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alroza.jmall.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class WorksAdapter extends RecyclerView.Adapter<WorksAdapter.WorksViewHolder> {

    private static final String TAG = "WorksAdapter";

    private Context mContext;

    /**
     * Held by reference, so getItemCount reads the array's current length each time it is asked.
     */
    private JSONArray mJsonArray;

    public WorksAdapter(Context context, JSONArray jsonArray) {
        this.mContext = context;
        this.mJsonArray = jsonArray;
    }

    @Override
    public WorksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WorksViewHolder worksViewHolder = new WorksViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_designer_works_item, parent, false));
        return worksViewHolder;
    }

    @Override
    public void onBindViewHolder(WorksViewHolder holder, int position) {
        JSONObject object = mJsonArray.optJSONObject(position);
        // Uses the image loader's default options, so there is no placeholder or circular crop as
        // in the other adapters. A missing "image" key becomes an empty string through optString.
        x.image().bind(holder.imageView, object.optString("image"));
    }

    @Override
    public int getItemCount() {
        return mJsonArray.length();
    }

    /**
     * Holds only the one ImageView, which is found once when the row is created.
     */
    class WorksViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public WorksViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.id_item);
        }
    }
}
