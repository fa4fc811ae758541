/*
 * A vertical container with one ProductSpecView per spec group. The child views themselves hold
 * the current selections, and every read casts each child to ProductSpecView. Expanding a group
 * collapses the others and limits a choice group to specs that share a SKU with every selection
 * made elsewhere. Choosing a spec looks for the SKU whose spec-id list equals the current
 * selection exactly, then sends a SpecSelectEvent with that SKU's price, or with a price computed
 * from the edit groups. specPossible must be set before any group is expanded, because the
 * allowed-spec and SKU lookups go through it.
 */
package com.alroza.jmall.fred.widget.product;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alroza.jmall.fred.ui.product.ProductDetailModel;
import com.alroza.jmall.fred.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个商品所有规格的显示容器
 */

public class ProductSpecLayout extends LinearLayout {

    /**
     * The groups that child views were built from, one view per entry.
     */
    private List<ProductDetailModel.SpecGroup> specGroupList;
    /**
     * Every valid SKU, each with the full list of spec ids that make it up.
     */
    private List<ProductDetailModel.SpecSku> specPossible;

    public ProductSpecLayout(Context context) {
        this(context, null);
    }

    public ProductSpecLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductSpecLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Filters against the selections of every group except the one being opened.
     */
    private List<ProductDetailModel.Spec> getAllowSpec(ProductSpecView view,List<ProductDetailModel.Spec> allSku) {
        List<String> currentSpec = getCurrentSpec(view);
        return getAllowSpec(currentSpec, allSku);
    }

    private List<ProductDetailModel.Spec> getAllowSpec(List<String> currentSpec,List<ProductDetailModel.Spec> allSku) {
        // 筛选出符合条件的
        Set<ProductDetailModel.Spec> allowSpec = new HashSet<>();
        // With nothing selected elsewhere, every spec is allowed, but only while specPossible has
        // at least one entry, because the add sits inside the SKU loop.
        final boolean currentSel = !currentSpec.isEmpty();
        for (ProductDetailModel.Spec spec : allSku) {
            for (ProductDetailModel.SpecSku specSku : specPossible) {
                List<String> specSkuDetailIds = specSku.getAllowSpec();
                if (currentSel) {
                    // Example: other selections ["a1"], SKUs [a1,b1], [a1,b2], [a2,b3]; of group
                    // specs b1, b2, b3 only b1 and b2 pass.
                    if (specSkuDetailIds != null && specSkuDetailIds.containsAll(currentSpec)) {
                        if (specSkuDetailIds.contains(spec.getSpecId())) {
                            allowSpec.add(spec);
                        }
                    }
                } else {
                    allowSpec.add(spec);
                }
            }
        }
        // The order comes from the HashSet, not the group's list, so index 0 used below is not
        // always the group's first spec.
        List<ProductDetailModel.Spec> result = new ArrayList<>();
        result.addAll(allowSpec);
        return result;
    }

    public void setSpecPossible(List<ProductDetailModel.SpecSku> specPossible) {
        this.specPossible = specPossible;
    }

    public void setSpecGroupList(List<ProductDetailModel.SpecGroup> specGroupList) {
        this.specGroupList = specGroupList;
        // generateView adds rows without removing existing children, so a second call adds a
        // second set of views.
        generateView();
    }

    private void generateView() {
        for (ProductDetailModel.SpecGroup specGroup : specGroupList) {
            final ProductSpecView specView = new ProductSpecView(getContext());
            specView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            specView.setSpecGroup(specGroup);
            specView.setOnSpecGroupCheckedChangeAction(new ProductSpecView.OnSpecGroupCheckedChangeAction() {
                @Override
                public void change(boolean isExpand) {

                    // Collapse events are ignored; only expanding recomputes the allowed specs.
                    if (isExpand) {
                        // 关闭其他
                        collapseOtherView(specView);

                        //显示当前view
                        ProductDetailModel.SpecGroup mSpecGroup = specView.getSpecGroup();
                        if (mSpecGroup.getSpecGroupType() == ProductDetailModel.SpecGroupType.CHOOSE) {
                            List<ProductDetailModel.Spec> allowSpec = getAllowSpec(specView, specView.getSpecGroup().getSpecList());
                            specView.setAllowSpec(allowSpec);
                            // A group with no selection is given the first allowed spec, both by
                            // position and by spec id.
                            if (specView.getSelSpecId() == null) {
                                if (!allowSpec.isEmpty()) {
                                    specView.setPosition(0);
                                    specView.setSelSpecId(allowSpec.get(0));
                                }
                            }
                        }
                    }


                }
            });
            specView.setOnSpecSelectAction(new OnSpecChangeListener());
            addView(specView);
        }
    }

