/*
 * String codes for a bill's image state, 0 through 5, plus three result codes for an upload.
 * SUCCESS shares "1" with the uploading state, so only compare codes within one set.
 */
package kd.bos.image.enums;

public class ImageStateEnum {

    // 影像状态（0-无影像 1-影像上传中 2-影像就绪 3-退回重扫 4-影像重传 5-废弃单据）
    public static final String NO_IMAGE_VALUE = "0";

    public static final String UPLOADING_IMAGE_VALUE = "1";

    public static final String HAS_IMAGE_VALUE = "2";

    public static final String RESCAN_IAMGE_VALUE = "3";

    public static final String REUPLOAD_IMAGE_VALUE = "4";

    public static final String DISCARD_IMAGE_VALUE = "5";

    /**
     * Result codes: "1" for success, "-1" when the bill's referenced data is missing, and "-2"
     * when the upload failed.
     */
    public static final String SUCCESS = "1";

    public static final String NOT_EXIST = "-1";

    public static final String FAIL = "-2";

}
