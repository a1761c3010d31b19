/*
 * Upgrade step that sets the priority of every image strategy except number 001, based on whether
 * it has organization entries and bill entries. The joined query is reduced to one org flag and
 * one bill flag per strategy id. One batch update then writes the level for each strategy.
 */
package kd.bos.image.upgradeservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * <p>描述：根据是否设置组织和单据，升级影像策略的优先级</p>
 */
public class ImageStrategyUpgradeServiceImpl implements IUpgradeService {

    private static final String QUERY_STRATEGY_SQL = "select a.fid as id,a.flevel as priority,b.fpkid as orgEntryId,c.fpkid as billEntryId from t_bas_imagestrategy a "+
            "left join t_bas_imastrategyorg b on a.fid = b.fid left join t_bas_imastrategybill c on a.fid = c.fid where a.fnumber != '001' ";

    private static final String UPDATE_SQL = "update t_bas_imagestrategy set flevel = ? where fid = ?";

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult upgradeResult = new UpgradeResult();
        // 影像策略ID,是否存在组织
        Map<Long,Boolean> fidOrgMap = new HashMap<>(16);
        // 影像策略ID,是否存在单据
        Map<Long,Boolean> fidBillMap = new HashMap<>(16);
        // The left joins give one row per org and bill entry pair, or one row with no entry ids.
        // Every row of a strategy shares the same presence of entries, so only its first row is
        // recorded.
        try (DataSet imageStrategy = DB.queryDataSet("ImageStrategyUpgrade_query", DBRoute.base, QUERY_STRATEGY_SQL)) {
            while (imageStrategy.hasNext()){
                Row row = imageStrategy.next();
                // 影像策略ID
                Long fid = row.getLong("id");
                if(!fidOrgMap.containsKey(fid)){
                    Long orgEntryId = row.getLong("orgEntryId");
                    // An id of 0 is taken as no entry.
                    fidOrgMap.put(fid,orgEntryId != 0L);
                }
                if(!fidBillMap.containsKey(fid)){
                    Long billEntryId = row.getLong("billEntryId");
                    fidBillMap.put(fid,billEntryId != 0L);
                }
            }
        }
        List<Object[]> params = new ArrayList<>(16);
        for (Map.Entry<Long, Boolean> entry : fidOrgMap.entrySet()){
            // Both org and bill entries give 20, org only gives 30, bill only gives 40, and none
            // keeps 50. For example, a strategy with only bill entries gets 40.
            int level = 50;
            Long fid = entry.getKey();
            Boolean hasOrg = entry.getValue();
            Boolean hasBill = fidBillMap.get(fid);
            if(hasBill == null){
                hasBill = Boolean.FALSE;
            }
            if(hasOrg && hasBill){
                level = 20;
            } else if(hasOrg){
                level = 30;
            } else if(hasBill){
                level = 40;
            }
            params.add(new Object[]{level,fid});
        }
        if(params.size() > 0){
            DB.executeBatch(DBRoute.base,UPDATE_SQL,params);
        }
        upgradeResult.setSuccess(true);
        return upgradeResult;
    }
}
