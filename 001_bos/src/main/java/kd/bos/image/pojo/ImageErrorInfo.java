/*
 * Plain bean for one failed image operation, with fields that match the columns used on
 * bas_imageerrorinfo. ImageDelProgressPlugin parses a JSON list of these and reads id, imageNumber
 * and creator.
 */
package kd.bos.image.pojo;

import java.util.Date;

/**
 * 影像操作失败的记录
 */
public class ImageErrorInfo {

	/**
	 * Key of the bas_imageerrorinfo record; the plugin reloads the record by this value.
	 */
	private long id;

	private String imageNumber;

	private String creator;

	private Date createtime;

	private String operation;

	/**
	 * Number of retries made; the stored record rises by one per attempt.
	 */
	private int retrycount;

	/**
	 * Outcome of the latest retry: success or the failure reason.
	 */
	private String retryresult;

	private String imageId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(String imageNumber) {
		this.imageNumber = imageNumber;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public int getRetrycount() {
		return retrycount;
	}

	public void setRetrycount(int retrycount) {
		this.retrycount = retrycount;
	}

	public String getRetryresult() {
		return retryresult;
	}

	public void setRetryresult(String retryresult) {
		this.retryresult = retryresult;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
