/*
 * Upgrade step that blanks out and disables the image system connection settings, but only while
 * every row still equals the preset data. It reads all rows of the image config table, joined with
 * their zh_CN names and external ERP number. buildImageConfigStr flattens each row into a string,
 * which is compared with the preset string held for its number. Any extra row, unknown number or
 * changed value stops the step with a log. The single update runs only when all rows match and
 * their count equals the preset count.
 */
package kd.bos.image.upgradeservice;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * 影像系统仍为预置数据时，清空连接信息并禁用
 */
public class ImageConfigDisableUpgradeServiceImpl implements IUpgradeService {

    @SuppressWarnings("unused")
    private static final int IMAGE_CONFIG_COUNT = 4;

    /**
     * Maps each preset number to its expected flattened row string; the map's size is the row
     * count the check requires.
     */
    private static Map<String, String> preSetImageConfig = new HashMap<>();

    static {
        preSetImageConfig.put("NGXHC", "1159228865441239040NGXHC国信合成SAAS版B427215148743160832KDCC1KD");
        preSetImageConfig.put("GXHC", "1GXHC国信合成B0null1KD");
        preSetImageConfig.put("FPY", "861553024718362624FPY发票云A1.1.1.18080427215148743160832KDCC1KD");
        preSetImageConfig.put("DKWS", "2DKWS道可维斯B172.18.1.16980427215148743160832KDCC1KD");
    }


    private static final String QUERY_ALL_IMAGE_CONFIG_SQL = "select a.fid,a.fnumber,a.fenable,a.fimagesystermip,a.fimageport,a.fclientid,a.fclientsecret,a.fisrandom,b.fname,b.fsimplename,a.fexternalerpid,c.fnumber as erpnumber from t_bas_imageconfig a left join t_bas_imageconfig_l b on a.fid = b.fid and b.flocaleid = 'zh_CN' "
        + "left join t_bas_extenderp c on a.fexternalerpid = c.fid";

    /**
     * Has no where clause, so it writes over every row; it is reached only after all rows have
     * passed the check.
     */
    private static final String UPDATE_IMAGE_CONFIG_SQL = "update t_bas_imageconfig set fimagesystermip = ' ',fimageport = ' ',fclientid = ' ',fclientsecret = ' ',fenable = 'B'";


    @SuppressWarnings("unused")
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        String algoKey = "ImageConfigDisableUpgradeServiceImpl";

        int count = 0;
        try (DataSet imageConfigInfo = DB.queryDataSet(algoKey + "_0", DBRoute.base, QUERY_ALL_IMAGE_CONFIG_SQL)) {
            while (imageConfigInfo.hasNext()) {
                count++;
                // A row beyond the preset count ends the scan before that row is read.
                if (count > preSetImageConfig.size()) {
                    imageConfigInfo.close();
                    result.setSuccess(false);
                    result.setLog("影像系统个数超出预置个数，不进行数据升级");
                    break;
                }
                Row imageConfig = imageConfigInfo.next();
                String imageNumber = imageConfig.getString("fnumber");
                String imageConfigStr = buildImageConfigStr(imageConfig);
                String presetImageConfig = preSetImageConfig.get(imageNumber);
                if (StringUtils.isBlank(presetImageConfig)) {
                    result.setSuccess(false);
                    result.setLog("存在新增的影像系统" + imageNumber + "，不进行数据升级");
                    break;
                }
                if (!StringUtils.equals(imageConfigStr, presetImageConfig)) {
                    result.setSuccess(false);
                    result.setLog("影像系统数据已改动，不进行数据升级" + imageNumber);
                    break;
                }
            }
        }

        // A failed check is logged, but the result is switched back to success, so the upgrade run
        // goes on without changing data.
        if (!result.isSuccess()) {
            result.setSuccess(true);
            return result;
        }

        // Covers the case of fewer rows than presets, e.g. three rows for four presets, which the
        // loop alone lets through.
        if (count != preSetImageConfig.size()) {
            result.setSuccess(true);
            result.setLog("影像系统个数与预置数据不匹配，不进行数据升级");
            return result;
        }

        int update = DB.update(DBRoute.base, UPDATE_IMAGE_CONFIG_SQL);

        if(update > 0){
            result.setLog("影像系统数据已升级");
        }

        result.setSuccess(true);
        return result;
    }


    /**
     * The field order must match the preset strings. Spaces are stripped from the four connection
     * fields so that a stored single space compares equal to an empty value.
     */
    private String buildImageConfigStr(Row imageConfig) {
        StringBuilder sb = new StringBuilder();
        sb.append(imageConfig.getLong("fid"));
        sb.append(imageConfig.getString("fnumber"));
        sb.append(imageConfig.getString("fsimplename"));
        sb.append(imageConfig.getString("fenable"));
        sb.append(imageConfig.getString("fimagesystermip").replaceAll(" ",""));
        sb.append(imageConfig.getString("fimageport").replaceAll(" ",""));
        sb.append(imageConfig.getString("fclientid").replaceAll(" ",""));
        sb.append(imageConfig.getString("fclientsecret").replaceAll(" ",""));
        sb.append(imageConfig.getString("fexternalerpid"));
        sb.append(imageConfig.getString("erpnumber"));
        sb.append(imageConfig.getString("fisrandom"));
        sb.append(imageConfig.getString("fname"));
        return sb.toString();
    }
}
