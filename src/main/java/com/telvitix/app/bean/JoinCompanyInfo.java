/*
 * Reports whether a company exists and gives its admin's name.
 */
package com.telvitix.app.bean;

public class JoinCompanyInfo {
	
	/**
	 * companyExist defaults to false and adminUserName to null, so an unfilled object reads as "no
	 * company".
	 */
	private boolean companyExist;//公司是否存在
	private String adminUserName;//加盟的公司管理员姓名
	public boolean isCompanyExist() {
		return companyExist;
	}
	public void setCompanyExist(boolean isCompanyExist) {
		this.companyExist = isCompanyExist;
	}
	public String getAdminUserName() {
		return adminUserName;
	}
	public void setAdminUserName(String adminUserName) {
		this.adminUserName = adminUserName;
	}


}
