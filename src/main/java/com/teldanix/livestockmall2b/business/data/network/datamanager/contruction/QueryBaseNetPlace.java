/*
 * Copies the network-place list from the mall net-list API into the local BaseNetPlaceModel table
 * and reports its rows. The base run delivers the cached rows first. On API success, every item in
 * the top-level data array is upserted, rows whose ids were not returned are deleted, and the
 * whole table is reported again. API failures pass through with their code, and local exceptions
 * are reported as -1.
 */
package com.teldanix.livestockmall2b.business.data.network.datamanager.contruction;

import com.teldanix.livestockmall2b.business.data.model.BaseNetPlaceModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_mall_net_list;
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

public class QueryBaseNetPlace extends BaseDataTask {

	public QueryBaseNetPlace(LoadDataListener listener) {
		super(listener);
	}

	@Override
	protected void getLocalData() throws SQLException {
		Dao<BaseNetPlaceModel, ?> dao = helper.getDao(BaseNetPlaceModel.class);
		ArrayList<BaseNetPlaceModel> list = (ArrayList<BaseNetPlaceModel>) dao.queryForAll();
		dataLoadListener.onDataLoadSuccess(list);
	}

	@Override
	protected void getNetworkData() {
		new Api_query_mall_net_list(new NetworkTaskListner() {
			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {

			}

			@Override
			public void onSuccess(Object result) {
				try {
					// Here the list is the data array itself; a missing key makes array null, and
					// the loop then throws into the catch.
					JSONArray array = new JSONObject(result.toString()).optJSONArray("data");
					Dao<BaseNetPlaceModel, ?> dao = helper.getDao(BaseNetPlaceModel.class);
					ArrayList<String> ids = new ArrayList<String>();
					for(int i = 0; i < array.length(); i++){
						BaseNetPlaceModel model = (BaseNetPlaceModel) JsonParse.parseJson(array.getJSONObject(i), BaseNetPlaceModel.class);
						dao.createOrUpdate(model);
						ids.add(model.getId());
					}

					// Rows are deleted when their id is absent from the response. For example,
					// local ids 5 and 6 with a response containing only 6 removes 5.
					List<BaseNetPlaceModel> delArray = dao.queryBuilder().where().notIn("id", ids).query();
					for(BaseNetPlaceModel delItem : delArray){
						delItem.delele();
					}

					// Reports the synced table through onDataLoadSuccess; if anything above throws,
					// the failure goes to onDataLoadFail.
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
