/*
 * Stores the user's network point both as a row keyed by id in a local ORMLite table and as fields
 * filled from JSON. Deleting the model also removes that row.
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
 * 当前用户所属网点（仓库）
 */
@DatabaseTable
public class BaseNetPlaceModel extends BaseModel {

    //id
    @NetJsonFiled
    @DatabaseField(columnName = FIELD_ID, id = true)
    private String id;
    //网点名称
    @NetJsonFiled
    @DatabaseField
    private String netName;

    /** id  */
    public static final String FIELD_ID = "id";

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNetName() {
        return netName;
    }

    @Override
    public void delele() {
        // The base model's delete runs first, and only then is the local row removed.
        super.delele();
        //删除本地库中存储
        DBHelper mDbHelper = OpenHelperManager.getHelper(BaseApplication.getInstance(), DBHelper.class);
        try {
            Dao<BaseNetPlaceModel, String> dao = mDbHelper.getDao(BaseNetPlaceModel.class);
            // Dao.delete locates the row by its id primary key.
            dao.delete(this);
        } catch (SQLException e) {
            // A database error is only printed, and the helper is still released below.
            e.printStackTrace();
        }
        if (mDbHelper != null) {
            // This release balances the getHelper call above, since OpenHelperManager counts
            // acquisitions.
            OpenHelperManager.releaseHelper();
        }
    }
}
