/*
 * Carries the full detail of one vehicle listing as a serializable bean: car naming and colors,
 * price and quote figures, periods and remarks, the publisher's profile and certification, photos,
 * and counters. Every method reads or writes a single field, with no checks, defaults or links
 * between fields, so the caller that fills it is responsible for keeping it consistent. Primitive
 * fields read as 0 or false when never set, while the boxed ones (ids, counts, isProxy) read as
 * null, which lets callers tell "not supplied" apart from zero. No serialVersionUID is declared,
 * so adding, removing or retyping a field changes the computed one, and instances serialized
 * before the change can no longer be read.
 */
package com.telvitix.app.newbean;

import java.io.Serializable;
import java.util.List;

public class CSourceInfo implements Serializable {
    private String uid;
    private String carName;
    private String outColor;
    private String innerColor;
    private String seriesName;
    private String categoryName;
    /**
     * Boxed, so a listing with no series or category keeps null here rather than 0; unboxing into
     * a long without a check throws NullPointerException.
     */
    private Long seriesId;
    private Long categoryId;
    /**
     * Exposed through getIsInputCar rather than isInputCar, so JavaBeans introspection reports the
     * property as "isInputCar".
     */
    private boolean isInputCar;
    private int guidePrice;
    private int isConfigCar;
    private boolean quoteIsDown;
    /**
     * Nothing here links quoteType to quoteMoney or quotePoint; all three keep whatever values
     * were set, independently of one another.
     */
    private int quoteType;
    private int quoteMoney;
    /**
     * A double, unlike the int money fields, so it can hold fractional point values; no rounding
     * is done here.
     */
    private double quotePoint;
    private int nakedCarPrice;
    private int carRegion;
    private int carStatus;
    private int pickupPeriod;
    private int invoicePeriod;
    private int availablePeriod;
    private String remark;
    private String configRemark;
    private String areaRemark;
    private String vinCode;
    private String obraVikCode;
    private long createTime;
    private long updateTime;
    /**
     * Boxed like matchCount, so null means the value was not supplied, as distinct from 0.
     */
    private Integer isProxy;//是否是代理车源
    private Integer matchCount;//匹配求购条数
    private String userName;
    private String userPicUrl;
    private String userCompany;
    private long companyId;
    /**
     * Both certification fields stay 0 unless set, which is the not-submitted value on both
     * scales, so an unfilled object reads the same as one whose user or company never submitted.
     */
    private int userCertStatus;//个人认证状态  0：未提交  1：审核中  2：已认证  3：认证失败
    private int companyCertStatus;//企业认证状态 0：未提交  1：审核中  2：已认证  3：认证失败
    /**
     * Kept alongside picsString; neither setter touches the other field, so the two can disagree
     * unless the caller sets both.
     */
    private List<CSourcePictureInfo> pics;//车源照片
    private String userUid;
    private String brandPicUrl;
    private String brandName;
    private String picsString;
    private long buyerDeposit;//付款车辆保证金
    //申请、授权点亮栏位
    private int isStock;//授权查看点亮字段 0不显示，1需要申请，2申请后授权，3申请后不授权
    private int carNum;//车源数量
    private int vip;//vip
    private Integer browseCount;//车源浏览量
    private Integer commentCount;//评价条数
    private Long provinceId;
    private String provinceName;
    /**
     * Defaults to 0, the pending state, when setSubMitStatus is never called.
     */
    private int subMitStatus;//提交状态   0;待提交车源列表  1；提交中车源列表;  2；提交失败车源列表
    private int saleStatus;//销售状态
    private int insurance;//安全保障标识

    private static final int SUBMIT_WAIT=0;
    private static final int SUBMIT_ING=0;
    private static final int SUBMIT_ERROR=0;

    /**
     * The getter and setter pass the raw int through; no check keeps it inside 0 to 2.
     */
    public int getSubMitStatus() {
        return subMitStatus;
    }

