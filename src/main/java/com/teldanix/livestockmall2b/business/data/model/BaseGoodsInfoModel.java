/*
 * Describes a goods item that is stored as one ORMLite row and filled from JSON fields marked
 * NetJsonFiled. The codes for type, flag, format and rules each sit beside a Text field holding
 * the matching display name, alongside weight, image, remark and audit fields, all kept as
 * strings. The FIELD_ constants name the columns that queries can filter on. delele removes the
 * row by id through a DBHelper that it obtains and releases itself.
 */
package com.teldanix.livestockmall2b.business.data.model;

import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.data.database.DBHelper;
import com.teldanix.livestockmall2b.framework.webapi.tools.json.NetJsonFiled;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * Only id, goodsCode, goodsFlag, goodsFormat, goodsRules and goodsType get explicit column names;
 * the other columns are named after their fields.
 */
@DatabaseTable
public class BaseGoodsInfoModel extends BaseModel {

    //id
    @NetJsonFiled
    @DatabaseField(columnName = FIELD_ID, id = true)
    private String id;
	//字段注解
	//编码类型
    @NetJsonFiled
    @DatabaseField
    private String codeType;
	//创建人
    @NetJsonFiled
    @DatabaseField
    private String createBy;
	//创建时间
    @NetJsonFiled
    @DatabaseField
    private String createTime;
	//是否删除
    @NetJsonFiled
    @DatabaseField
    private String deleteFlag;
	//是否可用
    @NetJsonFiled
    @DatabaseField
    private String enable;
	//物品编码
    @NetJsonFiled
    @DatabaseField(columnName = FIELD_GOODS_CODE)
    private String goodsCode;
	//类别
    @NetJsonFiled
    @DatabaseField(columnName = FIELD_GOODS_FLAG)
    private String goodsFlag;
	//商品类别名称
    @NetJsonFiled
    @DatabaseField
    private String goodsFlagText;
	//规格类别
    @NetJsonFiled
    @DatabaseField(columnName = FIELD_GOODS_FORMAT)
    private String goodsFormat;
	//商品规格名称
    @NetJsonFiled
    @DatabaseField
    private String goodsFormatText;
	//物品名称
    @NetJsonFiled
    @DatabaseField
    private String goodsName;
	//规则编码
    @NetJsonFiled
    @DatabaseField(columnName = FIELD_GOODS_RULE)
    private String goodsRules;
	//商品规则名称
    @NetJsonFiled
    @DatabaseField
    private String goodsRulesText;
	//物品类别
    @NetJsonFiled
    @DatabaseField(columnName = FIELD_GOODS_TYPE)
    private String goodsType;
	//商品类型名称
    @NetJsonFiled
    @DatabaseField
    private String goodsTypeText;
	//物品重量
    @NetJsonFiled
    @DatabaseField
    private String goodsWeight;
	//物品图片
    @NetJsonFiled
    @DatabaseField
    private String imageUrl;
	//备注
    @NetJsonFiled
    @DatabaseField
    private String remark;
	//包装单位重量
    @NetJsonFiled
    @DatabaseField
    private String unitPackWei;
	//更新人
    @NetJsonFiled
    @DatabaseField
    private String updateBy;
	//更新时间
    @NetJsonFiled
    @DatabaseField
    private String updateTime;
	
