/*
 * Upgrade step, run before the SQL scripts, that fills the blank index field of train ticket
 * invoices (type 9) and airplane ticket invoices (type 10). For each invoice it reads the three
 * key properties as key=value strings. These are grouped by invoice id and joined with
 * CustomSortConcatAggFunction. Each joined string is then written back in one batch inside a new
 * transaction.
 */
package kd.bos.image.upgradeservice;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.image.algo.CustomSortConcatAggFunction;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * <p>描述：影像升级处理服务，将火车票和飞机票的发票索引拼接字段进行修复</p>
 */
public class InvoiceIndexFieldUpgradeServiceImp implements IUpgradeService {
    /**
     * Only invoices whose index field still holds a single space are selected, so invoices already
     * filled are not touched again.
     */
    private static final String QUERY_SQL_TRAIN = "select fid, concat(concat(finvoicekey, '='), finvoicevalue) as propmap from t_bas_invoicekey where "+
            "(fid in (select fid from t_bas_invoice where finvoicetype = '9' and findexfield = ' ')) and "+
            "finvoicekey in ('printingSequenceNo', 'trainNum', 'invoiceDate')";

    private static final String QUERY_SQL_AIRPLANE = "select fid, concat(concat(finvoicekey, '='), finvoicevalue) as propmap from t_bas_invoicekey where "+
            "(fid in (select fid from t_bas_invoice where finvoicetype = '10' and findexfield = ' ')) and "+
            "finvoicekey in ('electronicTicketNum', 'customerIdentityNum', 'printNum')";

    private static final String UPDATE_SQL = "update t_bas_invoice set findexfield = ? where fid = ?";

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        String algoKey = "upgradeIndexFieldOfInvoice";
        try (DataSet dSetT = DB.queryDataSet(algoKey + "_0", DBRoute.base, QUERY_SQL_TRAIN);
             DataSet dSetA = DB.queryDataSet(algoKey + "_1", DBRoute.base, QUERY_SQL_AIRPLANE);
             DataSet resultSetT = dSetT.groupBy(new String[] { "fid" }).agg(new CustomSortConcatAggFunction("pti", "|"), "propmap", "indexfield").finish();
             DataSet resultSetA = dSetA.groupBy(new String[] { "fid" }).agg(new CustomSortConcatAggFunction("ecp", "|"), "propmap", "indexfield").finish();
             DataSet resultSet = resultSetT.union(resultSetA);
        ) {
            // When nothing matches, no transaction is opened and the step reports success with a
            // log.
            if (resultSet.hasNext()) {
                List<Object[]> params = new ArrayList<>(16);
                for (Row r:resultSet){
                    params.add(new Object[]{r.getString("indexfield"),r.getLong("fid")});
                }
                // 进行事务提交
                try(TXHandle txHandle = TX.requiresNew("sys_image_invoice_update")) {
                    try {
                        DB.executeBatch(DBRoute.base,UPDATE_SQL,params);
                        result.setLog(String.format(ResManager.loadKDString("升级发票数据成功，共升级%s条数据。","InvoiceIndexFieldUpgradeServiceImp_0","bos-image-upgradeservice"), params.size()));
                        result.setSuccess(true);
                    } catch (Throwable error) {
                        txHandle.markRollback();
                        result.setErrorInfo(error.getMessage());
                        result.setLog(ResManager.loadKDString("升级发票数据失败。","InvoiceIndexFieldUpgradeServiceImp_1","bos-image-upgradeservice"));
                        result.setSuccess(false);
                    }
                }
            } else {
                result.setLog(ResManager.loadKDString("没有需要进行升级的发票数据。","InvoiceIndexFieldUpgradeServiceImp_2","bos-image-upgradeservice"));
                result.setSuccess(true);
            }
        }
        return result;
    }
}
