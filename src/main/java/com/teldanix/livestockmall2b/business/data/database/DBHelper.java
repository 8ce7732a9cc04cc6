/*
 * Opens a per-user SQLite database through OrmLite and manages its tables for five model classes.
 * On first open it creates them; on a version change it drops all five and recreates them, so
 * stored rows are lost on upgrade. The file name depends on the current user id, so each account
 * gets its own database file.
 */
package com.teldanix.livestockmall2b.business.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.business.common.MD5;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsFormatModel;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsTypeModel;
import com.teldanix.livestockmall2b.business.data.model.BaseNetPlaceModel;
import com.teldanix.livestockmall2b.business.data.model.BaseWasteType;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    // 数据库名称
    private static final String DB_NAME = "DANGDAI_LSMALL2B";

    // 数据库版本号
    private static final int DB_VERSION = 1 ;

    public DBHelper(Context context) {
        // The file name is the MD5 digest of DB_NAME + user id + ".db". The passed context is not
        // used; the application instance is used instead. If the user id lookup yields null,
        // string concatenation inserts "null", so every such session shares one file.
        super(BaseApplication.getInstance(),
                MD5.getMessageDigest((DB_NAME + AccountInfo.getInstance().getString(AccountInfo.KEY_USER_ID, null) + ".db").getBytes()
                ), null, DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists lets onUpgrade call onCreate again without failing on tables
            // that already exist.
            TableUtils.createTableIfNotExists(connectionSource, BaseGoodsInfoModel.class) ;
            TableUtils.createTableIfNotExists(connectionSource, BaseGoodsFormatModel.class) ;
            TableUtils.createTableIfNotExists(connectionSource, BaseGoodsTypeModel.class) ;
            TableUtils.createTableIfNotExists(connectionSource, BaseNetPlaceModel.class) ;
            TableUtils.createTableIfNotExists(connectionSource, BaseWasteType.class) ;
        } catch (SQLException e) {
            // The error is only printed, so onCreate returns normally and any table after the
            // failing one stays missing.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Passing true makes the drop ignore errors, so a table that was never created does
            // not stop the remaining drops.
            TableUtils.dropTable(connectionSource, BaseGoodsInfoModel.class, true) ;
            TableUtils.dropTable(connectionSource, BaseGoodsFormatModel.class, true) ;
            TableUtils.dropTable(connectionSource, BaseGoodsTypeModel.class, true) ;
            TableUtils.dropTable(connectionSource, BaseNetPlaceModel.class, true) ;
            TableUtils.dropTable(connectionSource, BaseWasteType.class, true) ;
            // Recreates the dropped tables, empty, under the current schema.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
