/*
 * Keeps the local goods, goods-format and goods-type tables in step with one server response, then
 * reports the goods rows. The base run first delivers the cached goods, then getNetworkData calls
 * the query API. On success each of the three arrays is upserted and rows absent from the response
 * are deleted. The listener then receives the refreshed goods list, so it is normally notified
 * twice. API errors pass through to onDataLoadFail, and any parse or database exception goes there
 * with code -1.
 */
package com.teldanix.livestockmall2b.business.data.network.datamanager.contruction;

import com.teldanix.livestockmall2b.business.data.model.BaseGoodsFormatModel;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsTypeModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_base_goods_info;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.data.network.datamanager.BaseDataTask;
import com.teldanix.livestockmall2b.business.data.network.datamanager.LoadDataListener;
import com.teldanix.livestockmall2b.framework.webapi.tools.json.JsonParse;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryBaseGoodsInfo extends BaseDataTask {

	public QueryBaseGoodsInfo(LoadDataListener listener) {
		super(listener);
	}

	@Override
	protected void getLocalData() throws SQLException {
		// Reads through the helper borrowed in the base constructor, so this must not run after
		// finish has released it.
		Dao<BaseGoodsInfoModel, ?> dao = helper.getDao(BaseGoodsInfoModel.class);
		ArrayList<BaseGoodsInfoModel> list = (ArrayList<BaseGoodsInfoModel>) dao.queryForAll();
		dataLoadListener.onDataLoadSuccess(list);
	}

	@Override
	protected void getNetworkData() {
		new Api_query_base_goods_info(new NetworkTaskListner() {
			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {

			}

			@Override
			public void onSuccess(Object result) {
				try {
					// A missing "data" or "list" key yields null and the next line throws; the
					// catch then reports the failure to the listener.
					JSONArray array = new JSONObject(result.toString()).optJSONObject("data").optJSONArray("list");
					Dao<BaseGoodsInfoModel, ?> dao = helper.getDao(BaseGoodsInfoModel.class);
					ArrayList<String> ids = new ArrayList<String>();
					for(int i = 0; i < array.length(); i++){
						BaseGoodsInfoModel model = (BaseGoodsInfoModel) JsonParse.parseJson(array.getJSONObject(i), BaseGoodsInfoModel.class);
						// Upserts by the model's id; the ids collected here decide which local
						// rows survive.
						dao.createOrUpdate(model);
						ids.add(model.getId());
					}

					// Any row whose id the server did not return is removed. For example, local
					// ids 1, 2, 3 and server ids 2, 4 leave only rows 2 and 4.
					List<BaseGoodsInfoModel> delArray = dao.queryBuilder().where().notIn("id", ids).query();
					for(BaseGoodsInfoModel delItem : delArray){
						delItem.delele();
					}


					// Formats come from the dicts object, not from data, and follow the same
					// upsert-then-prune steps as the goods list.
					array = new JSONObject(result.toString()).optJSONObject("dicts").optJSONArray("GOODSFORMAT");
					Dao<BaseGoodsFormatModel, ?> formatDao = helper.getDao(BaseGoodsFormatModel.class);
					ArrayList<String> formatIds = new ArrayList<String>();
					for(int i = 0; i < array.length(); i++){
						BaseGoodsFormatModel model = (BaseGoodsFormatModel) JsonParse.parseJson(array.getJSONObject(i), BaseGoodsFormatModel.class);
						formatDao.createOrUpdate(model);
						formatIds.add(model.getId());
					}

					List<BaseGoodsFormatModel> formatDelArray = formatDao.queryBuilder().where().notIn("id", formatIds).query();
					for(BaseGoodsFormatModel delItem : formatDelArray){
						delItem.delele();
					}

					array = new JSONObject(result.toString()).optJSONObject("dicts").optJSONArray("GOODSTYPE");
					Dao<BaseGoodsTypeModel, ?> typeDao = helper.getDao(BaseGoodsTypeModel.class);
					ArrayList<String> typeIds = new ArrayList<String>();
					for(int i = 0; i < array.length(); i++){
						BaseGoodsTypeModel model = (BaseGoodsTypeModel) JsonParse.parseJson(array.getJSONObject(i), BaseGoodsTypeModel.class);
						typeDao.createOrUpdate(model);
						typeIds.add(model.getId());
					}

					List<BaseGoodsTypeModel> typeDelArray = typeDao.queryBuilder().where().notIn("id", typeIds).query();
					for(BaseGoodsTypeModel delItem : typeDelArray){
						delItem.delele();
					}

					// Only the goods table is reported; format and type rows are stored but not
					// passed to the listener.
					getLocalData();
				} catch (Exception e) {
					dataLoadListener.onDataLoadFail(-1, e.getMessage());
				}
			}

			@Override
			public void onFail(int errorNo, String info) {
				dataLoadListener.onDataLoadFail(errorNo, info);
			}
		}).excute();
	}
}
