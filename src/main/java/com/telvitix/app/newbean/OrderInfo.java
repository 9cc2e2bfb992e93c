/*
 * Carries one order between a buyer and a seller: the car and its pricing, deposits, delivery and
 * invoice terms, each side's payment and evaluation flags, both parties' profile and certification
 * data, location, and one tracking note. Status and payment-method codes are published as int
 * constants, but the fields are plain ints, so no setter checks that a stored value is one of
 * those codes. Every accessor reads or writes one private field directly. The one overlap is
 * setInputCar, which writes the same flag as setIsInputCar.
 */
package com.telvitix.app.newbean;

import java.io.Serializable;

/**
 * The suppression hides the warning about a missing serialVersionUID, so the JVM computes the
 * stream version from the class's declared members. Adding, removing or retyping a field therefore
 * makes previously serialized OrderInfo objects fail to deserialize.
 */
@SuppressWarnings("serial")
public class OrderInfo implements Serializable {
	
	/**
	 * Status codes rise in steps of 10, from 10 to 120. A new object's orderStatus is 0 until it
	 * is set, and 0 matches none of these codes.
	 */
	public static final int ORDERSTATUS_TO_SELLER_CONFIRM = 10;
	public static final int ORDERSTATUS_TO_BUYER_PAY = 20;
	public static final int ORDERSTATUS_BUYER_PAY_CONFIRMING = 30;
	public static final int ORDERSTATUS_TO_SELLER_PAY = 40;
	public static final int ORDERSTATUS_SELLER_PAY_CONFIRMING = 50;
	public static final int ORDERSTATUS_TO_BUYER_PICKUP = 60;
	public static final int ORDERSTATUS_TO_TRANSFER = 70;
	public static final int ORDERSTATUS_CANCELING = 80;
	public static final int ORDERSTATUS_JUDGING = 90;
	public static final int ORDERSTATUS_SUCCESS_DONE = 100;
	public static final int ORDERSTATUS_CANCEL_DONE = 110;
	public static final int ORDERSTATUS_JUDGE_DONE = 120;
	
	/**
	 * Payment codes start at 0. An int field that stores one of them but was never set reads 0,
	 * the same value as PAYMENTMETHOD_ALIPAY, so "unset" cannot be told apart from that code. This
	 * class never compares any field against these constants.
	 */
	public static final int PAYMENTMETHOD_ALIPAY = 0;
	public static final int PAYMENTMETHOD_TRANSFER = 1;
	public static final int PAYMENTMETHOD_WEIXIN = 2;
	
	private String orderId;
	/**
	 * setOrderStatus stores any int unchecked, including values outside the ORDERSTATUS_ codes
	 * such as 0 or 15.
	 */
	private int orderStatus;
	private String carName;
	private boolean isInputCar;
	private String outColor;
	private String innerColor;
	private int nakedCarPrice;
	private int quantity;
	/**
	 * The deposits are doubles while the car prices are ints, so arithmetic mixing them runs in
	 * floating point. Deposit values may not be exact decimal amounts.
	 */
	private double buyerDeposit;
	private double sellerDeposit;
	private int shippingWay;
	private int pickupPeriod;
	private int invoicePeriod;
	private String remark;
	private long createTime;
	private long updateTime;
	/**
	 * The numeric id and the String orderId are stored independently, and nothing in this class
	 * keeps them consistent with each other.
	 */
	private long id;
	private int applyLoan;
	/**
	 * The loan, has-pay and evaluated flags are ints rather than booleans. They default to 0, and
	 * their setters accept any int.
	 */
	private int sellerHasPay;
	private int sellerPayType;
	private String sellerPaymentId;
	private int buyerHasPay;
	private int buyerPayType;
	private String buyerPaymentId;
	private int isBuyerEvaluated;
	private int isSellerEvaluated;
	
	/**
	 * The seller and buyer blocks have the same six fields each: uid, name, picture URL, user
	 * cert, company cert and company name. Their accessors are independent, so filling one side
	 * leaves the other side's strings null and its ints 0.
	 */
	private String sellerUid;
	private String sellerName;
	private String sellerPicUrl;
	private int sellerUserCert;
	private int sellerCompanyCert;
	private String sellerCompanyName;
	private String buyerUid;
	private String buyerName;
	private String buyerPicUrl;
	private int buyerUserCert;
	private int buyerCompanyCert;
	private String buyerCompanyName;

	private String seriesName;
	private int categoryPrice;
	private String province;
	private String city;
	
	/**
	 * Only one comment and time pair is kept, so the object reflects just the most recently set
	 * tracking entry, not a history.
	 */
	private String trackComment;
	private long trackTime;
	
