/*
 * Holds a label's default text, resource id and resource project, and resolves them through
 * ResManager on each loadKDString call rather than at construction.
 */
package kd.bos.imageplatform.common;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举的多语言文本：默认文本、资源编码和资源项目
 */
public class MultiLangEnumBridge {

	private String description;

	private String resourceID;

	private String systemType;

	public MultiLangEnumBridge(String description, String resourceID, String systemType) {
		this.description = description;
		this.resourceID = resourceID;
		this.systemType = systemType;
	}

	public String loadKDString() {
		return ResManager.loadKDString(description, resourceID, systemType);
	}
}
