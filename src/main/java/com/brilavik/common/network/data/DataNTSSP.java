/*
 * Ad data sent by the SSP. It extends the common response fields of DataNTCommon with image,
 * landing, size, impression and click strings, HTML and markup. As a Parcelable, writeToParcel
 * writes the inherited fields through writeToParcel2 and then fourteen strings. The Parcel
 * constructor, used by CREATOR, reads the inherited fields through the superclass readFromParcel
 * and then the same fourteen strings in the same order through readFromParcel2. reset brings
 * width, height and the click check back to the constructor's defaults and sets every other field
 * to an empty string.
 */
package com.brilavik.common.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * SSP가 보내주는 광고 데이터
 *
 */
public class DataNTSSP extends DataNTCommon implements Parcelable, IParserData {
	
	/**
	 * SSP클릭 ON,OFF 분류기준
	 *
	 */
	public static class SSPCLICK {
		//ON
		public static String ON = "1";
		//OFF
		public static String OFF = "0";
	}
	
	private String adPdAttr;
	private String codeType;
	private String imgPath;
	private String landingUrl;
	/**
	 * SSP를 이용하기 위한 이미지 파일의 넓이
	 */
	private String width;
	/**
	 * SSP를 이용하기 위한 이미지 파일의 높이
	 */
	private String height;
	private String sspImp;
	/**
	 * ssp클릭 여부
	 * SSPCLICK.OFF("0", 기본값)이면 ssp클릭이 on 되지 않음, SSPCLICK.ON("1")이면 ssp클릭이 on 됨
	 */
	private String chkSspClick;
	private String dspImp;
	private String sspClick;
	private String dspClick;
	private String html;
	private String bgColor;
	private String adm;
	
	
	
	
	/**
	 * Width and height start at "0" and the click check starts at OFF. Every other field stays
	 * null until it is set, whereas reset sets them to empty strings.
	 */
	public DataNTSSP() {
		width = "0";
		height = "0";
		chkSspClick = SSPCLICK.OFF;
	}
	
	/**
	 * Rebuilds an instance from a Parcel. CREATOR calls it, so the read order in readFromParcel2
	 * must stay in step with writeToParcel.
	 */
	public DataNTSSP(Parcel source) {
		readFromParcel2(source);
	}



	/**
	 * Also clears the inherited common fields. The literal "0" given for the click check is the
	 * same value as SSPCLICK.OFF.
	 */
	public void reset() {
		super.resetCommonFields();
		
		this.setAdPdAttr("");
		this.setCodeType("");
		this.setImgPath("");
		this.setLandingUrl("");
		this.setWidth("0");
		this.setHeight("0");
		this.setSspImp("");
		this.setChkSspClick("0");
		this.setDspImp("");
		this.setSspClick("");
		this.setDspClick("");
		this.setHtml("");
		this.setBgColor("");
		this.setAdm("");
		
	}

	/**
	 * Each field goes on its own line after the superclass text, with the click check read through
	 * its getter.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(" ad_pd_attr : " + adPdAttr + "\n");
		sb.append(" code_type : " + codeType + "\n");
		sb.append(" img_path : " + imgPath +"\n");
		sb.append(" landing_url : " + landingUrl +"\n");
		sb.append(" width : " + width +"\n");
		sb.append(" height : " + height +"\n");
		sb.append(" ssp_imp : " + sspImp +"\n");
		sb.append(" chk_ssp_click : " + getChkSspClick() +"\n");
		sb.append(" dsp_imp : " + dspImp +"\n");
		sb.append(" ssp_click : " + sspClick +"\n");
		sb.append(" dsp_click : " + dspClick +"\n");
		sb.append(" html : " + html +"\n");
		sb.append(" bg_color : " + bgColor +"\n");
		sb.append(" adm : " + adm +"\n");
		return sb.toString();
	}

	public String getAdPdAttr() {
		return adPdAttr;
	}

	public void setAdPdAttr(String adPdAttr) {
		this.adPdAttr = adPdAttr;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getLandingUrl() {
		return landingUrl;
	}

	public void setLandingUrl(String landingUrl) {
		this.landingUrl = landingUrl;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getSspImp() {
		return sspImp;
	}

	public void setSspImp(String sspImp) {
		this.sspImp = sspImp;
	}
	
	public String getDspImp() {
		return dspImp;
	}

	public void setDspImp(String dspImp) {
		this.dspImp = dspImp;
	}

	public String getSspClick() {
		return sspClick;
	}

	public void setSspClick(String sspClick) {
		this.sspClick = sspClick;
	}

	public String getDspClick() {
		return dspClick;
	}

	public void setDspClick(String dspClick) {
		this.dspClick = dspClick;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getAdm() {
		return adm;
	}

	public void setAdm(String adm) {
		this.adm = adm;
	}
	
	
	/**
	 * Returns 0, so no special contents such as file descriptors are flagged.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the parcel layout. chkSspClick sits between sspClick and dspClick, not in
	 * declaration order. readFromParcel2 must read in exactly this sequence or values land in the
	 * wrong fields. flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel2(dest);
		
		dest.writeString(this.getAdPdAttr());
		dest.writeString(this.getCodeType());
		dest.writeString(this.getImgPath());
		dest.writeString(this.getLandingUrl());
		dest.writeString(this.getWidth());
		dest.writeString(this.getHeight());
		dest.writeString(this.getSspImp());
		dest.writeString(this.getDspImp());
		dest.writeString(this.getSspClick());
		dest.writeString(this.getChkSspClick());
		dest.writeString(this.getDspClick());
		dest.writeString(this.getHtml());
		dest.writeString(this.getBgColor());
		dest.writeString(this.getAdm());
		
	}
	
	
	/**
	 * Mirrors writeToParcel: inherited fields first, then the fourteen strings, including
	 * chkSspClick after sspClick. Every field is overwritten, so constructor defaults do not apply
	 * to parcel-built instances.
	 */
	public void readFromParcel2(Parcel source) {
		super.readFromParcel(source);

		this.setAdPdAttr(source.readString());
		this.setCodeType(source.readString());
		this.setImgPath(source.readString());
		this.setLandingUrl(source.readString());
		this.setWidth(source.readString());
		this.setHeight(source.readString());
		this.setSspImp(source.readString());
		this.setDspImp(source.readString());
		this.setSspClick(source.readString());
		this.setChkSspClick(source.readString());
		this.setDspClick(source.readString());
		this.setHtml(source.readString());
		this.setBgColor(source.readString());
		this.setAdm(source.readString());
	}
	
	/**
	 * Declared as a Creator of IParserData, yet it always builds DataNTSSP objects. newArray
	 * returns a DataNTSSP array, which Java also accepts as an IParserData array.
	 */
	public static final Creator<IParserData> CREATOR = new Creator<IParserData>() {

		@Override
		public IParserData[] newArray(int size) {
			return new DataNTSSP[size];
		}

		@Override
		public IParserData createFromParcel(Parcel source) {
			return new DataNTSSP(source);
		}
	};

	public void setChkSspClick(String chkSspClick) {
		this.chkSspClick = chkSspClick;
	}

	public String getChkSspClick() {
		return chkSspClick;
	}


	

}
