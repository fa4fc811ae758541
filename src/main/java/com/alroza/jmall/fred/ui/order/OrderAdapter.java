/*
 * Binds each `OrderModel` into an order list row. For each row it rebuilds one product view per
 * commodity, including that commodity's spec lines. It hands the order's status and flags to
 * `OrderOperLayout` to build the action buttons, then fills in the shop name, totals, item count
 * and status text. All user actions go out through one `OnOperListener`. A debounced tap on the
 * product area calls `enterDetail`, and each button press is routed through an `OperAction` that
 * maps its `OperType` to the matching listener method. The listener is read at click time and may
 * be null, in which case clicks do nothing.
 */
package com.alroza.jmall.fred.ui.order;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroza.jmall.R;
import com.alroza.jmall.enumeration.OrderStatus;
import com.alroza.jmall.fred.utils.OperationUtils;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.OptionUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;

import org.xutils.x;

import rx.functions.Action1;

public class OrderAdapter extends BaseQuickAdapter<OrderModel, OrderAdapter.ViewHolder> {

    /**
     * This is read when a click happens, not when a row is bound. A listener set after binding
     * therefore still receives clicks from rows already on screen.
     */
    private OnOperListener mOnOperListener;

    public OrderAdapter(@Nullable List<OrderModel> data) {
        super(R.layout.order_list_item, data);
    }

    @Override
    protected void convert(ViewHolder helper, final OrderModel item) {
        // A negative adapter position means the holder is not attached to any position. In that
        // case the whole binding is skipped and the row keeps whatever it showed before.
        int position = helper.getAdapterPosition();
        if(position >= 0) {
            OrderStatus orderStatus = OrderStatus.parseStatus(item.getOrderStatus());
            List<OrderModel.CommodityModel> commodityModels = item.getCommodityModels();
            // This becomes true if any commodity in the order has `commentRecord` set. It is
            // passed to `OrderOperLayout` along with the status.
            boolean comment = false;//是否有评价的商品
            ViewGroup container = helper.getView(R.id.linlay_product_container);//商品位置

            // A new click subscription is made each time the row is bound. The item is captured as
            // final, so a tap opens the order that was bound most recently.
            RxView.clicks(container).compose(OperationUtils.<Void>debounceClick()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if(mOnOperListener != null) mOnOperListener.enterDetail(item);
                }
            });

