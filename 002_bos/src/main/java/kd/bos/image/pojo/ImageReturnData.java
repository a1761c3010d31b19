/*
 * A mutable holder with one image id, which is null until set.
 */
package kd.bos.image.pojo;

/**
 * <p> 影像关联返回数据 </p>
 */
public class ImageReturnData {

    /**
     * 影像ID
     */
    private String imageNo;

    /**
     *
     * 获取影像ID
     *
     */
    public String getImageNo() {
        return imageNo;
    }

    public void setImageNo(String imageNo) {
        this.imageNo = imageNo;
    }
}
