/*
 * Holds one product's detail data as filled by ProductDetailController: plain top-level fields
 * plus two lists describing how the product can be configured. SpecGroup carries the selectable
 * options (Spec) of one specification. SpecSku records which option ids one SKU allows, along with
 * its price and code. SpecGroupType maps a specification's type label to a fixed constant. Setters
 * store the given references as they are, so getters return the same list objects the parser
 * built.
 */
package com.alroza.jmall.fred.ui.product;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailModel {
    /**
     * 商品图片
     */
    private List<String> productImgs;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 商品描述
     */
    private String productDescription;
    /**
     * 商品Web版描述
     */
    private String productDescriptionWeb;
    /**
     * 单价
     */
    private float productUnitPrice;
    /**
     * 商品被喜欢的次数
     */
    private int productLikedCount;
    /**
     * 商户名称
     */
    private String productProvider;
    /**
     * 商户头像
     */
    private String productProviderAvatar;
    /**
     * 是否已经被收藏
     */
    private boolean isWished;
    /**
     * Product code copied from the response's itemCode.
     */
    private String itemCode;

    public String getProductDescriptionWeb() {
        return productDescriptionWeb;
    }

    public void setProductDescriptionWeb(String productDescriptionWeb) {
        this.productDescriptionWeb = productDescriptionWeb;
    }

    public List<String> getProductImgs() {
        return productImgs;
    }

    public void setProductImgs(List<String> productImgs) {
        this.productImgs = productImgs;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public float getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(float productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public int getProductLikedCount() {
        return productLikedCount;
    }

    public void setProductLikedCount(int productLikedCount) {
        this.productLikedCount = productLikedCount;
    }

    public String getProductProvider() {
        return productProvider;
    }

    public void setProductProvider(String productProvider) {
        this.productProvider = productProvider;
    }

    public boolean isWished() {
        return isWished;
    }

    public void setWished(boolean wished) {
        isWished = wished;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getProductProviderAvatar() {
        return productProviderAvatar;
    }

    public void setProductProviderAvatar(String productProviderAvatar) {
        this.productProviderAvatar = productProviderAvatar;
    }

    /**
     * Every spec group from every selection group and spu, flattened in parse order; null until
     * set.
     */
    private List<SpecGroup> mSpecGroups;

    /**
     * Every SKU from every spu, flattened in parse order; null until set.
     */
    private List<SpecSku> mSpecSkus;

    public List<SpecGroup> getSpecGroups() {
        return mSpecGroups;
    }

    public void setSpecGroups(List<SpecGroup> specGroups) {
        mSpecGroups = specGroups;
    }

    public List<SpecSku> getSpecSkus() {
        return mSpecSkus;
    }

    public void setSpecSkus(List<SpecSku> specSkus) {
        mSpecSkus = specSkus;
    }


    /**
     * One purchasable combination: a SKU code, its own price, and the option ids it permits.
     */
    public static class SpecSku {
        private String skuCode;
        /**
         * 这一个sku允许的规格种类
         */
        private List<String> allowSpec;
        /**
         * SKU price; the parser stores 0 when the response has none.
         */
        private float price;

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public List<String> getAllowSpec() {
            return allowSpec;
        }

        public void setAllowSpec(List<String> allowSpec) {
            this.allowSpec = allowSpec;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }
    }

    /**
     * One specification with its display data and its ordered list of options.
     */
    public static class SpecGroup {
        private String specImg;
        private String specGroupId;
        /**
         * Set through SpecGroupType.parse, so the parser never leaves it null; labels that match
         * nothing become CHOOSE.
         */
        private SpecGroupType mSpecGroupType;
        private String specGroupName;
        private List<Spec> mSpecList;

        public String getSpecImg() {
            return specImg;
        }

        public void setSpecImg(String specImg) {
            this.specImg = specImg;
        }

        public String getSpecGroupId() {
            return specGroupId;
        }

        public void setSpecGroupId(String specGroupId) {
            this.specGroupId = specGroupId;
        }

        public SpecGroupType getSpecGroupType() {
            return mSpecGroupType;
        }

        public void setSpecGroupType(SpecGroupType specGroupType) {
            mSpecGroupType = specGroupType;
        }

        public String getSpecGroupName() {
            return specGroupName;
        }

        public void setSpecGroupName(String specGroupName) {
            this.specGroupName = specGroupName;
        }

        public List<Spec> getSpecList() {
            return mSpecList;
        }

        public void setSpecList(List<Spec> specList) {
            mSpecList = specList;
        }
    }



    public enum SpecGroupType {
        CHOOSE(""),
        C_LENGTH("子门高度"), C_RIM("子门边框尺寸"), C_WIDTH("子门宽度"),
        LENGTH("母门高度", "高度"), RIM("母门边框尺寸", "边框尺寸"), WIDTH("母门宽度", "宽度");
        /**
         * Labels that map to this constant: LENGTH, RIM and WIDTH accept two each, the C_
         * constants one each, and CHOOSE only the empty string.
         */
        private String[] specType;

        SpecGroupType(String... types) {
            specType = types;
        }

        /**
         * Checks every label of every constant in declaration order. The result is the constant
         * whose labels contain type, or CHOOSE when none match. A null type never matches, since
         * equals is called on the label. For example, parse("") gives CHOOSE, and LENGTH's shorter
         * label gives LENGTH.
         */
        public static SpecGroupType parse(String type) {
            SpecGroupType specGroupType = CHOOSE;
            for (SpecGroupType candidateType : SpecGroupType.values()) {
                String[] maybeSpecTypes = candidateType.specType;
                for (String maybeSpecType : maybeSpecTypes) {
                    // No break here, so if two constants shared a label the later one would win;
                    // the current labels are each held by a single constant.
                    if (maybeSpecType.equals(type)){
                        specGroupType = candidateType;
                    }
                }
            }
            return specGroupType;
        }
    }

    /**
     * 一种规格下的一个选项
     * 根据 displayMode 来显示  1.文本  2.图片和标题  其他.图片
     */
    public static class Spec {
        /**
         * Copied from specDescribe in the response.
         */
        private String specDescription;
        private String specName;
        private String specId;
        /**
         * Picks the page layout in ProductSpecAdapter: 1 is text, 2 is image with title, and any
         * other value is image only.
         */
        private int displayMode;
        private String specPicPath;

        /**
         * Builds an option with only a name; displayMode stays 0, so the adapter shows it with the
         * image-only layout.
         */
        public static Spec create(String s) {
            Spec spec = new Spec();
            spec.setSpecName(s);
            return spec;
        }

        public String getSpecName() {
            return specName;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
        }

        public String getSpecId() {
            return specId;
        }

        public void setSpecId(String specId) {
            this.specId = specId;
        }

        public int getDisplayMode() {
            return displayMode;
        }

        public void setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
        }

        public String getSpecPicPath() {
            return specPicPath;
        }

        public void setSpecPicPath(String specPicPath) {
            this.specPicPath = specPicPath;
        }

        public String getSpecDescription() {
            return specDescription;
        }

        public void setSpecDescription(String specDescription) {
            this.specDescription = specDescription;
        }
    }

    /**
     * First non-blank infoSpuId found among the selection groups, or null when there is none or
     * the spec parse failed.
     */
    private String infoSpuId;

    public String getInfoSpuId() {
        return infoSpuId;
    }

    public void setInfoSpuId(String infoSpuId) {
        this.infoSpuId = infoSpuId;
    }
}
