package com.telvitix.app.bean;

import com.telvitix.app.newbean.SearchUserListInfo;

/**
 * 搜索到的车商
 * <p>
 * Same keys as SearchUserListInfo; CarDealerSearchActivity reads a list of this type into a
 * List<SearchUserListInfo>.
 */
public class SearchUserInfo extends SearchUserListInfo {
}
