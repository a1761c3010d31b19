/*
 * Lists the image systems the platform can talk to. Each constant pairs a code string, returned by
 * getValue, with a display name that getName loads as localized text through its resource bridge.
 */
package kd.bos.imageplatform.common;

public enum ImageSysEnum {
	DKWS("DKWS", new MultiLangEnumBridge("道可维斯","ImageSysEnum_0","bos-mservice-form")),
	GXHC("GXHC", new MultiLangEnumBridge("国信合成","ImageSysEnum_1","bos-mservice-form")), 
	/**
	 * Uses the same resource key and default text as GXHC, so both constants show the same display
	 * name.
	 */
	NGXHC("NGXHC", new MultiLangEnumBridge("国信合成","ImageSysEnum_1","bos-mservice-form")),
	FPY("FPY", new MultiLangEnumBridge("发票云","ImageSysEnum_2","bos-mservice-form")),
	EAS("EAS", new MultiLangEnumBridge("EAS","ImageSysEnum_3","bos-mservice-form")),
	/**
	 * The code here is "IMC", not the constant's name, so a lookup by code must compare getValue
	 * rather than name().
	 */
	FPY_IMC("IMC", new MultiLangEnumBridge("星瀚发票云","ImageSysEnum_4","bos-mservice-form")),

	DKWS_LINUX("DKWS_LINUX", new MultiLangEnumBridge("道可维斯","ImageSysEnum_0","bos-image-formplugin"));

	private String number;
	
	private MultiLangEnumBridge bridge = null;

	private ImageSysEnum(String number, MultiLangEnumBridge bridge) {
		this.number = number;
		this.bridge = bridge;
	}

	public String getValue() {
		return this.number;
	}
	
	public String getName() {
		return bridge.loadKDString();
	}
}
