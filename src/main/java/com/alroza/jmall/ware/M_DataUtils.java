/*
 * Turns a JSON array of option groups into view models in two passes chosen by showType:
 * parseMultiSkuData keeps groups with showType 2 and parseSingleSku keeps those with 1, each
 * skipping the rest. For a multi group, the first spu's skuList becomes a lookup table from
 * assembled detail-id strings to sku codes. Its specList becomes spec, group and sku beans whose
 * codes depend on how many specs exist. For a single group, every sku of every spu becomes one
 * bean, with 3D function names and values looked up per detail id in that spu's specList. Results
 * append to instance fields that are never cleared, so a second call on the same object also
 * returns the earlier entries.
 */
package com.alroza.jmall.ware;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析数据的封装类
 */

public class M_DataUtils {

    private List<M_MultiGroupItem> list = new ArrayList<>();// 多选项规格集合
    private List<M_SingleWrapper> singleSkuList = new ArrayList<>();// 单选项规格集合

    /**
     * 解析多选多的数据
     *
     * @param selectGroup
     * @return
     */
    public List<M_MultiGroupItem> parseMultiSkuData(JSONArray selectGroup) {
        // Each element must be a JSON object; otherwise optJSONObject gives null and the optInt
        // call on it throws.
        for (int i = 0; i < selectGroup.length(); i++) {
            JSONObject object = selectGroup.optJSONObject(i);// 数组中一项
            if (object.optInt("showType") == 2) {
                M_MultiGroupItem groupItem = new M_MultiGroupItem();// 多选集合中一项要添加的数据
                int infoSpuId = object.optInt("infoSpuId");
                int qty = object.optInt("qty");
                boolean require = object.optString("isRequired").equals("Y");
                String key3d = object.optString("key3d");
                groupItem.setInfoSpuId(infoSpuId);
                groupItem.setQty(qty);
                groupItem.setRequire(object.optString("isRequired").equals("Y"));
                JSONArray spuList = object.optJSONArray("spuList");
                // Only the first spu is read, so spuList must exist and be non-empty, and its
                // first entry must hold both skuList and specList.
                JSONArray valueList = spuList.optJSONObject(0).optJSONArray("skuList");
                // Must run before parseSpec, because for a one-spec group parseGroup resolves sku
                // codes from this table. With the order swapped, every code would come out null.
                parseValueList(groupItem, valueList);// 解析最大规格码，只需要解析一次
                JSONArray specList = spuList.optJSONObject(0).optJSONArray("specList");
                groupItem.setSpecLength(specList.length());
                parseSpec(groupItem, specList, qty, key3d, require);// 解析某一项规格中的数据
                // 把解析好的数据添加到集合中
                list.add(groupItem);
            }
        }
        return list;
    }


    // 从自定义的集合中找出对应的skuCode
    private String findSkuCode(String subCode, List<M_ValueCode> valueList) {
        // Exact string match against the assembled string, and the first matching entry wins. When
        // nothing matches, null is returned and the bean keeps a null skuCode.
        for (M_ValueCode code : valueList) {
            if (subCode.equals(code.getAssembleStr())) {
                String skuCode = code.getSkuCode();
                return skuCode;
            }
        }
        return null;
    }

