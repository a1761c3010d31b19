/*
 * Upgrade step that moves the message channels of expiry reminder rules from a delimited column on
 * t_bas_imageremind into rows of t_bas_imageexpire_channel. It first counts the new table and
 * stops if it already holds rows, so running it again adds nothing. Old channel ids are mapped
 * through upgradeDataMapping, and ids without a mapping are dropped. The kept ids are inserted in
 * one batch, with primary keys generated up front.
 */
package kd.bos.image.upgradeservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.DBServiceHelper;

/**
 * 超期提醒规则升级
 */

public class ImageExpireRuleUpgradeServiceImpl implements IUpgradeService {

    private static final Log log = LogFactory.getLog(ImageExpireRuleUpgradeServiceImpl.class);

    //原来的fid和新的渠道bosid映射
    private static Map<Long, Long> upgradeDataMapping = new HashMap<>(4);

    static {
        // Maps an old channel id to its new channel base data id; only these four old ids carry
        // over.
        upgradeDataMapping.put(1L, 475756772099906560L);
        upgradeDataMapping.put(3L, 475773782250774528L);
        upgradeDataMapping.put(4L, 475773159430184960L);
        upgradeDataMapping.put(5L, 702623661995124738L);
    }


    private static final String CHANNEL_COUNT_SQL = "select count(fid) from t_bas_imageexpire_channel";

    private static final String QUERY_OLD_CHANNEL_SQL = "select fid,fmessagechannel from t_bas_imageremind";

    private static final String INSERT_NEW_CHANNEL_SQL = "insert into t_bas_imageexpire_channel(fpkid,fid,fbasedataid) values (?,?,?)";


    /**
     * 超期提醒之渠道多选
     */
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {

        UpgradeResult upgradeResult = new UpgradeResult();

        //1、查询新表数据量
        int newTableChannelCount = 0;
        try (DataSet ds = DB.queryDataSet("bos.image.updateImageExpireChannel_queryCount", DBRoute.of("sys"), CHANNEL_COUNT_SQL)) {
            // The count query returns a single row, which is read by column position.
            newTableChannelCount = ds.iterator().next().getInteger(0);
        }

        //2、如果新表数据量大于0则已经升级过
        if (newTableChannelCount > 0) {
            log.info("超期提醒渠道多选基础资料表已经存在数据，认定为升级过，本次升级结束。");
            upgradeResult.setSuccess(Boolean.TRUE);
            return upgradeResult;
        }


        //3、升级数据
        int idCount = 0;
        Map<Long, List<Long>> fidNewChannelIdMap = new HashMap<>(10);

        try (DataSet ds1 = DB.queryDataSet("bos.image.updateImageExpireChannel_queryOldChannelInfo", DBRoute.of("sys"), QUERY_OLD_CHANNEL_SQL)) {

            while (ds1.hasNext()) {
                Row row = ds1.next();
                String messageChannel = row.getString("fmessagechannel");
                if (StringUtils.isBlank(messageChannel)) {
                    continue;
                }
                // Drops the first and last character of the stored value before splitting on
                // commas. Each piece must parse as a long, or Long.valueOf throws.
                messageChannel = messageChannel.substring(1, messageChannel.length() - 1);
                String[] channelArray = messageChannel.split(",");
                List<Long> targetList = new ArrayList<>(channelArray.length);
                for (String s : channelArray) {
                    // Unmapped ids are skipped. For example, old ids 1,2,5 give two new ids
                    // because 2 has no mapping, and idCount grows by 2.
                    Long targetId = upgradeDataMapping.get(Long.valueOf(s));
                    if (targetId != null) {
                        idCount++;
                        targetList.add(targetId);
                    }
                }
                Long fid = row.getLong("fid");
                // A rule whose ids all lack a mapping still gets an empty list, which adds no
                // insert rows.
                fidNewChannelIdMap.put(fid, targetList);
            }
        }

        //4、生成新表ID并数据拉平
        if (idCount > 0) {
            //0.提前生成ID
            long[] pkIdArray = DBServiceHelper.genLongIds("t_bas_imageexpire_channel", idCount);
            //1.数据拉平
            List<Object[]> paramList = new ArrayList<>(pkIdArray.length);
            // Starts at -1 and is raised before each use, so it walks pkIdArray from index 0.
            // idCount equals the total size of all lists, so the array is never overrun.
            int idIndex = -1;
            for (Map.Entry<Long, List<Long>> entry : fidNewChannelIdMap.entrySet()) {
                Long fid = entry.getKey();
                List<Long> baseDataIdList = entry.getValue();
                for (Long baseDataId : baseDataIdList) {
                    idIndex++;
                    paramList.add(new Object[]{pkIdArray[idIndex], fid, baseDataId});
                }
            }

            if (!paramList.isEmpty()) {
                log.info("需要插入的个数为：" + paramList.size());
                //2.插入数据到新表
                DB.executeBatch(DBRoute.of("sys"), INSERT_NEW_CHANNEL_SQL, paramList);
            }
        }

        upgradeResult.setSuccess(true);
        return upgradeResult;
    }

}
