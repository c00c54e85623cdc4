/*
 * Carries one ad with the same fields as the banner record, plus a file name derived from the
 * image path. Setting imgPath drives setParsFilename, which keeps only the text after the last
 * slash. For example, "img/ad/a.png" yields parsFilename "a.png". A null or empty path sets
 * parsFilename to an empty string instead. toString includes pars_filename and leaves out
 * adCategory.
 */
package com.brilavik.common.network.data;

public class DataIEndAD implements IData {

    private String cmpNo; 				    //캠페인 번호
    private String adCategory;				//광고 카테고리
    private String adNo; 					//광고번호
    private String imgPath; 				//이미지 경로
    private String imgName; 				//이미지 명
    private String clickOption;				//광고 클릭 동작 설정
    private String clickActionType;			//광고 클릭후 동작
    private String landingUrl; 				//클릭됐을때 연결페이지
    private String bgColor; 				//배경색
    private String width; 					//가로 이미지 사이즈
    private String height; 					//세로 이미지 사이즈
    private String endDatetime; 			//만료시간
    private String impressionApi; 			//노출 api
    private String clickApi; 				//클릭 api
    private String clickTrackingApi;		//클릭 트래킹 api
    private String html; 					//상세 html
    /**
     * Derived from imgPath. It is null until imgPath is first set, and becomes "" once a null or
     * empty path is set.
     */
    private String parsFilename;	        //이미지 경로의 파일이름

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("DataIEndAD{\n")
              .append("cmp_no : ").append(cmpNo).append("\n")
              .append("ad_no : ").append(adNo).append("\n")
              .append("img_path : ").append(imgPath).append("\n")
              .append("img_name : ").append(imgName).append("\n")
              .append("click_option : ").append(clickOption).append("\n")
              .append("pars_filename : ").append(parsFilename).append("\n")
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

    public String getParsFilename() {
        return parsFilename;
    }

    public void setParsFilename(String parsFilename) {
        if(parsFilename != null && parsFilename.length() > 0) {
            // 마지막 "/" 뒤의 파일이름만 보관
            int slashIndex = parsFilename.lastIndexOf("/");
            // A path ending in a slash, such as "a/", yields an empty name, because the substring
            // starts at the string's length.
            if(slashIndex != -1) {
                this.parsFilename = parsFilename.substring(slashIndex+1, parsFilename.length());
            }
        }
    }

    public void setCmpNo(String cmpNo) {
        this.cmpNo = cmpNo;
    }

    public void setAdCategory(String adCategory) {
        this.adCategory = adCategory;
    }

    public void setAdNo(String adNo) {
        this.adNo = adNo;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * The path is stored first, and the file name is then recomputed from the same argument, so
     * the two always come from one call.
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;

        // The else branch is needed because setParsFilename ignores null or empty input. Without
        // it, a name left from an earlier path would remain after the path is cleared.
        if(imgPath != null && !"".equals(imgPath)) {
            setParsFilename(imgPath);
        } else {
            this.parsFilename = "";
        }
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setClickOption(String clickOption) {
        this.clickOption = clickOption;
    }

    public void setClickActionType(String clickActionType) {
        this.clickActionType = clickActionType;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public String getImpressionApi() {
        return impressionApi;
    }

    public void setImpressionApi(String impressionApi) {
        this.impressionApi = impressionApi;
    }

    public String getClickApi() {
        return clickApi;
    }

    public void setClickApi(String clickApi) {
        this.clickApi = clickApi;
    }

    public String getClickTrackingApi() {
        return clickTrackingApi;
    }

    public void setClickTrackingApi(String clickTrackingApi) {
        this.clickTrackingApi = clickTrackingApi;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