    public String getCodeType() {
        return this.codeType;
    }
	/**
	 * Returns the primary key that ORMLite and delele use to find the row; BaseModel's version
	 * returns null.
	 */
	@Override
	public String getId() {
        return id;
    }
    /** id */
    public static final String FIELD_ID = "id";
    /**
     * Changing id after the row is saved points later deletes and updates at a different row.
     */
    public void setId(String id) {
        this.id = id;
    }
	public void setCodeType(String codeType) {
        this.codeType = codeType;
    }
	public String getCreateBy() {
        return this.createBy;
    }
	public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }
	/**
	 * Times are kept as text exactly as received, with no parsing in this class.
	 */
	public String getCreateTime() {
        return this.createTime;
    }
	public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
	public String getDeleteFlag() {
        return this.deleteFlag;
    }
	/**
	 * deleteFlag and enable are plain strings, so any mapping to true or false is left to the
	 * caller.
	 */
	public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }
	public String getEnable() {
        return this.enable;
    }
	public void setEnable(String enable) {
        this.enable = enable;
    }
	/**
	 * The column name comes from FIELD_GOODS_CODE, so a query built with that constant stays in
	 * step with the mapping.
	 */
	public String getGoodsCode() {
        return this.goodsCode;
    }
    /** 物品编码 */
    public static final String FIELD_GOODS_CODE = "goodsCode";
    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }
	/**
	 * This holds the code value and goodsFlagText holds its display name; the two are set
	 * separately, and nothing here keeps them consistent.
	 */
	public String getGoodsFlag() {
        return this.goodsFlag;
    }
    /** 类别 */
    public static final String FIELD_GOODS_FLAG = "goodsFlag";
    public void setGoodsFlag(String goodsFlag) {
        this.goodsFlag = goodsFlag;
    }
	public String getGoodsFlagText() {
        return this.goodsFlagText;
    }
	public void setGoodsFlagText(String goodsFlagText) {
        this.goodsFlagText = goodsFlagText;
    }
	/**
	 * Same code-and-text pairing as goodsFlag, with the column named by FIELD_GOODS_FORMAT.
	 */
	public String getGoodsFormat() {
        return this.goodsFormat;
    }
    /** 规格类别 */
    public static final String FIELD_GOODS_FORMAT = "goodsFormat";
    public void setGoodsFormat(String goodsFormat) {
        this.goodsFormat = goodsFormat;
    }
	public String getGoodsFormatText() {
        return this.goodsFormatText;
    }
	public void setGoodsFormatText(String goodsFormatText) {
        this.goodsFormatText = goodsFormatText;
    }
	public String getGoodsName() {
        return this.goodsName;
    }
	public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
	/**
	 * The column is named "goodsRules", as FIELD_GOODS_RULE spells it, even though the constant
	 * ends in RULE.
	 */
	public String getGoodsRules() {
        return this.goodsRules;
    }
    /** 规则编码 */
    public static final String FIELD_GOODS_RULE = "goodsRules";
    public void setGoodsRules(String goodsRules) {
        this.goodsRules = goodsRules;
    }
	public String getGoodsRulesText() {
        return this.goodsRulesText;
    }
	public void setGoodsRulesText(String goodsRulesText) {
        this.goodsRulesText = goodsRulesText;
    }
	/**
	 * Same code-and-text pairing, with the column named by FIELD_GOODS_TYPE.
	 */
	public String getGoodsType() {
        return this.goodsType;
    }
    /** 物品类别 */
    public static final String FIELD_GOODS_TYPE = "goodsType";
    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }
	public String getGoodsTypeText() {
        return this.goodsTypeText;
    }
	public void setGoodsTypeText(String goodsTypeText) {
        this.goodsTypeText = goodsTypeText;
    }
	/**
	 * Weight is stored as text, so callers must parse it and handle null or non-numeric values.
	 */
	public String getGoodsWeight() {
        return this.goodsWeight;
    }
	public void setGoodsWeight(String goodsWeight) {
        this.goodsWeight = goodsWeight;
    }
	public String getImageUrl() {
        return this.imageUrl;
    }
	public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
	public String getRemark() {
        return this.remark;
    }
	public void setRemark(String remark) {
        this.remark = remark;
    }
	/**
	 * Pack-unit weight is also text, and no unit is recorded in this class.
	 */
	public String getUnitPackWei() {
        return this.unitPackWei;
    }
	public void setUnitPackWei(String unitPackWei) {
        this.unitPackWei = unitPackWei;
    }
	public String getUpdateBy() {
        return this.updateBy;
    }
	public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }
	public String getUpdateTime() {
        return this.updateTime;
    }
	public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    
    /**
     * Runs the BaseModel hook, which does nothing there, and then deletes the row with this id. A
     * SQLException is printed and swallowed, so the caller cannot tell whether the row was
     * removed.
     */
    @Override
    public void delele() {
        super.delele();
        //删除本地库中存储
        DBHelper mDbHelper = OpenHelperManager.getHelper(BaseApplication.getInstance(), DBHelper.class);
        try {
            Dao<BaseGoodsInfoModel, String> dao = mDbHelper.getDao(BaseGoodsInfoModel.class);
            dao.delete(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Releasing only when a helper was obtained keeps OpenHelperManager's count balanced with
        // the getHelper call above.
        if (mDbHelper != null) {
            OpenHelperManager.releaseHelper();
        }
    }
}
