/*
 * Reads and updates rows of the bill-to-image mapping entity, always matched by source system plus
 * bill number. Three methods only read selected fields. One loads a row, sets its update account
 * and saves it back.
 */
package kd.bos.image.util;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.impl.ORMUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ImageBillMapUtil {
	/**
	 * Every method filters this entity by sourcesys equal to the given system and billnumber equal
	 * to the given bill number.
	 */
	private final static String ENTITYNAME = "task_billimagemap";
	public static DynamicObject getBillImageMapDyn(String sourceSys,String billno) {
		QFilter filter = new QFilter("sourcesys", "=", sourceSys);
		filter.and("billnumber", "=", billno);
		String selectFields="imagenumber,creator";
		return QueryServiceHelper.queryOne(ENTITYNAME, selectFields, new QFilter[] { filter });
	}
	
	public static DynamicObject getImageViewDo(String sourceSys,String billno){
		QFilter filter = new QFilter("sourcesys", "=", sourceSys);
		filter.and("billnumber", "=", billno);
		String selectFields="billid,billtype,creator";
		return QueryServiceHelper.queryOne(ENTITYNAME, selectFields, new QFilter[] { filter });
	}
	
	public static void updateAccountDyn(String sourceSys,String billno,String userAccount){
		QFilter filter = new QFilter("sourcesys", "=", sourceSys);
		filter.and("billnumber", "=", billno);
		// loadSingle is used instead of a query service call because only a loaded object can be
		// passed to the save service. When no row matches, nothing is saved.
		DynamicObject obj = BusinessDataServiceHelper.loadSingle(ENTITYNAME, "id,updateaccount", new QFilter[] { filter });
		if (obj!=null) {
			obj.set("updateaccount",userAccount);
			SaveServiceHelper.update(new DynamicObject[]{obj});
		}
	}
	
	public static DynamicObject getImageNoAndState(String sourceSys,String billno) {
		QFilter filter = new QFilter("sourcesys", "=", sourceSys);
		filter.and("billnumber", "=", billno);
		String selectFields="imagenumber,imagestate";
		// Sorting by createtime descending means the newest row wins when several rows match. The
		// try block closes the DataSet after conversion.
		try(DataSet dataSet =QueryServiceHelper.queryDataSet(ImageBillMapUtil.class.getName() + ".getImageNoAndState", ENTITYNAME, selectFields,new QFilter[] { filter },"createtime desc")){
			DynamicObjectCollection list = ORMUtil.toDynamicObjectCollection(dataSet,ENTITYNAME);
			// Returns null when no row matches.
			return CollectionUtils.isEmpty(list)?null:list.get(0);
		}
	}
}
