/*
 * Describes one published car source for display: catalogue ids and names, colours, quote terms,
 * price, region and period codes, remarks and identifying codes, timestamps, the publishing user's
 * name, picture, company and certification values, counters and a picture list. State is private,
 * and every accessor only assigns or returns, with no validation or derivation.
 */
package com.telvitix.app.bean;

import com.telvitix.app.newbean.CSourcePictureInfo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure; adding,
 * removing or retyping a field changes it, and streams written before the change then fail to
 * deserialize with InvalidClassException.
 */
public class CSourceInfo implements Serializable {

    /**
     * The ids are boxed Long, so an unset id is null; the names seriesId and categoryId differ
     * from carSeriesId and carCategoryId in BatchCSourceInfo, so copying between the two by
     * matching field names misses them.
     */
    private Long seriesId; // 车系id
    private Long categoryId;// 车型id
    private String uid;// 车源编号
    private String userUid;
    private String carName;// 车辆名称
    private String outColor;// 外观颜色
    private String innerColor;// 内饰颜色
    private String brandPicUrl;
    private String seriesName;// 车系名称
    /**
     * isProxy and the two counters are boxed Integer and may be null, so reading them into an int
     * without a null check throws NullPointerException.
     */
    private Integer isProxy; // 是否带佣金代卖
    private Integer browseCount; // 浏览量
    private Integer commentCount; // 消息数(留言数)

    private String categoryName;// 车型名称
    /**
     * isInputCar and quoteIsDown are primitive booleans and read as false when never set.
     */
    private boolean isInputCar;// 是否直接录入车源
    private int guidePrice;// 厂商指导价
    private boolean quoteIsDown;// C车源报价 下蹲/上翘
    /**
     * quoteType is kept next to both quoteMoney and quotePoint; the class stores all three and
     * leaves the choice between the whole-number and point forms to its readers.
     */
    private int quoteType;// C车源报价类型 整数/点数
    private int quoteMoney;// C车源报价 整数
    private double quotePoint;// C车源报价 点数
    private int nakedCarPrice;// 裸车价
    private int carRegion;// 车源地区
    private int carStatus;// 车辆状态
    private int pickupPeriod;// 提车周期
    private int invoicePeriod;// 开票周期
    private int availablePeriod;// 有效周期
    private String configRemark;// 包含配置个性化描述
    private String areaRemark;// 地区个性化描述
    private String remark; // 备注
    private String vinCode;// 车架号
    private String obraVikCode;// 车源编码
    /**
     * Timestamp is mutable and the setters store the reference given, so changing that Timestamp
     * object afterwards also changes the value seen here.
     */
    private Timestamp createTime;// 创建时间
    private Timestamp updateTime;// 修改时间
    private String userName;
    private String userPicUrl;
    private String userCompany;
    /**
     * The certification values are plain ints that default to 0; nothing here limits them to a set
     * of codes.
     */
    private int userCertStatus;
    private int companyCertStatus;
    private String brandName; // 车品牌名称
    /**
     * Java serialization writes this non-transient field too, so the list held in pics and its
     * elements must themselves be serializable for writeObject to succeed.
     */
    private List<CSourcePictureInfo> pics;// 车辆图片
    private int isConfigCar;// 是否配置车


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

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean getIsInputCar() {
        return isInputCar;
    }

    public void setIsInputCar(boolean isInputCar) {
        this.isInputCar = isInputCar;
    }

    public int getGuidePrice() {
        return guidePrice;
    }

    public void setGuidePrice(int guidePrice) {
        this.guidePrice = guidePrice;
    }

    /**
     * Named getQuoteIsDown, while BatchCSourceInfo reads the same field through isQuoteIsDown;
     * JavaBeans introspection maps both to a property quoteIsDown.
     */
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

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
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

    public List<CSourcePictureInfo> getPics() {
        return pics;
    }

    /**
     * Stores the list reference itself; later edits to that list by the caller show up here, and a
     * null list stays null.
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
     * matchCount is declared below its accessors, which has no effect in Java; this Integer may
     * also be null.
     */
    public Integer getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(Integer matchCount) {
        this.matchCount = matchCount;
    }

    private Integer matchCount;

    public Integer getIsProxy() {
        return isProxy;
    }

    public void setIsProxy(Integer isProxy) {
        this.isProxy = isProxy;
    }

    public Integer getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(Integer browseCount) {
        this.browseCount = browseCount;
    }

    /**
     * Returns the boxed count as stored; null is passed back unchanged rather than turned into 0.
     */
    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * brandName is stored as given, with no link to brandPicUrl or seriesName.
     */
    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
