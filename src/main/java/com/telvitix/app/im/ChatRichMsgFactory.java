/*
 * Builds RongCloud rich-content chat messages that share a car listing, a car request or a quote.
 * Each method writes a multi-line text summary, uses the series name as the title and the brand
 * picture as the image, and attaches JSON extra from IMRichMsgJump with a type code and the item's
 * uid. The codes are 1 for both listing variants, 2 for a request and 3 for a quote. Price text
 * follows PriceDisplayUtils' formatting.
 */
package com.telvitix.app.im;

import android.text.TextUtils;

import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.newbean.CSearchInfo;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.newbean.CSourceListInfo;
import com.telvitix.app.newbean.QuoteInfo;
import com.telvitix.app.newbean.QuoteListInfo;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.JsonUtils;
import com.telvitix.app.utils.PriceDisplayUtils;

import io.rong.message.RichContentMessage;

import java.util.List;

public class ChatRichMsgFactory {

    /**
     * 生成车源消息
     */
    public static RichContentMessage createCarSoucreRichMsg(CSourceInfo cSourceInfo) {
        // Lines come out as: car name; stock status, colours and region; an optional quote line;
        // bare-car price. A null getter is appended as the text "null" through string
        // concatenation.
        StringBuilder contentBuilder = new StringBuilder();//内容
        //车型名
        contentBuilder.append(cSourceInfo.getCarName() + "\n");
        //现车或期货
        if (cSourceInfo.getCarStatus() == 1) {//现车
            contentBuilder.append("现车 ");
        } else {//非现车，期货
            contentBuilder.append("期货 ");
        }
        //内外饰
        contentBuilder.append(cSourceInfo.getOutColor() + "/" + cSourceInfo.getInnerColor() + " ");


        //地区
        int carRegion = cSourceInfo.getCarRegion();
        // Regions 1 to 4 add the province name after a space when it is present, and region 5 is
        // nationwide with no province. Any other value appends nothing, so the colours run
        // straight into the line break.
        switch (carRegion) {
            case 1://东
                if (EmptyCheckUtils.isEmptyObject(cSourceInfo.getProvinceName())) //省名为空
                    contentBuilder.append("东区");
                else
                    contentBuilder.append("东区" + " " + cSourceInfo.getProvinceName());//省名
                break;
            case 2://南
                if (EmptyCheckUtils.isEmptyObject(cSourceInfo.getProvinceName())) //省名为空
                    contentBuilder.append("南区");
                else
                    contentBuilder.append("南区" + " " + cSourceInfo.getProvinceName());//省名
                break;
            case 3://西
                if (EmptyCheckUtils.isEmptyObject(cSourceInfo.getProvinceName())) //省名为空
                    contentBuilder.append("西区");
                else
                    contentBuilder.append("西区" + " " + cSourceInfo.getProvinceName());//省名
                break;
            case 4://北
                if (EmptyCheckUtils.isEmptyObject(cSourceInfo.getProvinceName())) //省名为空
                    contentBuilder.append("北区");
                else
                    contentBuilder.append("北区" + " " + cSourceInfo.getProvinceName());//省名
                break;
            case 5://全国
                contentBuilder.append( "全国");
                break;
        }
        contentBuilder.append("\n");    //换行

        //报价和裸车价
        if(cSourceInfo.getGuidePrice() > 0){
            contentBuilder.append("报价：");
            contentBuilder.append(PriceDisplayUtils.formatGuideAndQuoteFull(cSourceInfo.getGuidePrice()
                    ,cSourceInfo.getQuoteType(),cSourceInfo.getQuoteIsDown(),cSourceInfo.getQuoteMoney(),
                    cSourceInfo.getQuotePoint())+"\n");
        }
        contentBuilder.append("裸车价：" + PriceDisplayUtils.formatPrice(cSourceInfo.getNakedCarPrice()));

        //生成消息对象
        RichContentMessage richContentMessage = RichContentMessage.obtain(cSourceInfo.getSeriesName(), contentBuilder.toString(), cSourceInfo.getBrandPicUrl());

        //生成Extra数据
        IMRichMsgJump imRichMsgJump = new IMRichMsgJump(1,cSourceInfo.getUid());
        String extra = JsonUtils.toJson(imRichMsgJump);
        richContentMessage.setExtra(extra);
        return richContentMessage;
    }

    /**
     * 生成车源消息
     */
    public static RichContentMessage createCarSoucreRichMsg(CSourceListInfo cSourceInfo) {
        // Same layout as the CSourceInfo version, but it has no stock-status word and never shows
        // a province name.
        StringBuilder contentBuilder = new StringBuilder();//内容
        //车型名
        contentBuilder.append(cSourceInfo.getCarName() + "\n");
        //内外饰
        contentBuilder.append(cSourceInfo.getOutColor() + "/" + cSourceInfo.getInnerColor() + " ");


        //地区
        int carRegion = cSourceInfo.getCarRegion();
        // Regions 1 to 5 map as in the other variant; an unknown value adds no text before the
        // line break.
        switch (carRegion) {
            case 1://东
               contentBuilder.append("东区");
                break;
            case 2://南
                contentBuilder.append("南区");
                break;
            case 3://西
               contentBuilder.append("西区");
                break;
            case 4://北
               contentBuilder.append("北区");
                break;
            case 5://全国
                contentBuilder.append( "全国");
                break;
        }
        contentBuilder.append("\n");    //换行

        //报价和裸车价
        if(cSourceInfo.getGuidePrice() > 0){
            contentBuilder.append("报价：");
            contentBuilder.append(PriceDisplayUtils.formatGuideAndQuoteFull(cSourceInfo.getGuidePrice()
                    ,cSourceInfo.getQuoteType(),cSourceInfo.getQuoteIsDown(),cSourceInfo.getQuoteMoney(),
                    cSourceInfo.getQuotePoint())+"\n");
        }
        contentBuilder.append("裸车价：" + PriceDisplayUtils.formatPrice(cSourceInfo.getNakedCarPrice()));

        //生成消息对象
        RichContentMessage richContentMessage = RichContentMessage.obtain(cSourceInfo.getSeriesName(), contentBuilder.toString(), cSourceInfo.getBrandPicUrl());

        //生成Extra数据
        IMRichMsgJump imRichMsgJump = new IMRichMsgJump(1,cSourceInfo.getUid());
        String extra = JsonUtils.toJson(imRichMsgJump);
        richContentMessage.setExtra(extra);
        return richContentMessage;
    }

