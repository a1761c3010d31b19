/*
 * Serializable value for viewing a bill's image. The bill, user, mobile flag, bill type and image
 * system describe the request. The url and message fields hold an address or a text; no code shown
 * here reads or fills them.
 */
package kd.bos.image.pojo;

import java.io.Serializable;

/**
 * 查看影像的请求与结果：单据、查看人、影像系统，以及返回的地址或提示信息
 */
public class ViewImageVo implements Serializable {

    private String billId;
    private String userId;
    private String userName;
    /**
     * Mobile viewing is refused unless the enabled image system supports mobile.
     */
    private boolean mobile;
    private String billtype;
    private String imageSys;
    private String url;
    /**
     * Text returned in place of an address; which cases set it is not decided here.
     */
    private String message;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public String getImageSys() {
        return imageSys;
    }

    public void setImageSys(String imageSys) {
        this.imageSys = imageSys;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