	/**
	 * These four ids use Long wrappers, unlike every other numeric field, so they read null until
	 * set. Unboxing an unset one into a primitive long throws NullPointerException.
	 */
	private Long seriesId;
	private Long categoryId;
	private Long provinceId;
	private Long cityId;
	private int buyerVip;
	private int sellerVip;
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	/**
	 * Together with setIsInputCar this forms the property "isInputCar". Because setInputCar below
	 * also exists without a matching getter, bean introspection additionally reports a write-only
	 * "inputCar" property.
	 */
	public boolean getIsInputCar() {
		return isInputCar;
	}
	public void setIsInputCar(boolean isInputCar) {
		this.isInputCar = isInputCar;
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
	public int getNakedCarPrice() {
		return nakedCarPrice;
	}
	public void setNakedCarPrice(int nakedCarPrice) {
		this.nakedCarPrice = nakedCarPrice;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public double getBuyerDeposit() {
		return buyerDeposit;
	}
	public void setBuyerDeposit(double buyerDeposit) {
		this.buyerDeposit = buyerDeposit;
	}
	public double getSellerDeposit() {
		return sellerDeposit;
	}
	public void setSellerDeposit(double sellerDeposit) {
		this.sellerDeposit = sellerDeposit;
	}
	public int getShippingWay() {
		return shippingWay;
	}
	public void setShippingWay(int shippingWay) {
		this.shippingWay = shippingWay;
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
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getApplyLoan() {
		return applyLoan;
	}
	public void setApplyLoan(int applyLoan) {
		this.applyLoan = applyLoan;
	}
	public int getSellerHasPay() {
		return sellerHasPay;
	}
	public void setSellerHasPay(int sellerHasPay) {
		this.sellerHasPay = sellerHasPay;
	}
	public int getSellerPayType() {
		return sellerPayType;
	}
	public void setSellerPayType(int sellerPayType) {
		this.sellerPayType = sellerPayType;
	}
	public String getSellerPaymentId() {
		return sellerPaymentId;
	}
	public void setSellerPaymentId(String sellerPaymentId) {
		this.sellerPaymentId = sellerPaymentId;
	}
	public int getBuyerHasPay() {
		return buyerHasPay;
	}
	public void setBuyerHasPay(int buyerHasPay) {
		this.buyerHasPay = buyerHasPay;
	}
	public int getBuyerPayType() {
		return buyerPayType;
	}
	public void setBuyerPayType(int buyerPayType) {
		this.buyerPayType = buyerPayType;
	}
	public String getBuyerPaymentId() {
		return buyerPaymentId;
	}
	public void setBuyerPaymentId(String buyerPaymentId) {
		this.buyerPaymentId = buyerPaymentId;
	}
	public int getIsBuyerEvaluated() {
		return isBuyerEvaluated;
	}
	public void setIsBuyerEvaluated(int isBuyerEvaluated) {
		this.isBuyerEvaluated = isBuyerEvaluated;
	}
	public int getIsSellerEvaluated() {
		return isSellerEvaluated;
	}
	public void setIsSellerEvaluated(int isSellerEvaluated) {
		this.isSellerEvaluated = isSellerEvaluated;
	}
	public String getSellerUid() {
		return sellerUid;
	}
	public void setSellerUid(String sellerUid) {
		this.sellerUid = sellerUid;
	}
	public String getSellerName() {
		return sellerName;
	}
	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
	public String getSellerPicUrl() {
		return sellerPicUrl;
	}
	public void setSellerPicUrl(String sellerPicUrl) {
		this.sellerPicUrl = sellerPicUrl;
	}
	public int getSellerUserCert() {
		return sellerUserCert;
	}
	public void setSellerUserCert(int sellerUserCert) {
		this.sellerUserCert = sellerUserCert;
	}
	public int getSellerCompanyCert() {
		return sellerCompanyCert;
	}
	public void setSellerCompanyCert(int sellerCompanyCert) {
		this.sellerCompanyCert = sellerCompanyCert;
	}
	public String getSellerCompanyName() {
		return sellerCompanyName;
	}
	public void setSellerCompanyName(String sellerCompanyName) {
		this.sellerCompanyName = sellerCompanyName;
	}
	public String getBuyerUid() {
		return buyerUid;
	}
	public void setBuyerUid(String buyerUid) {
		this.buyerUid = buyerUid;
	}
	public String getBuyerName() {
		return buyerName;
	}
	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}
	public String getBuyerPicUrl() {
		return buyerPicUrl;
	}
	public void setBuyerPicUrl(String buyerPicUrl) {
		this.buyerPicUrl = buyerPicUrl;
	}
	public int getBuyerUserCert() {
		return buyerUserCert;
	}
	public void setBuyerUserCert(int buyerUserCert) {
		this.buyerUserCert = buyerUserCert;
	}
	public int getBuyerCompanyCert() {
		return buyerCompanyCert;
	}
	public void setBuyerCompanyCert(int buyerCompanyCert) {
		this.buyerCompanyCert = buyerCompanyCert;
	}
	public String getBuyerCompanyName() {
		return buyerCompanyName;
	}
	public void setBuyerCompanyName(String buyerCompanyName) {
		this.buyerCompanyName = buyerCompanyName;
	}
	public String getSeriesName() {
		return seriesName;
	}
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
	public int getCategoryPrice() {
		return categoryPrice;
	}
	public void setCategoryPrice(int categoryPrice) {
		this.categoryPrice = categoryPrice;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * This is a second setter for the isInputCar field. It has the same effect as setIsInputCar,
	 * so whichever of the two runs last decides the value.
	 */
	public void setInputCar(boolean isInputCar) {
		this.isInputCar = isInputCar;
	}
	public String getTrackComment() {
		return trackComment;
	}
	public void setTrackComment(String trackComment) {
		this.trackComment = trackComment;
	}
	public long getTrackTime() {
		return trackTime;
	}
	public void setTrackTime(long trackTime) {
		this.trackTime = trackTime;
	}
	/**
	 * Returns the wrapper as stored, so the result is null when setSeriesId was never called or
	 * was passed null; the same holds for the other three id getters.
	 */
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
	public Long getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(Long provinceId) {
		this.provinceId = provinceId;
	}
	public Long getCityId() {
		return cityId;
	}
	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}
	public int getBuyerVip() {
		return buyerVip;
	}
	public void setBuyerVip(int buyerVip) {
		this.buyerVip = buyerVip;
	}
	public int getSellerVip() {
		return sellerVip;
	}
	public void setSellerVip(int sellerVip) {
		this.sellerVip = sellerVip;
	}

}