            // Row views are recycled, so the product views of the previous order must be cleared.
            // Otherwise they would stay and new ones would pile up underneath.
            container.removeAllViews();//先移除所有，然后添加
            if(!item.getCommodityModels().isEmpty()) {//添加商品
                for(int i=0; i<commodityModels.size(); i++) {
                    OrderModel.CommodityModel commodityModel = commodityModels.get(i);
                    if(commodityModel.isCommentRecord()) comment = true;//设置是否需要评价

                    ViewGroup rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_product_detail, container, false);
                    View vWhite = rootView.findViewById(R.id.view_bg_white);
                    ImageView imgProduct = (ImageView) rootView.findViewById(R.id.img_product);
                    TextView tvProductName = (TextView) rootView.findViewById(R.id.id_item_name);
                    TextView tvProductNumber = (TextView) rootView.findViewById(R.id.id_item_count_sale);
                    LinearLayout llImgContainer = (LinearLayout) rootView.findViewById(R.id.ll_img_container);
                    TextView tvProductPrice = (TextView) rootView.findViewById(R.id.id_item_price);

                    // The white spacer is hidden for the first product, so it only separates
                    // products from each other. With three products, the second and third each get
                    // a spacer above them.
                    vWhite.setVisibility(i==0?View.GONE:View.VISIBLE);
                    x.image().bind(imgProduct, commodityModel.getImgUrl(), OptionUtils.getCommonOption());
                    tvProductName.setText(commodityModel.getItemName());
                    // For example, a quantity of 2 is shown as "X2". The price goes through
                    // `FormatMoneyUtils` after a "￥" sign.
                    tvProductNumber.setText("X" + commodityModel.getItemCount());
                    tvProductPrice.setText("￥" + FormatMoneyUtils.getDecimalFormat(commodityModel.getUnitPrice()));

                    List<OrderModel.SelectGroup> selectGroups = commodityModel.getSelectGroups();
                    if(!selectGroups.isEmpty()) {
                        for(OrderModel.SelectGroup selectGroup : selectGroups) {
                            // A text spec becomes one cell reading "name:value   " with its image
                            // hidden, so several specs line up side by side in the container.
                            if(!selectGroup.isPic()) {
                                String detailStr = selectGroup.getName() + ":"+ selectGroup.getValue() + "   ";
                                View textView = LayoutInflater.from(mContext).inflate(R.layout.info_text_img_layout, llImgContainer, false);
                                TextView tvName = (TextView) textView.findViewById(R.id.tv_style_name);
                                ImageView imgStyle = (ImageView) textView.findViewById(R.id.img_style_values);
                                tvName.setText(detailStr);
                                imgStyle.setVisibility(View.GONE);
                                llImgContainer.addView(textView);
                            } else {
                                // A picture spec holds several image URLs joined by ';'. Each URL
                                // gets its own cell in one horizontal row, and only the first cell
                                // shows the "name : " label. A value of "a;b" gives two image
                                // cells, and only the first is labelled.
                                LinearLayout ll_horizontal = new LinearLayout(mContext);
                                ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
                                ll_horizontal.removeAllViews();

                                String urlCount = selectGroup.getValue();
                                String[] urlArray = urlCount.split(";");
                                for (int m = 0; m < urlArray.length; m++) {
                                    View imgView = LayoutInflater.from(mContext).inflate(R.layout.info_text_img_layout, ll_horizontal, false);
                                    TextView tvName = (TextView) imgView.findViewById(R.id.tv_style_name);
                                    ImageView imgStyle = (ImageView) imgView.findViewById(R.id.img_style_values);
                                    if (m == 0) {
                                        tvName.setText(selectGroup.getName() + " : ");
                                    } else {
                                        tvName.setVisibility(View.GONE);
                                    }
                                    x.image().bind(imgStyle, urlArray[m], OptionUtils.getCommonOption());
                                    ll_horizontal.addView(imgView);
                                }
                                llImgContainer.addView(ll_horizontal);
                            }
                        }
                    }

                    container.addView(rootView);
                }
            }

            // The comment flag, the refund flag and the negated certification flag decide which
            // buttons the layout shows. `OperAction` carries this row's order for whichever button
            // is pressed.
            OrderOperLayout orderOperLayout = (OrderOperLayout) helper.getView(R.id.order_oper_ll);
            orderOperLayout.operAction(new OperAction(item))
                    .orderStatus(orderStatus, comment, item.isHasRefund(), !item.isCertification());

            String statusChinese = orderStatus.toString();
            // An order that is still in a waiting-payment status but is marked as certified and
            // not yet remit-confirmed gets a status text saying it is paid and waiting for system
            // confirmation, instead of the status's own text.
            if((orderStatus == OrderStatus.WAITING_PAYMENT || orderStatus == OrderStatus.WAITING_PAYMENT_PAYMENT) && item.isCertification() && !item.isRemitConfirm())
                statusChinese = "已付款，等待系统确认";
            // The top spacer shows only on the first row, and the bottom line shows only when the
            // layout added at least one button. The status text is highlighted for the three
            // waiting statuses and grey for all others.
            helper
                    .setVisible(R.id.view_white, position == 0)
                    .setText(R.id.txt_seller_name, item.getPlatform())
                    .setText(R.id.tv_total_money, "合计:￥"+FormatMoneyUtils.getDecimalFormat(item.getTotalAmount()))
                    .setText(R.id.tv_count_sale, commodityCount(item.getCommodityCount()))
                    .setVisible(R.id.line_bottom, orderOperLayout.hasChild())
                    .setText(R.id.txt_status, statusChinese)
                    .setTextColor(R.id.txt_status, (orderStatus == OrderStatus.WAITING_PAYMENT ||
                            orderStatus == OrderStatus.WAITING_PAYMENT_PAYMENT ||
                            orderStatus == OrderStatus.WAITING_DELIVERED_AFTER) ? mContext.getResources().getColor(R.color.color_cb0c59) : mContext.getResources().getColor(R.color.color_b3b3b3));
        }
    }

    /**
     * For example, 3 becomes "共3件商品".
     */
    public static String commodityCount(int count) {
        return "共" + count +"件商品";
    }

    private OrderStatus roundStatus(int position) {//循环得到几种订单状态
        return OrderStatus.values()[position % OrderStatus.values().length];
    }

    public void setOnOperListener(OnOperListener onOperListener) {
        mOnOperListener = onOperListener;
    }

    /**
     * Holds the order the row was bound to, so each button reports that order to the listener.
     */
    class OperAction implements OrderOperItemView.OperAction {
        private OrderModel mOrderModel;
        public OperAction(OrderModel orderModel) {
            mOrderModel = orderModel;
        }

        @Override
        public void call(OrderOperItemView.OperType operType) {
            // With no listener set, button presses are ignored.
            if(mOnOperListener == null) return;
            switch (operType) {
                case PAY_ORDER://支付订单
                    mOnOperListener.payOrder(mOrderModel);
                    break;
                case APPLY_REFUND://申请退款
                    mOnOperListener.applyRefund(mOrderModel);
                    break;
                case COMMENT_ORDER://评价订单
                    mOnOperListener.commentOrder(mOrderModel);
                    break;
                case VIEW_PROCESS://查看物流
                    mOnOperListener.viewProcess(mOrderModel);
                    break;
                case CANCEL_ORDER://取消订单
                    mOnOperListener.cancelOrder(mOrderModel);
                    break;
                case CONFIRM_RECEIVED://确认收货
                    mOnOperListener.confirmReceived(mOrderModel);
                    break;
                case DELETE_ORDER://删除订单
                    mOnOperListener.deleteOrder(mOrderModel);
                    break;
            }
        }
    }

    /**
     * `enterDetail` is called from a tap on the product area. Every other method is called from an
     * action button through `OperAction`.
     */
    public interface OnOperListener {
        void payOrder(OrderModel orderModel);
        void applyRefund(OrderModel orderModel);
        void commentOrder(OrderModel orderModel);
        void viewProcess(OrderModel orderModel);
        void confirmReceived(OrderModel orderModel);
        void deleteOrder(OrderModel orderModel);
        void cancelOrder(OrderModel orderModel);
        void enterDetail(OrderModel orderModel);
    }

    /**
     * Serves as the holder type parameter of `BaseQuickAdapter`.
     */
    class ViewHolder extends BaseViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