    /**
     * 根据材质、规格计算门的价格
     *
     * @param result
     * @return
     */
    private float mathDoorPrice(ProductSpecResult result) {
        // Blank edit values count as 1, and groups not present stay 0; C_RIM and RIM do not enter
        // the sum. Example: cLength 2000, cWidth 1000, length and width groups absent, unit price
        // 300: (2,000,000 + 0) × 300 × 10^-6 = 600.
        float unitPrice = result.getPrice(); //每平米单价
        int cLength = 0;
        int cWidth = 0;
        int length = 0;
        int width = 0;
        for (ProductSpecResult.EditSpecInfo editSpecInfo : result.getEditSpecInfos()) {
            int edit;
            if (StringUtil.isBlankStr(editSpecInfo.getEditInfo())) {
                edit = 1;
            } else {
                edit = Integer.parseInt(editSpecInfo.getEditInfo());
            }
            switch (editSpecInfo.getSpecGroupType()) {
                case C_LENGTH:
                    cLength = edit;
                    break;
                case C_WIDTH:
                    cWidth = edit;
                    break;
                case LENGTH:
                    length = edit;
                    break;
                case WIDTH:
                    width = edit;
                    break;
            }
        }
        float price = (float) ((cLength * cWidth + length * width) * unitPrice * Math.pow(10, -6));
        return price;
    }

    /**
     * A SKU matches only when its spec-id list and the selection each contain the other;
     * duplicates are ignored. Example: selection [a1,b2] matches SKU [b2,a1] but not [a1,b2,c1].
     * Returns null when no SKU matches.
     */
    private ProductDetailModel.SpecSku getCurrentSelectSku(boolean hasEdit) {
        List<String> currentSel = getCurrentSpec(null, hasEdit);
        if (specPossible == null || specPossible.isEmpty()) {
            return null;
        }
        for (ProductDetailModel.SpecSku specSku : specPossible) {
            List<String> specAllowList = specSku.getAllowSpec();
            if (currentSel.containsAll(specAllowList) && specAllowList.containsAll(currentSel)) {
                return specSku;
            }
        }
        return null;
    }