    /**
     * 生成寻车消息
     */
    public static RichContentMessage createCarSearchRichMsg(CSearchInfo cSearchInfo) {
        // Shows the current user's own quote on this request. The quote is found by matching its
        // user uid against BaseApplication.getUid().
        StringBuilder contentBuilder = new StringBuilder();//内容
        //车型名
        contentBuilder.append(cSearchInfo.getCarName() + "\n");
        //自己的报价数据
        List<QuoteListInfo> quoteListInfos = cSearchInfo.getQuotes();
        QuoteListInfo myQuoteListInfo = null;
        // getQuotes must not be null because size() is called on it. Entries with an empty uid are
        // skipped, and the first match wins.
        for (int i = 0; i < quoteListInfos.size(); i++) {
            QuoteListInfo quoteListInfo = quoteListInfos.get(i);
            if ((!TextUtils.isEmpty(quoteListInfo.getUserUid())) && quoteListInfo.getUserUid().equals(BaseApplication.getUid())) {
                myQuoteListInfo = quoteListInfo;
                break;
            }
        }

        contentBuilder.append("报价：");
        // Without an own quote the price label stays empty on its own line.
        if (myQuoteListInfo == null) { //无自己的报价
            contentBuilder.append("\n");
        }
        else if(cSearchInfo.getCategoryPrice() > 0 ){ //有品类价
            contentBuilder.append(PriceDisplayUtils.formatPriceInWan(cSearchInfo.getCategoryPrice()) + "/" );
            contentBuilder.append(PriceDisplayUtils.formatQuoteText(myQuoteListInfo.getQuoteType(),myQuoteListInfo.getQuoteIsDown(),
                    myQuoteListInfo.getQuoteMoney(),myQuoteListInfo.getQuotePoint()) + "\n");
        }
        else {  //无品类价
            contentBuilder.append(PriceDisplayUtils.formatPrice(myQuoteListInfo.getNakedCarPrice()) + "\n");
        }

        // Province and city are separated by one space; a missing value prints as "null".
        contentBuilder.append("卖到：" + cSearchInfo.getProvince() + " " + cSearchInfo.getCity());

        //生成消息对象
        RichContentMessage richContentMessage = RichContentMessage.obtain(cSearchInfo.getSeriesName(), contentBuilder.toString(), cSearchInfo.getBrandPicUrl());
        //生成Extra数据
        IMRichMsgJump imRichMsgJump = new IMRichMsgJump(2,cSearchInfo.getUid());
        String extra = JsonUtils.toJson(imRichMsgJump);
        richContentMessage.setExtra(extra);
        return richContentMessage;
    }


    /**
     * 生成报价消息
     */
    public static RichContentMessage createQuoteRichMsg(QuoteInfo quoteInfo) {
        // Summary with the quote price, a transaction line and the shipping fee; the extra carries
        // type code 3.
        StringBuilder contentBuilder = new StringBuilder();//内容
        //车型名
        contentBuilder.append(quoteInfo.getCarName() + "\n");

        contentBuilder.append("报价：");
        if(quoteInfo.getCategoryPrice() > 0 ){ //有品类价
            contentBuilder.append(PriceDisplayUtils.formatPriceInWan(quoteInfo.getCategoryPrice()) + "/" );
            contentBuilder.append(PriceDisplayUtils.formatQuoteText(quoteInfo.getQuoteType(),quoteInfo.getQuoteIsDown(),
                    quoteInfo.getQuoteMoney(),quoteInfo.getQuotePoint()) + "\n");
        }
        else {  //无品类价
            contentBuilder.append(PriceDisplayUtils.formatPrice(quoteInfo.getNakedCarPrice()) + "\n");
        }
        // The transaction line uses getNakedCarPrice, the same value the no-category branch above
        // prints.
        contentBuilder.append("成交价：" + PriceDisplayUtils.formatPrice(quoteInfo.getNakedCarPrice())+"\n");
        // The shipping fee is appended raw with the yuan suffix instead of going through
        // PriceDisplayUtils.
        contentBuilder.append("运费：" + quoteInfo.getShippingFee()+"元");

        //生成消息对象
        RichContentMessage richContentMessage = RichContentMessage.obtain(quoteInfo.getSeriesName(), contentBuilder.toString(), quoteInfo.getBrandPicUrl());
        //生成Extra数据
        IMRichMsgJump imRichMsgJump = new IMRichMsgJump(3,quoteInfo.getUid());
        String extra = JsonUtils.toJson(imRichMsgJump);
        richContentMessage.setExtra(extra);
        return richContentMessage;
    }
}
