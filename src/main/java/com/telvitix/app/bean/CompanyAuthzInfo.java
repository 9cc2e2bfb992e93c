/*
 * Holds the documents behind a company contact's authorisation. These are the authorisation type
 * plus string references for the legal person's and the agent's ID cards, the agent's
 * authorisation letter and the business licence. Which set of documents applies depends on
 * authzType, but nothing here checks that the matching fields are filled.
 */
package com.telvitix.app.bean;

/**
 * 公司联系人授权
 */
public class CompanyAuthzInfo {
    public static final int AUTHZ_TYPE_AGENT = 0;//代理人
    public static final int AUTHZ_TYPE_LEGAL = 1;//法人
    /**
     * Defaults to 0, which is AUTHZ_TYPE_AGENT, so a new instance reads as the agent case until
     * setAuthzType is called. Values other than 0 and 1 are stored as given.
     */
    private int authzType;
    private String legalIdCardFaceUrl;//法人身份证正面
    private String legalIdCardBackUrl;//法人身份证反面
    private String agentIdCardFaceUrl;//代理人身份证正面
    private String agentIdCardBackUrl;//代理人身份证反面
    /**
     * Named without the Url suffix, but held as a String like the other document fields.
     */
    private String agentAuthzDoc;//法人代理人授权书
    private String licenseUrl;//营业执照

    public String getAgentIdCardFaceUrl() {
        return agentIdCardFaceUrl;
    }

    public void setAgentIdCardFaceUrl(String agentIdCardFaceUrl) {
        this.agentIdCardFaceUrl = agentIdCardFaceUrl;
    }

    public String getAgentIdCardBackUrl() {
        return agentIdCardBackUrl;
    }

    public void setAgentIdCardBackUrl(String agentIdCardBackUrl) {
        this.agentIdCardBackUrl = agentIdCardBackUrl;
    }

    public String getAgentAuthzDoc() {
        return agentAuthzDoc;
    }

    public void setAgentAuthzDoc(String agentAuthzDoc) {
        this.agentAuthzDoc = agentAuthzDoc;
    }

    public String getLegalIdCardFaceUrl() {
        return legalIdCardFaceUrl;
    }

    public void setLegalIdCardFaceUrl(String legalIdCardFaceUrl) {
        this.legalIdCardFaceUrl = legalIdCardFaceUrl;
    }

    public String getLegalIdCardBackUrl() {
        return legalIdCardBackUrl;
    }

    public void setLegalIdCardBackUrl(String legalIdCardBackUrl) {
        this.legalIdCardBackUrl = legalIdCardBackUrl;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public int getAuthzType() {
        return authzType;
    }

    public void setAuthzType(int authzType) {
        this.authzType = authzType;
    }
}
