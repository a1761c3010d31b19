/*
 * Operation codes stored on image error records; DELETE tags failed deletions.
 */
package kd.bos.imageplatform.common;

/**
 * 影像操作类型，记录在影像错误信息中
 */
public enum ImageOperaionEnum {
	DELETE("delete");

	private String value;

	private ImageOperaionEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
