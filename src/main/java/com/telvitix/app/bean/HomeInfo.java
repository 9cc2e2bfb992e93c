/*
 * Bundles the home screen payload: three banner lists for different ad slots and six int counters,
 * one each for source matching, car searches, logistics, quotes, orders and loans. Every member is
 * a direct getter/setter pair, so the object holds only what a caller or deserializer puts in it.
 */
package com.telvitix.app.bean;

import java.util.List;

public class HomeInfo {
    /**
     * The lists start as null, not empty, so a caller iterating a banner list that was never set
     * must check for null first.
     */
    private List<Banner> bannerList    ;
    private List<Banner> secBanners    ;
    private List<Banner> thirdBanners    ;
    /**
     * Counters default to 0, so a counter that was never set reads as zero.
     */
    private int obraVikCount;
    private int carSearchCount;
    private int logisticsCount;
    private int quoteCount;
    private int orderCount;
    private int loanCount;
    public List<Banner> getBannerList() {
        return bannerList;
    }
    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }
    public List<Banner> getSecBanners() {
        return secBanners;
    }
    public void setSecBanners(List<Banner> secBanners) {
        this.secBanners = secBanners;
    }
    public List<Banner> getThirdBanners() {
        return thirdBanners;
    }
    public void setThirdBanners(List<Banner> thirdBanners) {
        this.thirdBanners = thirdBanners;
    }
    public int getObraVikCount() {
        return obraVikCount;
    }
    public void setObraVikCount(int obraVikCount) {
        this.obraVikCount = obraVikCount;
    }
    public int getCarSearchCount() {
        return carSearchCount;
    }
    public void setCarSearchCount(int carSearchCount) {
        this.carSearchCount = carSearchCount;
    }
    public int getLogisticsCount() {
        return logisticsCount;
    }
    public void setLogisticsCount(int logisticsCount) {
        this.logisticsCount = logisticsCount;
    }
    public int getQuoteCount() {
        return quoteCount;
    }
    public void setQuoteCount(int quoteCount) {
        this.quoteCount = quoteCount;
    }
    public int getOrderCount() {
        return orderCount;
    }
    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }
    public int getLoanCount() {
        return loanCount;
    }
    public void setLoanCount(int loanCount) {
        this.loanCount = loanCount;
    }

}
