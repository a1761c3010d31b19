/*
 * Serializable holder for the enabled image system's number, mobile-support flag and address,
 * filled from the configuration row and kept in the distributed session cache.
 */
package kd.bos.image.pojo;

import java.io.Serializable;

/**
 * 启用的影像系统：编码、是否支持移动端、地址
 */
public class ImageSysInfo implements Serializable {

    private String number;
    private boolean supportMobile;
    private String ip;
    /**
     * The port is held as text, just as the configuration row supplies it.
     */
    private String port;
    /**
     * When a URL is configured, the adapter uses it in place of IP and port.
     */
    private String url;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean getSupportMobile() {
        return supportMobile;
    }

    public void setSupportMobile(boolean supportMobile) {
        this.supportMobile = supportMobile;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