    /***
     * 解析可供选中的规格
     * @param groupItem
     * @param specList
     * @param qty
     * @param key3d
     */
    private void parseSpec(M_MultiGroupItem groupItem, JSONArray specList, int qty, String key3d, boolean require) {
        // Builds one M_SpecBean per spec, filled with one M_GroupBean per groupList entry, each
        // holding the skus parseGroup builds; the whole spec is then stored under its specId.
        for (int i = 0; i < specList.length(); i++) {
            JSONObject specObj = specList.optJSONObject(i);
            int specId = specObj.optInt("specId");
            // 可选型里面不仅需要每一项的码值还需要标题进行分类展示，可选型内的标题称为步骤名称,这里用的bean存放
            M_SpecBean specBean = new M_SpecBean();
            specBean.setType(specObj.optInt("valueType"));
            specBean.setTitle(specObj.optString("specName"));
            specBean.setSpecId(specObj.optInt("specId"));
            specBean.setQty(qty);
            // 需要保存或显示的真实步骤
            JSONArray groupList = specObj.optJSONArray("groupList");
            // 查找该规格下面的可选项
            for (int j = 0; j < groupList.length(); j++) {
                JSONObject group = groupList.optJSONObject(j);
                M_GroupBean groupBean = new M_GroupBean();
                groupBean.setTitle(group.optString("name"));
                groupBean.setImgUrl(group.optString("picPath"));
                groupBean.setShowType(group.optInt("showType"));
                // 解析每个可选项下面的详细类型
                List<M_SkuBean> beanList = parseGroup(group, specList.length(), groupItem, key3d, specObj.optString("typeKey"), specId, require);
                groupBean.setList(beanList);
                specBean.getGroupList().add(groupBean);
            }
            groupItem.addSpecBean(specId, specBean);
        }
    }


