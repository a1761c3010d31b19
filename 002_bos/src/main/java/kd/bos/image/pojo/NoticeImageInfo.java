/*
 * Serializable discard request carrying an image number and a bill id. The tests discard by image
 * number alone.
 */
package kd.bos.image.pojo;

import java.io.Serializable;

/**
 * 影像作废通知：影像编码和单据
 */
public class NoticeImageInfo implements Serializable {

    private String imageNo;
    private String billId;

    public String getImageNo() {
        return imageNo;
    }

    public void setImageNo(String imageNo) {
        this.imageNo = imageNo;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }
}
