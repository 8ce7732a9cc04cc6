/*
 * Maps one goods-type entry, made of an id and a display text, to an ORMLite row and to
 * NetJsonFiled JSON fields. delele runs the base hook, then deletes the row with this id through a
 * DBHelper that is obtained and then released.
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
 * No table name is given, so the ORMLite default derived from the class name applies.
 */
@DatabaseTable
public class BaseGoodsTypeModel extends BaseModel {

    //id
    @NetJsonFiled
    @DatabaseField(columnName = FIELD_ID, id = true)
    private String id;
	//字段注解
	//名称
    @NetJsonFiled
    @DatabaseField
    private String text;
	
	@Override
	public String getId() {
        return id;
    }
    /** id   */
    public static final String FIELD_ID = "id";
    /**
     * id is the primary key, so changing it redirects later deletes and updates to another row.
     */
    public void setId(String id) {
        this.id = id;
    }
	public String getText() {
        return this.text;
    }
	public void setText(String text) {
        this.text = text;
    }
	@Override
    public void delele() {
        super.delele();
        //删除本地库中存储
        DBHelper mDbHelper = OpenHelperManager.getHelper(BaseApplication.getInstance(), DBHelper.class);
        try {
            Dao<BaseGoodsTypeModel, String> dao = mDbHelper.getDao(BaseGoodsTypeModel.class);
            dao.delete(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This balances the getHelper call above so that OpenHelperManager's usage count returns
        // to its earlier value.
        if (mDbHelper != null) {
            OpenHelperManager.releaseHelper();
        }
    }
}