    /***
     * 解析最大的可选项，可选项里面有可选步骤和步骤选项
     * @param group
     * @param specLength
     * @param groupItem
     * @param key3d
     * @return
     */
    private List<M_SkuBean> parseGroup(JSONObject group, int specLength, M_MultiGroupItem groupItem, String key3d, String typeKey, int specId, boolean require) {
        List<M_SkuBean> list = new ArrayList<>();
        JSONArray array = group.optJSONArray("detailList");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            M_SkuBean bean = new M_SkuBean();
            bean.setTitle(object.optString("valueName"));
            bean.setImgUrl(object.optString("picFilePath"));
            // skuCode 根据是单规格还是多规格的情况有所不同，如果是单规格的话，汇总的码值集合中的skuCode和
            // 这里记录的skuCode一致，如果是多规格的话就和单独的specDetailId一致
            bean.setSubSkuCode(object.optString("specDetailId"));// 记录原始的specDetailId用于取不同的skuCode
            bean.setType(object.optInt("displayMode"));
            bean.setRequire(require);
            bean.setKey3d(key3d);
            bean.setTypeKey(typeKey);
            // 增加功能值和功能名称
            bean.setValue3d(object.optString("value3d"));
            bean.setSpecId(specId);
            // specLength is at least 1 because this runs inside the loop over specList. Example:
            // detail id 101 in a one-spec group takes the skuCode of the table entry whose
            // specDetailIdStr is 101, while in a two-spec group the skuCode is simply 101.
            if (specLength == 1) {
                String skuCode = findSkuCode(bean.getSubSkuCode(), groupItem.getValueList());
                bean.setSkuCode(skuCode);
            } else if (specLength > 1) {
                bean.setSkuCode(bean.getSubSkuCode());
            }
            list.add(bean);
        }
        return list;
    }

    /***
     * 解析最大的规格码，用于找多规格的
     * @param groupItem
     * @param valueList
     */
    private void parseValueList(M_MultiGroupItem groupItem, JSONArray valueList) {
        // Appends one code entry per sku, pairing its specDetailIdStr with its skuCode.
        for (int i = 0; i < valueList.length(); i++) {
            JSONObject valueObj = valueList.optJSONObject(i);
            M_ValueCode valueCode = new M_ValueCode();
            valueCode.setAssembleStr(valueObj.optString("specDetailIdStr"));
            valueCode.setSkuCode(valueObj.optString("skuCode"));
            groupItem.getValueList().add(valueCode);
        }
    }

    /***
     * 解析单选项的数据
     * @param selectGroupList
     */
    public List<M_SingleWrapper> parseSingleSku(JSONArray selectGroupList) {
        for (int i = 0; i < selectGroupList.length(); i++) {
            JSONObject selectGroupItem = selectGroupList.optJSONObject(i);
            int showType = selectGroupItem.optInt("showType");// showType 为2表示多选数据
            // key3d is read for every group, but only showType 1 groups use it.
            String key3d = selectGroupItem.optString("key3d");
            if (showType == 1) {
                int qty = selectGroupItem.optInt("qty");
                int infoSpuId = selectGroupItem.optInt("infoSpuId");
                boolean require = selectGroupItem.optString("isRequired").equals("Y");
                String groupName = selectGroupItem.optString("groupName");
                M_SingleWrapper wrapper = new M_SingleWrapper();
                wrapper.setInfoSpuId(infoSpuId);
                wrapper.setQty(qty);
                wrapper.setRequire(require);
                wrapper.setTitle(groupName);
                JSONArray spuList = selectGroupItem.optJSONArray("spuList");
                List<M_SkuBean> list = new ArrayList<>();
                // All spus of the group are flattened into one list, and every sku of a spu shares
                // that spu's spuName as its title.
                for (int j = 0; j < spuList.length(); j++) {
                    JSONObject spuItem = spuList.optJSONObject(j);
                    String title = spuItem.optString("spuName");
                    JSONArray skuList = spuItem.optJSONArray("skuList");
                    JSONArray specList = spuItem.optJSONArray("specList");
                    for (int m = 0; m < skuList.length(); m++) {
                        JSONObject skuItem = skuList.optJSONObject(m);
                        M_SkuBean bean = new M_SkuBean();
                        bean.setType(2);// 这里是为了告知SkuBean 展示的是三维试戴图还是正常产品图
                        bean.setInfoSpuId(infoSpuId);
                        bean.setQty(qty);
                        bean.setRequire(require);
                        bean.setTitle(title);
                        bean.setImgUrl(skuItem.optString("imgUrl"));
                        bean.setSkuCode(skuItem.optString("skuCode"));
                        // 3d入参key3d 的设置
                        bean.setKey3d(key3d);
                        // 增加showType字段
                        bean.setShowType(showType);
                        // A string such as 101#205 gives the ids 101 and 205, and each is looked
                        // up below.
                        bean.setSpecDetailIDs(skuItem.optString("specDetailIdStr").split("#"));
                        // 同时解析该sku对于的功能和功能值，这里就需要计算出与最大可选产品不一样的参数集合
                        // 根据该字符串组提供的值寻找具体信息，并保存在Map里面
                        generateSingle3DInfo(bean, bean.getSpecDetailIDs(), specList);
                        list.add(bean);
                    }
                }
                wrapper.setList(list);
                singleSkuList.add(wrapper);
            }
        }
        return singleSkuList;
    }

    // 生成每个skuBean中3D功能以及功能值的key - value集合
    private void generateSingle3DInfo(M_SkuBean bean, String[] detailIds, JSONArray specList) {
        // Ids with no match in specList are skipped and leave no map entry; a repeated id writes
        // the same key again.
        for (String id : detailIds) {
            Bundle bundle = findValueAndFunc(id, specList);
            if (bundle != null) {
                bean.getFuncMap().put(id, bundle.getString("func"));
                bean.getValue3DMap().put(id, bundle.getString("value"));
            }
        }
    }


    /**
     * Searches spec, then group, then detail for the first detail whose specDetailId equals id. It
     * returns that spec's typeKey as func and the detail's value3d as value, or null when no
     * detail matches. The Bundle serves only as a two-string holder.
     */
    private Bundle findValueAndFunc(String id, JSONArray specList) {
        for (int i = 0; i < specList.length(); i++) {
            JSONObject specObj = specList.optJSONObject(i);
            String typeKey = specObj.optString("typeKey");
            JSONArray groupList = specObj.optJSONArray("groupList");
            for (int j = 0; j < groupList.length(); j++) {
                JSONObject group = groupList.optJSONObject(j);
                JSONArray detailList = group.optJSONArray("detailList");
                for (int k = 0; k < detailList.length(); k++) {
                    JSONObject detailObj = detailList.optJSONObject(k);
                    if (detailObj.optString("specDetailId").equals(id)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("func", typeKey);
                        bundle.putString("value", detailObj.optString("value3d"));
                        return bundle;
                    }
                }
            }
        }
        return null;
    }
}
