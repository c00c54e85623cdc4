/*
 * Models one interstitial ad: campaign and ad numbers, image path and name, click behaviour,
 * landing page, colour, size, expiry, impression, click and click-tracking endpoints, and HTML,
 * all as strings. The class declares no setters and no constructor. It offers getters for only a
 * subset of the fields and a toString that covers all of them.
 */
package com.brilavik.common.network.data;

public class DataInterAD implements IData {

	private String cmpNo; 				//캠페인 번호
	private String adNo; 				//광고번호
	private String imgPath; 			//이미지 경로
	private String imgName; 			//이미지 명
	private String clickOption;			//광고 클릭 동작 설정
	private String clickActionType;		//광고 클릭후 동작
	private String landingUrl; 			//클릭됐을때 연결페이지
	private String bgColor; 			//배경색
	/**
	 * Size values are strings as received; convert them before using them in arithmetic.
	 */
	private String width; 				//가로 이미지 사이즈
	private String height; 				//세로 이미지 사이즈 
	/**
	 * The end time is plain text; nothing in this class parses or compares it.
	 */
	private String endDatetime; 		//만료시간
	private String impressionApi; 		//노출 api
	private String clickApi; 			//클릭 api
	private String clickTrackingApi;	//클릭 트래킹 api
	private String html; 				//상세 html

	/**
	 * Prints each field on its own line with snake_case keys, in the same layout as the banner
	 * record, with null fields shown as null.
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("DataInterAD{\n")
			  .append("cmp_no : ").append(cmpNo).append("\n")
			  .append("ad_no : ").append(adNo).append("\n")
			  .append("img_path : ").append(imgPath).append("\n")
			  .append("img_name : ").append(imgName).append("\n")
			  .append("click_option : ").append(clickOption).append("\n")
			  .append("click_action_type : ").append(clickActionType).append("\n")
			  .append("landing_url : ").append(landingUrl).append("\n")
			  .append("bg_color : ").append(bgColor).append("\n")
		      .append("width : ").append(width).append("\n")
		      .append("height : ").append(height).append("\n")
		      .append("end_datetime : ").append(endDatetime).append("\n")
		      .append("impression_api : ").append(impressionApi).append("\n")
		      .append("click_api : ").append(clickApi).append("\n")
		      .append("click_tracking_api : ").append(clickTrackingApi).append("\n")
			  .append("html : ").append(html).append("\n")
			  .append("}\n");
		return buffer.toString();
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getClickOption() {
		return clickOption;
	}

	public String getClickActionType() {
		return clickActionType;
	}	
	
	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public String getEndDatetime() {
		return endDatetime;
	}

	public String getClickApi() {
		return clickApi;
	}

	public String getHtml() {
		return html;
	}
}