    public void setSubMitStatus(int subMitStatus) {
        this.subMitStatus = subMitStatus;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    /**
     * Holds the photos as a single string whose format is neither parsed nor checked here, and it
     * is not derived from pics.
     */
    public String getPicsString() {
        return picsString;
    }

    public void setPicsString(String picsString) {
        this.picsString = picsString;
    }

    /**
     * browseCount and commentCount are supplied values, not incremented here; they read null until
     * set.
     */
    public Integer getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(Integer browseCount) {
        this.browseCount = browseCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * provinceId and provinceName are set separately, so nothing keeps the id and the name in
     * agreement.
     */
    public Long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getOutColor() {
        return outColor;
    }

    public void setOutColor(String outColor) {
        this.outColor = outColor;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public void setInnerColor(String innerColor) {
        this.innerColor = innerColor;
    }

    public String getBrandPicUrl() {
        return brandPicUrl;
    }

    public void setBrandPicUrl(String brandPicUrl) {
        this.brandPicUrl = brandPicUrl;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public long getBuyerDeposit() {
        return buyerDeposit;
    }

    public void setBuyerDeposit(long buyerDeposit) {
        this.buyerDeposit = buyerDeposit;
    }

    /**
     * A separate count that the caller supplies; it is not computed from pics or any other field.
     */
    public int getCarNum() {
        return carNum;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }

    public int getIsStock() {
        return isStock;
    }

    public void setIsStock(int isStock) {
        this.isStock = isStock;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    /**
     * Returns the primitive, so it can never be null, and callers cannot distinguish false from
     * "never set".
     */
    public boolean getIsInputCar() {
        return isInputCar;
    }

    public void setIsInputCar(boolean isInputCar) {
        this.isInputCar = isInputCar;
    }

    /**
     * Prices here are plain ints with no unit or range check; a negative or zero value is stored
     * as given.
     */
    public int getGuidePrice() {
        return guidePrice;
    }

    public void setGuidePrice(int guidePrice) {
        this.guidePrice = guidePrice;
    }

    public boolean getQuoteIsDown() {
        return quoteIsDown;
    }
    public void setQuoteIsDown(boolean quoteIsDown) {
        this.quoteIsDown = quoteIsDown;
    }

    public int getQuoteType() {
        return quoteType;
    }

    public void setQuoteType(int quoteType) {
        this.quoteType = quoteType;
    }

    public int getQuoteMoney() {
        return quoteMoney;
    }

    public void setQuoteMoney(int quoteMoney) {
        this.quoteMoney = quoteMoney;
    }

    public double getQuotePoint() {
        return quotePoint;
    }

    public void setQuotePoint(double quotePoint) {
        this.quotePoint = quotePoint;
    }

    public int getNakedCarPrice() {
        return nakedCarPrice;
    }

    public void setNakedCarPrice(int nakedCarPrice) {
        this.nakedCarPrice = nakedCarPrice;
    }

    public int getCarRegion() {
        return carRegion;
    }

    public void setCarRegion(int carRegion) {
        this.carRegion = carRegion;
    }

    public int getCarStatus() {
        return carStatus;
    }

    public void setCarStatus(int carStatus) {
        this.carStatus = carStatus;
    }

    public int getPickupPeriod() {
        return pickupPeriod;
    }

    public void setPickupPeriod(int pickupPeriod) {
        this.pickupPeriod = pickupPeriod;
    }

    public int getInvoicePeriod() {
        return invoicePeriod;
    }

    public void setInvoicePeriod(int invoicePeriod) {
        this.invoicePeriod = invoicePeriod;
    }

    public int getAvailablePeriod() {
        return availablePeriod;
    }

    public void setAvailablePeriod(int availablePeriod) {
        this.availablePeriod = availablePeriod;
    }

    public String getConfigRemark() {
        return configRemark;
    }

    public void setConfigRemark(String configRemark) {
        this.configRemark = configRemark;
    }

    public String getAreaRemark() {
        return areaRemark;
    }

    public void setAreaRemark(String areaRemark) {
        this.areaRemark = areaRemark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public String getObraVikCode() {
        return obraVikCode;
    }

    public void setObraVikCode(String obraVikCode) {
        this.obraVikCode = obraVikCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * No setter here refreshes updateTime; it changes only through setUpdateTime.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public int getUserCertStatus() {
        return userCertStatus;
    }

    public void setUserCertStatus(int userCertStatus) {
        this.userCertStatus = userCertStatus;
    }

    public int getCompanyCertStatus() {
        return companyCertStatus;
    }

    public void setCompanyCertStatus(int companyCertStatus) {
        this.companyCertStatus = companyCertStatus;
    }

    /**
     * Returns the stored list without copying, so a caller that modifies it changes this object's
     * photos directly.
     */
    public List<CSourcePictureInfo> getPics() {
        return pics;
    }

    /**
     * Stores the passed list itself, not a copy, and accepts null.
     */
    public void setPics(List<CSourcePictureInfo> pics) {
        this.pics = pics;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public int getIsConfigCar() {
        return isConfigCar;
    }

    public void setIsConfigCar(int isConfigCar) {
        this.isConfigCar = isConfigCar;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * May return null; auto-unboxing the result to int without a check throws
     * NullPointerException.
     */
    public Integer getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(Integer matchCount) {
        this.matchCount = matchCount;
    }

    /**
     * Returns the boxed flag, so a null must be handled before comparing it with an int using ==,
     * which unboxes and would throw.
     */
    public Integer getIsProxy() {
        return isProxy;
    }

    public void setIsProxy(Integer isProxy) {
        this.isProxy = isProxy;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public int getInsurance() {
        return insurance;
    }

    public void setInsurance(int insurance) {
        this.insurance = insurance;
    }
}
