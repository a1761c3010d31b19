package kd.bos.imageplatform.pojo;

/**
 * 通知影像系统：启动工作流
 */
public class NoticeImageSysStartWorkFlow {
}
