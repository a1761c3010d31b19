/*
 * A serializable OpenAPI model that holds an external system's bill id, image number, image state
 * and an optional source system, all read and written through plain accessors.
 */
package kd.bos.image.pojo;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class HeteroGeneImageInfo implements Serializable {

	@ApiParam(value = "异构系统单据id", required = true, example = "1234567890112345")
	private String heteroGeneId;

	@ApiParam(value = "影像编码", required = true, example = "DHC-20231114-001")
	private String imageNumber;

	/**
	 * Holds an ImageStateEnum code. The documented inputs leave out 1 (uploading) and 5
	 * (discarded), but the setter accepts any string.
	 */
	@ApiParam(value = "影像状态(0-无影像 2-影像就绪 3-退回重扫 4-影像重传)", required = true, example = "2")
	private String imageState;

	@ApiParam(value = "来源系统", example = "EAS")
	private String sourceSys;

	public String getHeteroGeneId() {
		return heteroGeneId;
	}

	public void setHeteroGeneId(String heteroGeneId) {
		this.heteroGeneId = heteroGeneId;
	}

	public String getSourceSys() {
		return sourceSys;
	}

	public void setSourceSys(String sourceSys) {
		this.sourceSys = sourceSys;
	}

	public String getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(String imageNumber) {
		this.imageNumber = imageNumber;
	}

	public String getImageState() {
		return imageState;
	}

	public void setImageState(String imageState) {
		this.imageState = imageState;
	}
}
