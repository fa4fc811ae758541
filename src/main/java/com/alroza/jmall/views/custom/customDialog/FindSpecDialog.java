/*
 * Shows a bottom-anchored purchase sheet for one item, built from a JSON string that is parsed
 * once in the constructor. show() builds the window and then fills the views from the parsed
 * object: image, name, starting price and a spec list whose adapter updates the price when a spec
 * is picked. A plus/minus pair edits a quantity held only as the text of tv_count. After show(),
 * callers read the chosen sku, price, spec value and count through the getters, and react to the
 * buy button through BtnClickListener.
 */
package com.alroza.jmall.views.custom.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.adapters.FindSpecAdapter;
import com.alroza.jmall.decoration.CommonDecoration;
import com.alroza.jmall.utils.OptionUtils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class FindSpecDialog {

    private Context context;
    private JSONArray specArray;
    private JSONObject object;
    private Dialog dialog;
    private ImageView iv_close;
    private ImageView iv_ware;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_count;
    private ImageView iv_minus;
    private ImageView iv_add;
    private TextView tv_buy;
    private RecyclerView recyclerView;
    private FindSpecAdapter specAdapter;
    private BtnClickListener clickListener;

    /**
     * A parse failure is only printed, leaving object null.
     */
    public FindSpecDialog(Context context, String result) {
        this.context = context;
        try {
            this.object = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void show() {
        dialog = new Dialog(context, R.style.share_dialog);
        dialog.setContentView(R.layout.dialog_find_spec);
        dialog.setCanceledOnTouchOutside(true);
        //设置浮层宽度和高度,setGravity
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims what is behind the sheet to 60%; the window has no padding and sits at the bottom
        // with full width.
        lp.dimAmount=0.6f;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Views must be bound before dialog.show(); every getter and dismiss() depends on fields
        // set here, so they work only after show().
        initDialogView();
        dialog.show();
    }

    private void initDialogView() {
        iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_ware = (ImageView) dialog.findViewById(R.id.iv_image);
        x.image().bind(iv_ware, object.optString("image"), OptionUtils.getCommonOption());
        tv_name = (TextView) dialog.findViewById(R.id.tv_name);
        tv_name.setText(object.optString("itemName"));
        tv_price = (TextView) dialog.findViewById(R.id.tv_price);

        // Prefers the first spec's price when specList has entries, otherwise the item's own
        // price. With "#.00", 12.5 shows as 12.50 and 0.5 shows as .50.
        if (object.optJSONArray("specList").length() > 0) {
            Double price = object.optJSONArray("specList").optJSONObject(0).optDouble("price");
            tv_price.setText("￥" + new DecimalFormat("#.00").format(price));
        } else {
            Double price = object.optDouble("price");
            tv_price.setText("￥" + new DecimalFormat("#.00").format(price));
        }
        tv_count = (TextView) dialog.findViewById(R.id.tv_count);
        iv_minus = (ImageView) dialog.findViewById(R.id.iv_minus);
        iv_minus.setOnClickListener(minusAddListener);
        iv_add = (ImageView) dialog.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(minusAddListener);
        tv_buy = (TextView) dialog.findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The sheet stays open on buy; the listener decides whether to call dismiss()
                    // and reads the selection through the getters.
                    clickListener.onClick();
                }
            }
        });
        recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        specAdapter = new FindSpecAdapter(context, object.optJSONArray("specList"));
        specAdapter.setSpecClickListener(new FindSpecAdapter.SpecClickListener() {
            @Override
            public void specClick(String price) {
                // The adapter passes the price as text, which is parsed and reformatted the same
                // way as the starting price.
                Double p = Double.parseDouble(price);
                tv_price.setText("￥" + new DecimalFormat("#.00").format(p));
            }
        });
        recyclerView.addItemDecoration(new CommonDecoration(0, 0, 0, 20));
        recyclerView.setAdapter(specAdapter);
    }

    public String getSelectSkuCode() {
        return specAdapter.getSelectSkuCode();
    }

    public String getSelectPrice() {
        return specAdapter.getSelectPrice();
    }

    public String getSpecValue() {
        return specAdapter.getSelectSpceValue();
    }

    public int getSelectCount() {
        // The count lives only as tv_count's text, so this parses it back to an int.
        return Integer.valueOf(tv_count.getText().toString().trim());
    }

    private View.OnClickListener minusAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int count = Integer.valueOf(tv_count.getText().toString().trim());
            if (v.getId() == R.id.iv_minus) {
                // The quantity never drops below 1 through the minus button, while the plus button
                // has no upper bound.
                if (count > 1) tv_count.setText(String.valueOf(count - 1));
            } else if (v.getId() == R.id.iv_add) {
                tv_count.setText(String.valueOf(count + 1));
            }
        }
    };

    public interface BtnClickListener {
        void onClick();
    }

    public void setBtnClickListener(BtnClickListener listener) {
        this.clickListener = listener;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
