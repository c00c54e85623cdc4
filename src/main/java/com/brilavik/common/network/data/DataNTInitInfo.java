/*
 * Holds the init-time configuration values as strings: a version, a package-target use flag with
 * its info version and collection period, a configuration period and an interval. reset sets each
 * of them to an empty string, and toString prints them under a DataNTInitInfo heading.
 */
package com.brilavik.common.network.data;

public class DataNTInitInfo implements IData {

	private String version; 			//버전 정보
	/**
	 * The flag is kept as text; no boolean conversion happens here.
	 */
	private String pkgTargetUse; 	//pkg 설치 여부 확인 사용 여부
	private String pkgTargetInfoVer; //pkg_target_info 버전 정보
	/**
	 * Periods and the interval are stored as received; nothing here parses them, states a unit or
	 * bounds them.
	 */
	private String pkgTargetPeriod; 	//pkg_target_info 수집 주기
	private String confPeriod;		//conf 수집 주기
	private String abInterval;		//ab 인터벌

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("version : ").append(version).append("\n")
			  .append("pkg_target_use : ").append(pkgTargetUse).append("\n")
		      .append("pkg_target_info_ver : ").append(pkgTargetInfoVer).append("\n")
		      .append("pkg_target_period : ").append(pkgTargetPeriod).append("\n")
		      .append("conf_period : ").append(confPeriod).append("\n")
		      .append("ab_interval : ").append(abInterval).append("\n");
		// The heading is prepended after the body is built, so this output has no braces, unlike
		// the other records.
		return "DataNTInitInfo\n" + buffer.toString();
	}

	/**
	 * Sets empty strings rather than null, so toString afterwards prints blank values instead of
	 * null.
	 */
	public void reset() {
		setVersion("");
		setPkgTargetUse("");
		setPkgTargetInfoVer("");
		setPkgTargetPeriod("");
		setConfPeriod("");
		setAbInterval("");
	}
	
	/**
	 * getter & setter
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPkgTargetUse() {
		return pkgTargetUse;
	}

	public void setPkgTargetUse(String pkgTargetUse) {
		this.pkgTargetUse = pkgTargetUse;
	}

	public String getPkgTargetInfoVer() {
		return pkgTargetInfoVer;
	}

	public void setPkgTargetInfoVer(String pkgTargetInfoVer) {
		this.pkgTargetInfoVer = pkgTargetInfoVer;
	}

	public String getPkgTargetPeriod() {
		return pkgTargetPeriod;
	}

	public void setPkgTargetPeriod(String pkgTargetPeriod) {
		this.pkgTargetPeriod = pkgTargetPeriod;
	}

	public String getConfPeriod() {
		return confPeriod;
	}

	public void setConfPeriod(String confPeriod) {
		this.confPeriod = confPeriod;
	}

	public void setAbInterval(String abInterval) {
		this.abInterval = abInterval;
	}
	
	public String getAbInterval() {
		return abInterval;
	}
}
