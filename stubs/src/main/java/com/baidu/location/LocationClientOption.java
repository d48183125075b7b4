// Stand-in for the Baidu location SDK's LocationClientOption: the options the app sets on a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode;
	String coorType;
	boolean isNeedAddress;
	String addrType;
	boolean needDeviceDirect;
	int scanSpan;
	boolean openGps;
	boolean locationNotify;
	boolean ignoreKillProcess;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setNeedDeviceDirect(boolean need) {
		needDeviceDirect = need;
	}

	/**
	 * The client here reports once per start or request and never repeats at this span, unlike the
	 * Baidu SDK.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setLocationNotify(boolean notify) {
		locationNotify = notify;
	}

	public void setIgnoreKillProcess(boolean ignore) {
		ignoreKillProcess = ignore;
	}
}
