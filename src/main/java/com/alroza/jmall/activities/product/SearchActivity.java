/*
 * Shows the search entry screen: a text box, a list of earlier search terms kept in shared
 * preferences, and a list of hot keywords fetched from the server. Submitting text, or tapping a
 * history or hot chip, opens ProductSearchActivity with the term in the "content" extra. Typed
 * terms are saved to history before the search starts, and the history chips are rebuilt in
 * onResume, so a new term appears on return from the results screen. Hot keywords are loaded once
 * per creation.
 */
package com.alroza.jmall.activities.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.MyApplication;
import com.alroza.jmall.R;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.FlowLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    private Context context;

    private TextView tv_search;
    private EditText et_info;
    private TextView tv_clear_history;

    private ImageView iv_back;

    private FlowLayout flowLayout_history;
    private FlowLayout flowLayout_hot_key;

    /**
     * Preference keys for stored history lists; only the P list is written and shown here, while
     * the clear button wipes both.
     */
    private static final String SP_KEY_HISTORY_D = "sp_key_history_d";
    private static final String SP_KEY_HISTORY_P = "sp_key_history_p";

    /**
     * Sent unchanged to labelListHttp when asking for hot keywords.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_search);

        initView();
        // Hot keywords are requested only in onCreate, while history is drawn in onResume so it
        // refreshes whenever the screen comes back.
        getHotData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initHistory();
    }

    private void initView() {
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_info = (EditText) findViewById(R.id.et_search_info);
        et_info.setTypeface(MyApplication.pingfangTypeface);
        tv_clear_history = (TextView) findViewById(R.id.tv_clean);
        tv_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the stored lists and the chip container are emptied together, so the screen
                // matches the preferences without a reload.
                SharePrefUtil.clear(SearchActivity.this, SP_KEY_HISTORY_D);
                SharePrefUtil.clear(SearchActivity.this, SP_KEY_HISTORY_P);
                flowLayout_history.removeAllViews();
            }
        });

        flowLayout_history = (FlowLayout) findViewById(R.id.flow_layout_history);
        flowLayout_hot_key = (FlowLayout) findViewById(R.id.flow_layout_hot_key);

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et_info.getText().toString().trim();
                // Only non-empty trimmed input is saved and searched; otherwise the tap does
                // nothing.
                if (!DensityUtils.isEmpty(content)) {
                    // Saved before the results screen starts, so onResume on return redraws the
                    // history with the new term.
                    addHistory(SP_KEY_HISTORY_P, content);
                    startActivity(new Intent(context, ProductSearchActivity.class).putExtra("content", content));
                }
            }
        });

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getHotData() {
        // On failure nothing is drawn, so the hot keyword area stays empty on first load.
        ApiDataHomeBase.getInstance().labelListHttp(type, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {
                JSONArray arrayList = result.optJSONArray("list");
                addHotKey(arrayList);
            }

            @Override
            public void onFail(JSONObject error) {

            }
        });
    }

    private void addHotKey(JSONArray arrayList) {

        // Emptied first so a repeat call replaces the chips instead of adding to them.
        flowLayout_hot_key.removeAllViews();
        if (arrayList != null && arrayList.length() > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < arrayList.length(); i++) {
                JSONObject object = arrayList.optJSONObject(i);
                // Entries without a "name" are skipped; the name becomes both the chip text and
                // its tag, which hotKeyClickListener reads back as the search term.
                if (!object.isNull("name")) {
                    View view = inflater.inflate(R.layout.layout_item_search_history, null, false);
                    TextView textView = (TextView) view.findViewById(R.id.title);
                    textView.setTypeface(MyApplication.pingfangTypeface);
                    textView.setText(object.optString("name"));
                    view.setTag(object.optString("name"));
                    view.setOnClickListener(hotKeyClickListener);
                    flowLayout_hot_key.addView(view);
                }
            }
        }
    }

    /**
     * Appends value to the list stored under key, keeping insertion order so the oldest term is
     * shown first. A term already present is not added again and the stored list is left as it
     * was; e.g. history ["a","b"] plus "a" stays ["a","b"], plus "c" becomes ["a","b","c"].
     */
    private void addHistory(String key, String value) {
        Object object = SharePrefUtil.getObj(this, key);
        ArrayList<String> list;

        if (object != null) {
            // The stored object is cast to the ArrayList<String> type that saveObj below writes.
            list = (ArrayList<String>) object;
            if (list.contains(value)) {
                return;
            }
        } else {
            list = new ArrayList<>();
        }

        list.add(value);
        SharePrefUtil.saveObj(this, key, list);
    }

    private void setHistory(String key) {
        // Cleared first because this runs on every onResume; without it the chips would repeat
        // each time.
        flowLayout_history.removeAllViews();

        Object object = SharePrefUtil.getObj(this, key);
        if (object != null) {
            ArrayList<String> list = (ArrayList<String>) object;
            if (list.size() > 0) {
                LayoutInflater inflater = LayoutInflater.from(this);
                for (int i = 0; i < list.size(); i++) {
                    View view = inflater.inflate(R.layout.layout_item_search_history, null, false);
                    TextView textView = (TextView) view.findViewById(R.id.title);
                    textView.setTypeface(MyApplication.pingfangTypeface);
                    textView.setText(list.get(i));
                    // The tag carries the term so historyClickListener can search it without
                    // reading the text view.
                    view.setTag(list.get(i));
                    view.setOnClickListener(historyClickListener);
                    flowLayout_history.addView(view);
                }
            }
        }
    }

    private View.OnClickListener hotKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = (String) v.getTag();
            startResultActivity(content);
        }
    };

    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = (String) v.getTag();
            startResultActivity(content);
        }
    };

    /**
     * Shared by both chip listeners; unlike the search button it does not add the term to history.
     */
    private void startResultActivity(String content) {
        startActivity(new Intent(context, ProductSearchActivity.class).putExtra("content", content));
    }

    private void initHistory() {
        setHistory(SP_KEY_HISTORY_P);
    }
}