    private void collapseOtherView(ProductSpecView specView) {
        int childCount = getChildCount();
        // Every child is cast to ProductSpecView, so only those views may be added to this layout.
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                ProductSpecView productSpecView = (ProductSpecView) getChildAt(i);
                if (productSpecView != specView) {
                    productSpecView.hide();
                }
            }
        }
    }

    private List<String> getCurrentSpec(ProductSpecView exceptView) {
        return getCurrentSpec(exceptView, false);
    }

    /**
     * Collects the selected spec id of each group except exceptView. With hasEdit, an edit group
     * that has no selection contributes its first spec id, so SKUs that include edit groups can
     * still match.
     */
    private List<String> getCurrentSpec(ProductSpecView exceptView, boolean hasEdit) {
        List<String> currentSpec = new ArrayList<>();
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                ProductSpecView specView = (ProductSpecView) getChildAt(i);
                if (exceptView != specView) {
                    if (specView.getSelSpecId() != null) {
                        currentSpec.add(specView.getSelSpecId());
                    } else if (hasEdit && (specView.getSpecGroup().getSpecGroupType() != ProductDetailModel.SpecGroupType.CHOOSE)) {
                        List<ProductDetailModel.Spec> specList = specView.getSpecGroup().getSpecList();
                        if (specList != null && !specList.isEmpty()) {
                            // 选择默认ID为该spec组的第一个
                            currentSpec.add(specList.get(0).getSpecId());
                        }
                    }
                }
            }
        }
        return currentSpec;
    }

    // 规格选择回调
    private OnSpecSelectOverAction mOnSpecSelectOverAction;

    /**
     * 当规格选择完成之后，会有回调的时候（OnSpecSelectOverAction）
     *
     * @param onSpecSelectOverAction
     */
    public void setOnSpecSelectOverAction(OnSpecSelectOverAction onSpecSelectOverAction) {
        // Held until replaced or removed; it is called from OnSpecChangeListener when a spec is
        // chosen.
        this.mOnSpecSelectOverAction = onSpecSelectOverAction;
    }

    public void removeSpecSelectOverAction() {
        this.mOnSpecSelectOverAction = null;
    }

    /**
     * Returns null when no SKU matches or the layout has no children. Otherwise it records one
     * EditSpecInfo for each non-CHOOSE group, holding that group's current value.
     */
    private ProductSpecResult getProductSpecResult(boolean unCheckEdit) {
        ProductSpecResult productSpecResult = new ProductSpecResult();
        ProductDetailModel.SpecSku specSku = getCurrentSelectSku(unCheckEdit);
        if (specSku == null) {
            return null;
        }
        productSpecResult.setSkuCode(specSku.getSkuCode());
        productSpecResult.setPrice(specSku.getPrice());
        int childCount = getChildCount();
        if (childCount > 0) {
            List<ProductSpecResult.EditSpecInfo> editSpecInfos = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                ProductSpecView productSpecView = (ProductSpecView) getChildAt(i);
                ProductDetailModel.SpecGroup specGroup = productSpecView.getSpecGroup();
                ProductDetailModel.SpecGroupType groupType = specGroup.getSpecGroupType();
                if (groupType != ProductDetailModel.SpecGroupType.CHOOSE) {
                    ProductSpecResult.EditSpecInfo editSpecInfo = new ProductSpecResult.EditSpecInfo();
                    editSpecInfo.setGroupId(specGroup.getSpecGroupId());
                    editSpecInfo.setSpecGroupType(groupType);
                    editSpecInfo.setEditInfo(productSpecView.getCurrentSpecValue());
                    editSpecInfos.add(editSpecInfo);
                }
            }
            productSpecResult.setEditSpecInfos(editSpecInfos);
        } else {
            return null;
        }
        return productSpecResult;
    }

    public ProductSpecResult getProductSpecResult() {
        // Passes false, so edit groups without a selection are left out; the lookup can fail here
        // even where the selection callback found a SKU.
        return getProductSpecResult(false);
    }

    /**
     * Builds one object per group with a title, a type, and a one-element value array. type is 1
     * for edit groups or choices with display mode 1, and 2 for other choices.
     */
    public JSONArray getCurrentWare() {

        int childCount = getChildCount();
        JSONArray ary = new JSONArray();
        for (int i = 0; i < childCount; i++) {
            ProductSpecView productSpecView = (ProductSpecView) getChildAt(i);
            ProductDetailModel.SpecGroup specGroup = productSpecView.getSpecGroup();
            String title = specGroup.getSpecGroupName();
            JSONArray value = new JSONArray();
            int type;
            if (specGroup.getSpecGroupType() == ProductDetailModel.SpecGroupType.CHOOSE) {
                ProductDetailModel.Spec spec = productSpecView.getVpSelectSpec();
                if (spec.getDisplayMode() == 1) {
                    type = 1;
                } else {
                    type = 2;
                }
                value.put(spec.getSpecName());
            } else {
                type = 1;
                value.put(productSpecView.getCurrentSpecValue());
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("title", title);
                obj.put("type", type);
                obj.put("value", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ary.put(obj);
        }
        return ary;
    }

    public interface OnSpecSelectOverAction {
        void select(SpecSelectEvent event);
    }

    class OnSpecChangeListener implements ProductSpecView.OnSpecSelectAction {

        /**
         * Uses true so unselected edit groups count as their first spec. Without edit groups the
         * SKU price is sent; otherwise the area-based door price replaces it.
         */
        @Override
        public void specSelect(ProductDetailModel.Spec spec) {
            ProductSpecResult result = getProductSpecResult(true);
            if (result != null) {
                if (mOnSpecSelectOverAction != null) {
                    if (result.getEditSpecInfos() == null || result.getEditSpecInfos().isEmpty()) {
                        mOnSpecSelectOverAction.select(SpecSelectEvent.create(result.getSkuCode(), result.getPrice()));
                    } else {
                        // 计算门的费用
                        float price = mathDoorPrice(result);
                        mOnSpecSelectOverAction.select(SpecSelectEvent.create(result.getSkuCode(), price));
                    }
                }
            }
        }
    }
}
