/*
 * Lets the user pick an area in two levels from a server list. The first fetch uses area code 0, a
 * tap on a first-level row stores it and fetches that row's children by its code, and a tap on a
 * second-level row completes the pick. The chosen rows collect in selectList, which is posted as a
 * CityEvent on EventBus just before the activity finishes. retFlag records that the second level
 * is showing, and the back key uses it to return to the first level instead of leaving.
 */
package com.alroza.jmall.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.entities.event.CityEvent;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class CitySelectActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AreaAdapter adapter;
    /**
     * Code of the parent area whose children are listed. 0 requests the top level.
     */
    private int areaCode = 0;
    private int clickIndex = 0;
    private int areaId;
    /**
     * The rows currently shown. getAreaData replaces this array and the adapter reads it directly.
     */
    private JSONArray array = new JSONArray();
    /**
     * Holds the first-level pick, then the second-level pick, in that order.
     */
    private ArrayList<JSONObject> selectList = new ArrayList<>();
    private LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * True while the second-level list is showing.
     */
    private boolean retFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_city_select);
        setTitle("选择城市");
        initView();
        getAreaData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AreaAdapter(this);
        //设置Adapter
        recyclerView.setAdapter(adapter);
    }

    private void getAreaData() {
        loadingDialog.show(getSupportFragmentManager(), "areaList");
        ApiDataHomeBase.getInstance().areaListHttp(areaCode, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.isNull("error")) {
                        // An empty list means the tapped area has no second level, so the
                        // selection made so far is returned at once.
                        if (object.optJSONArray("response").length() > 0) {
                            array = object.optJSONArray("response");
                            adapter.notifyDataSetChanged();
                        } else {
                            CityEvent cityEvent = new CityEvent();
                            cityEvent.setList(selectList);
                            EventBus.getDefault().post(cityEvent);
                            finish();
                        }
                    } else {
                        // On a server error, the list stays as it was.
                        LogUtil.i("城市  errorInfo : " + object.optJSONObject("error").optString("errorInfo"));
                        // A first-level pick whose children did not load is dropped again.
                        if (retFlag) {
                            retFlag = false;
                            selectList.remove(selectList.size() - 1);
                            areaCode = 0;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Closes the loading dialog that getAreaData opened.
                loadingDialog.dismiss();
            }
        });
    }


    private class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaHolder> {

        private Context context;

        public AreaAdapter(Context context) {
            this.context = context;
        }

        @Override
        public AreaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_city_select, parent, false);
            return new AreaHolder(view);
        }

        @Override
        public void onBindViewHolder(final AreaHolder holder, int position) {
            // Each row shows the name field of the matching object in array.
            final JSONObject item = array.optJSONObject(position);
            holder.tv_name.setText(item.optString("name"));
        }

        @Override
        public int getItemCount() {
            return array.length();
        }

        class AreaHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            ImageView iv_right;

            public AreaHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.name);
                iv_right = (ImageView) itemView.findViewById(R.id.iv_right);
                // The arrow icon is hidden on every row.
                iv_right.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's current index in array.
                        onItemClick(getAdapterPosition());
                    }
                });
            }
        }
    }

    private void onItemClick(int position) {
        JSONObject object = array.optJSONObject(position);
        // At the second level, the tapped row completes the pick.
        if (retFlag) {
            selectList.add(object);
            CityEvent event = new CityEvent();
            event.setList(selectList);
            EventBus.getDefault().post(event);
            finish();
        } else {
            // At the first level, the row is stored, areaCode switches to its code, and the list
            // reloads with that area's children.
            retFlag = true;
            areaId = object.optInt("id");
            // The code string must be numeric, or Integer.valueOf throws. For example, "42"
            // becomes 42.
            areaCode = Integer.valueOf(object.optString("code"));
            selectList.add(object);
            getAreaData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Repeat events from a held key skip this block and go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (retFlag) {
                retFlag = false;
                // Index 0 is the first-level row, the only entry while the second level is listed.
                selectList.remove(0);
                areaCode = 0;
                getAreaData();
                // Returns false here without passing the key on, so the activity stays open and
                // shows the top level again.
                return handled;
            } else {
                finish();
            }

        }
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }
}
