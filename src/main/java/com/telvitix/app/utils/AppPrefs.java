/*
 * Keeps app settings, login data, badge state, search history and brand lists in SpUtils under
 * fixed string keys, and every SpUtils call goes through the application context from
 * getAppContext. Plain values such as flags, the token, city names, the city id and a timestamp
 * are stored directly. Objects and lists are turned into JSON with a fresh Gson on each call and
 * parsed back on read, so each getter pairs with the saver that shares its key. The list helpers
 * read the whole list, change it in memory and write the whole list back. Version lookups and a
 * foreground check that use PackageManager and ActivityManager sit alongside.
 */
package com.telvitix.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.bean.HomeIconNumber;
import com.telvitix.app.bean.HomeRedIconIsShow;
import com.telvitix.app.bean.ScreenBean;
import com.telvitix.app.bean.ShopIconNumber;
import com.telvitix.app.bean.ShopIconShow;
import com.telvitix.app.bean.User;

import java.util.ArrayList;
import java.util.List;

public class AppPrefs {

	 // 使用BaseApplication中的context
    public static Context getAppContext() {
        return BaseApplication.appContext;
    }
    // 使用topActivity的context
    public static Context getTopActivityContext() {
        // Returns BaseActivity's top-page context rather than the application one; ToastHelper
        // inflates its custom toast layout with it.
        return BaseActivity.getOnTopActivity();
    }
    public static final String firstVisitKey = "IS_FIRST_VISIT";
	/**
	 * Returns the negation of the stored flag, so it becomes false once markFirstVisit has stored
	 * true.
	 */
	public static boolean isNotFirstVisit() {
		return !SpUtils.getInstance().getBoolean(getAppContext(), firstVisitKey);
	}

	public static void markFirstVisit() {
		SpUtils.getInstance().putBoolean(getAppContext(), firstVisitKey, true);
	}
	
	public static final String  userKey = "USER";
	
	/**
	 * Stores the string as-is under userKey; getUser parses that same value as User JSON, so the
	 * value must be serialized User JSON to read back.
	 */
	public static void saveUser(String userId) {
		SpUtils.getInstance().putString(getAppContext(), userKey, userId);
	}
	public static User getUser(){
		User user = null;
		String userStr = SpUtils.getInstance().getString(getAppContext(), userKey,
				null);
		// An absent or empty value yields null and never reaches Gson.
		if (!TextUtils.isEmpty(userStr)) {
			Gson gson = new Gson();
			user = gson.fromJson(userStr, User.class);
		}
		return user;
	}
	
	public static final String  tokenKey = "TOKEN";
	
	public static void saveToken(String token) {
		SpUtils.getInstance().putString(getAppContext(), tokenKey, token);
	}
	public static String getToken() {
		// Passes null as the default, so callers get null when no token was saved.
		return SpUtils.getInstance().getString(getAppContext(), tokenKey, null);
	}
	/**
	 * Turns off one home red-dot flag chosen by an exact, case-sensitive match on one of four type
	 * strings, then writes the object back. When nothing is stored yet, nothing is written; an
	 * unknown type re-saves the object unchanged.
	 */
	public static void  clearHomeRedIcon(String type){
		HomeRedIconIsShow homeRedIconIsShow=getHomeRedIconShow();
		if (homeRedIconIsShow!=null){
			if ("CarSourece".equals(type)){
				homeRedIconIsShow. setShowRedcarSourceMatching(false);
			}
			if ("CarSeek".equals(type)){
				homeRedIconIsShow. setShowRedcarSearchQuote(false);
			}
			if ("Quote".equals(type)){
				homeRedIconIsShow. setShowRedmyQuote(false);
			}
			if ("Order".equals(type)){
				homeRedIconIsShow. setShowRedorderBuyOngoing(false);
			}
			saveHomeRedIconShow(homeRedIconIsShow);
		}
	}
	public static final String  iconRedShowKey = "ICON_RED_SHOW";
	/**
	 * Serializes the whole flag object, replacing any earlier value under iconRedShowKey.
	 */
	public static void saveHomeRedIconShow(HomeRedIconIsShow iconRedShow){
		Gson gson = new Gson();
		String iconshow = gson.toJson(iconRedShow);
		SpUtils.getInstance().putString(getAppContext(), iconRedShowKey, iconshow);
	}
	/**
	 * Clears the home and shop flag and count caches, and also the common-car list under
	 * commenCarKey.
	 */
	public static void  clearIconCache(){
		SpUtils.getInstance().remove(getAppContext(), iconRedShowKey);
		SpUtils.getInstance().remove(getAppContext(), iconRedShowNumberKey);
		SpUtils.getInstance().remove(getAppContext(), shopIconRedShowKey);
		SpUtils.getInstance().remove(getAppContext(), shopIconRedShowNumberKey);
		SpUtils.getInstance().remove(getAppContext(), commenCarKey);
	}
	/**
	 * Returns null when no non-empty JSON is stored; clearHomeRedIcon relies on that null to skip
	 * writing.
	 */
	public static HomeRedIconIsShow getHomeRedIconShow(){
		HomeRedIconIsShow user = null;
		String userStr = SpUtils.getInstance().getString(getAppContext(),
				iconRedShowKey, null);
		if (!TextUtils.isEmpty(userStr)) {
			Gson gson = new Gson();
			user = gson.fromJson(userStr, HomeRedIconIsShow.class);
		}
		return user;
	}
	public static final String  iconRedShowNumberKey = "ICON_RED_SHOW_NUMBER";
	/**
	 * Count data for the home badges is kept apart from the show/hide flags under its own key, so
	 * each can be replaced alone.
	 */
	public static void saveHomeIconNumber(HomeIconNumber iconNumber){
		Gson gson = new Gson();
		String iconshow = gson.toJson(iconNumber);
		SpUtils.getInstance().putString(getAppContext(), iconRedShowNumberKey, iconshow);
	}
	public static HomeIconNumber getHomeIconNumber(){
		HomeIconNumber user = null;
		String userStr = SpUtils.getInstance().getString(getAppContext(),
				iconRedShowNumberKey, null);
		if (!TextUtils.isEmpty(userStr)) {
			Gson gson = new Gson();
			user = gson.fromJson(userStr, HomeIconNumber.class);
		}
		return user;
	}
	public static final String  shopIconRedShowKey = "SHOP_ICON_RED_SHOW";
	/**
	 * Shop counterpart of clearHomeRedIcon with one recognised type, "customer"; other values
	 * re-save the object unchanged.
	 */
	public static void clearShopRedIcon(String type){
		ShopIconShow shopIconShow=getShopIconShow();
		if (shopIconShow!=null){
			if ("customer".equals(type)){
				shopIconShow. setIconCustmenrShow(false);
			}
			saveShopIconShow(shopIconShow);
		}
	}
	public static void saveShopIconShow(ShopIconShow iconRedShow){
		Gson gson = new Gson();
		String iconshow = gson.toJson(iconRedShow);
		SpUtils.getInstance().putString(getAppContext(), shopIconRedShowKey, iconshow);
	}
	public static ShopIconShow getShopIconShow(){
		ShopIconShow user = null;
		String userStr = SpUtils.getInstance().getString(getAppContext(),
				shopIconRedShowKey, null);
		if (!TextUtils.isEmpty(userStr)) {
			Gson gson = new Gson();
			user = gson.fromJson(userStr, ShopIconShow.class);
		}
		return user;
	}
	public static final String  shopIconRedShowNumberKey = "SHOP_ICON_RED_SHOW_NUMBER";
	/**
	 * Same JSON round trip as the home counts, under shopIconRedShowNumberKey.
	 */
	public static void saveShopIconNumber(ShopIconNumber iconNumber){
		Gson gson = new Gson();
		String iconshow = gson.toJson(iconNumber);
		SpUtils.getInstance().putString(getAppContext(), shopIconRedShowNumberKey, iconshow);
	}
	public static ShopIconNumber getShopIconNumber(){
		ShopIconNumber user = null;
		String userStr = SpUtils.getInstance().getString(getAppContext(),
				shopIconRedShowNumberKey, null);
		if (!TextUtils.isEmpty(userStr)) {
			Gson gson = new Gson();
			user = gson.fromJson(userStr, ShopIconNumber.class);
		}
		return user;
	}

	public static final String timeKey = "TIME";
	  
    public static void saveTime(String time) {
        SpUtils.getInstance().putString(getAppContext(), timeKey, time);
    }
    /**
     * Collapses an empty stored string to null, so callers see a single "no value" case.
     */
    public static String getTime() {
    	String user = null;
    	String userStr = SpUtils.getInstance().getString(getAppContext(), timeKey,
    			null);
    	if (!TextUtils.isEmpty(userStr)) {
    		user = userStr;
    	}
    	return user;
    }
	public static final String publishSearchCityNameKey = "PUBLISH_CAR_SEARCH_CITY_NAME";
    public static void saveSearchCityName(String csourseTime) {
        SpUtils.getInstance().putString(getAppContext(), publishSearchCityNameKey, csourseTime);
    }
    /**
     * Returns null for an absent or empty name, the same as getTime.
     */
    public static String getSearchCityName() {
    	String name = null;
    	String userStr = SpUtils.getInstance().getString(getAppContext(), publishSearchCityNameKey,
    			null);
    	if (!TextUtils.isEmpty(userStr)) {
    		name = userStr;
    	}
    	return name;
    }
	public static final String publishSearchProvinceNameKey = "PUBLISH_CAR_SEARCH_PROVINCE_NAME";
	public static void saveSearchProvinceName(String csourseTime) {
		SpUtils.getInstance().putString(getAppContext(), publishSearchProvinceNameKey, csourseTime);
	}
	public static String getSearchProvinceName() {
		String name = null;
		String userStr = SpUtils.getInstance().getString(getAppContext(), publishSearchProvinceNameKey,
				null);
		if (!TextUtils.isEmpty(userStr)) {
			name = userStr;
		}
		return name;
	}
	public static final String publishSearchCityIdKey = "PUBLISH_CAR_SEARCH_CITY_ID";
	public static void saveSearchCityId(long csourseTime) {
		SpUtils.getInstance().putLong(getAppContext(), publishSearchCityIdKey, csourseTime);
	}
	/**
	 * Returns 0 when no id has been saved.
	 */
	public static long getSearchCityId() {
		long userStr = SpUtils.getInstance().getLong(getAppContext(), publishSearchCityIdKey, 0L);
		return userStr;
	}
	public static final String carBrandIdKey = "CAR_BRAND_ID";
	public static final String screenKey = "SCREEN";
	/**
	 * Stores the filter bean as JSON; getScreen parses it back.
	 */
	public static void saveScreen(ScreenBean name) {
		Gson gson = new Gson();
		String screen=gson.toJson(name);
		SpUtils.getInstance().putString(getAppContext(), screenKey, screen);
	}
	public static ScreenBean getScreen() {
		Gson gson = new Gson();
		String screenStr = SpUtils.getInstance().getString(getAppContext(), screenKey);//默认为null
		// Only a null string short-circuits to null; any other stored text is handed to Gson.
		return screenStr==null?null:gson.fromJson(screenStr, ScreenBean.class);
	}
	//csource搜索历史
	public static final String  csourceHistoryKey = "CSOURCE_HISTORY";
	/**
	 * Keeps at most three recent keys, newest first. An empty or missing list is replaced by a new
	 * one. A key that is already present leaves the order unchanged, and the list is still written
	 * back.
	 */
	public static void  addCsourceHistory(String key){
		boolean  ishave=false;
		List<String>   histoey=getCsourceHistory();
		if (EmptyCheckUtils.isEmptyObject(histoey)){
			histoey=new ArrayList<String>();
		}
		for (int i=0;i< histoey.size();i++){
			if (histoey.get(i).equals(key)){
				ishave=true;
			}
		}

		if (!ishave){
			// Example: [a, b, c] plus d becomes [d, a, b, c], then removing index 3 gives [d, a,
			// b].
			histoey.add(0,key);
			if (histoey.size()>3){
				histoey.remove(3);
			}
		}
		Gson gson = new Gson();
		String screen=gson.toJson(histoey);
		SpUtils.getInstance().putString(getAppContext(), csourceHistoryKey, screen);
	}
	public static void  removeCsourceHistory(String key){
		// Requires a stored history, because the list from getCsourceHistory is used here without
		// a null check.
		List<String>   histoey=getCsourceHistory();
		for (int i=0;i< histoey.size();i++){
			if (histoey.get(i).equals(key)){
				histoey.remove(i);
			}
		}
		Gson gson = new Gson();
		String screen=gson.toJson(histoey);
		SpUtils.getInstance().putString(getAppContext(), csourceHistoryKey, screen);
	}
	public static List<String> getCsourceHistory() {
		Gson gson = new Gson();
		String screenStr = SpUtils.getInstance().getString(getAppContext(),csourceHistoryKey);//默认为null
		// The anonymous TypeToken subclass keeps the List<String> element type for Gson, which a
		// plain List.class would lose.
		return screenStr==null?null:(List<String>)gson.fromJson(screenStr, new TypeToken<List<String>>() {}.getType());
	}

	public static final String  searchHistoryKey = "SEARCH_HISTORY";
	/**
	 * Same logic as removeCsourceHistory, applied to the separate list under searchHistoryKey.
	 */
	public static void  removeSearchHistory(String key){
		List<String>   histoey=getSearchHistory();
		for (int i=0;i< histoey.size();i++){
			if (histoey.get(i).equals(key)){
				histoey.remove(i);
			}
		}
		Gson gson = new Gson();
		String screen=gson.toJson(histoey);
		SpUtils.getInstance().putString(getAppContext(), searchHistoryKey, screen);
	}
	/**
	 * Same three-entry, newest-first rule as addCsourceHistory, applied to searchHistoryKey.
	 */
	public static void  addSearchHistory(String key){
		boolean  ishave=false;
		List<String>   histoey=getSearchHistory();
		if (EmptyCheckUtils.isEmptyObject(histoey)){
			histoey=new ArrayList<String>();
		}
		for (int i=0;i< histoey.size();i++){
			if (histoey.get(i).equals(key)){
				ishave=true;
			}
		}

		if (!ishave){
			histoey.add(0,key);
			if (histoey.size()>3){
				histoey.remove(3);
			}
		}
		Gson gson = new Gson();
		String screen=gson.toJson(histoey);
		SpUtils.getInstance().putString(getAppContext(), searchHistoryKey, screen);
	}
	public static List<String> getSearchHistory() {
		Gson gson = new Gson();
		String screenStr = SpUtils.getInstance().getString(getAppContext(),searchHistoryKey);//默认为null
		return screenStr==null?null:(List<String>)gson.fromJson(screenStr, new TypeToken<List<String>>() {}.getType());
	}


	public static final String  commenCarKey = "COMMEN_CAR";
	/**
	 * Adds a car series to the front of a list capped at ten entries and returns early if an entry
	 * with the same id is already stored. The list from getCommenCarList is never null here,
	 * because that method falls back to an empty list.
	 */
	public static void  addCommenCar(CarSeries carSeries){
		boolean  isHave=false;
		List<CarSeries> list=getCommenCarList();
		if (list!=null){
			for (int i=0;i< list.size();i++){
				if (carSeries.getId()==list.get(i).getId()){
					return;
				}
			}
		}
			if (!isHave){
				// At ten or more entries, the last one is dropped before inserting. Example: ten
				// entries, remove index 9, add at 0, ten again.
				if (list.size()>9){
					list.remove(list.size()-1);
					list.add(0,carSeries);
				}else {
					list.add(0,carSeries);
				}
				saveCommenCarList(list);
			}
	}
	public static void  saveCommenCarList(List<CarSeries> list){
		Gson gson = new Gson();
		String listString = gson.toJson(list);
		SpUtils.getInstance().putString(getAppContext(), commenCarKey, listString);
	}
	public static List<CarSeries> getCommenCarList() {
		Gson gson = new Gson();
		String listString = SpUtils.getInstance().getString(getAppContext(),commenCarKey);//默认为null
		// Starts from an empty list, so the result is non-null when nothing is stored, unlike the
		// history getters, which return null.
		List<CarSeries> list=new ArrayList<CarSeries>();
		if (!TextUtils.isEmpty(listString))
		list = gson.fromJson(listString, new TypeToken<List<CarSeries>>() {}.getType());
		return list;
	}

	//应用的版本号
	public static int getVersionCode(Context mContext) {
		// Returns 0 when the context is null or the package lookup throws NameNotFoundException.
		int versionCode = 0;
		if (mContext != null) {
			try {
				versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
		return versionCode;
	}

	//展示的前端版本号
	public static String getVersionName(Context mContext) {
		if (mContext != null) {
			try {
				return mContext.getPackageManager().getPackageInfo( mContext.getPackageName(), 0 ).versionName;
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
		// Same fallbacks as getVersionCode, but with an empty string.
		return "";
	}

	/**
	 * 常用车品牌
     */
	public static final String commonlyUseBrandListKey = "COMMONLY_USE_BRAND_LIST";

	/**
	 * Stores the list that both getCommonlyUseBrandList and getDefaultCommonlyUseBrandList return
	 * before they use any fallback.
	 */
	public static void saveCommonlyUseBrandList(List<CarBrand> commonlyUseBrandList){
		Gson gson = new Gson();
		String listString = gson.toJson(commonlyUseBrandList);
		SpUtils.getInstance().putString(getAppContext(),commonlyUseBrandListKey, listString);
	}

	public static final String publishSourceFieldKey = "PUBLISH_CAR_SOURCE_FIELD";

	public static void savePublishObraVikField(String field) {
		SpUtils.getInstance().putString(getAppContext(), publishSourceFieldKey, field);
	}
	public static String getPublishObraVikField() {
		String cachedField = null;
		String field = SpUtils.getInstance().getString(getAppContext(), publishSourceFieldKey, null);
		if (!TextUtils.isEmpty(field)) {
			cachedField = field;
		}
		return cachedField;
	}

	/**
	 * Finds this app's process by package name and reports true only if its importance is
	 * IMPORTANCE_FOREGROUND.
	 */
	public static boolean isAppInForeground(){
		boolean isInForeground = false;
		ActivityManager am = (ActivityManager) BaseApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		//获得当前应用程序的包名
		String pkgName = BaseApplication.appContext.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if(appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
				if (appProcess.processName.equals(pkgName) &&
						appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
					isInForeground = true;
					break;
				}
			}
		}
		return isInForeground;
	}

	/**
	 * Holds System.currentTimeMillis() from the last onVersionChecked call, in epoch milliseconds.
	 */
	public static final String versionCheckTimeKey = "VERSION_CHECK_TIME";

	/**
	 * Records when the server last answered a version check in full. The application context is
	 * used, because activity may be null when no page is on top.
	 */
	public static void onVersionChecked(Context activity) {
		SpUtils.getInstance().putLong(getAppContext(), versionCheckTimeKey, System.currentTimeMillis());
	}

	/**
	 * 注册标识
	 */
	public static final String registerFlagKey = "REGISTER_FLAG";

	public static void setRegistered(boolean registerFlag) {
		SpUtils.getInstance().putBoolean(getAppContext(), registerFlagKey, registerFlag);
	}

	public static boolean isRegistered() {
		return SpUtils.getInstance().getBoolean(getAppContext(), registerFlagKey);
	}

	/**
	 * 跳过标识
	 */
	public static final String skipFlagKey = "SKIP_FLAG";

	public static void setSkipFlag(boolean skipFlag) {
		SpUtils.getInstance().putBoolean(getAppContext(), skipFlagKey, skipFlag);
	}

	public static boolean isSkipped() {
		return SpUtils.getInstance().getBoolean(getAppContext(), skipFlagKey);
	}

	/**
	 * 下次不再提醒更新csource
	 */
	public static final String noLongRemindUpdateCsourceFlagKey = "NO_LONG_REMIND_UPDATE_CSOURCE_FLAG";

	public static void setNoLongRemindUpdateCsource(boolean remainFlag) {
		SpUtils.getInstance().putBoolean(getAppContext(), noLongRemindUpdateCsourceFlagKey, remainFlag);
	}

	public static boolean isNoLongRemindUpdateCsource() {
		return SpUtils.getInstance().getBoolean(getAppContext(), noLongRemindUpdateCsourceFlagKey);
	}

	/**
	 * 是否自动发布csource
	 */
	public static final String csourceAutoPublishKey = "CSOURCE_AUTO_PUBLISH";

	public static void setCsourceAutoPublish(boolean cSourceAutoPublishFlag) {
		SpUtils.getInstance().putBoolean(getAppContext(), csourceAutoPublishKey, cSourceAutoPublishFlag);
	}

	public static boolean isCsourceAutoPublish() {
		return SpUtils.getInstance().getBoolean(getAppContext(), csourceAutoPublishKey);
	}

	/**
	 * Writes the same key as setCsourceAutoPublish, but also returns SpUtils' result for the
	 * write.
	 */
	public static boolean saveCsourceAutoPublish(boolean booleanTag){
		return  SpUtils.getInstance().putBoolean(getAppContext(),csourceAutoPublishKey,booleanTag);
	}

	/**
	 * 获取常用车品牌
     * @return
     */
	public static List<CarBrand> getCommonlyUseBrandList(List<CarBrand> carBrandList) {
		// A stored list takes priority and the argument is ignored. Otherwise ten blank CarBrand
		// placeholders are created, and each brand in carBrandList whose name matches one of ten
		// fixed names fills that name's slot.
		Gson gson = new Gson();
		String listString = SpUtils.getInstance().getString(getAppContext(),commonlyUseBrandListKey);//默认为null
		List<CarBrand> list;
		if (!TextUtils.isEmpty(listString)) {
			list = gson.fromJson(listString, new TypeToken<List<CarBrand>>() {
			}.getType());
		} else {
			list = new ArrayList<>();
			for(int i = 0;i < 10; i++)
				list.add(new CarBrand());
			 if (carBrandList!=null&&carBrandList.size()>0){
					for (int i = 0;i < carBrandList.size(); i++){
						CarBrand carBrand=carBrandList.get(i);
						// Each case pins one name to one index, in the same order as
						// carBrandNames. A brand named like carBrandNames[2] replaces placeholder
						// 2, a later duplicate name overwrites the earlier one, and unmatched
						// names are skipped.
						switch (carBrand.getName()){
							case "宝马":
								list.set(0,carBrand);
								break;
							case "奔驰":
								list.set(1,carBrand);
								break;
							case "奥迪":
								list.set(2,carBrand);
								break;
							case "保时捷":
								list.set(3,carBrand);
								break;
							case "路虎":
								list.set(4,carBrand);
								break;
							case "大众":
								list.set(5,carBrand);
								break;
							case "本田":
								list.set(6,carBrand);
								break;
							case "英菲尼迪":
								list.set(7,carBrand);
								break;
							case "丰田":
								list.set(8,carBrand);
								break;
							case "别克":
								list.set(9,carBrand);
								break;
							default:
								break;
						}
					}
			}
		}
		// The fallback list is not saved, so it is rebuilt on each call until
		// saveCommonlyUseBrandList stores one.
		return list;
	}
	/**
	 * Parallel to carBrandNames: entry i is the picture for name i. Both arrays need at least ten
	 * entries, because the fallback loop indexes 0 to 9.
	 */
	private static final String []  carBrandPicUrls ={
			"http://static.example//carbrand/baoma.jpg",
			"http://static.example//carbrand/benchi.jpg",
			"http://static.example//carbrand/aodi.jpg",
			"http://static.example//carbrand/baoshijie.jpg",
			"http://static.example//carbrand/luhu.jpg",
			"http://static.example//carbrand/dazhong.jpg",
			"http://static.example//carbrand/bentian.jpg",
			"http://static.example//carbrand/yingfeinidi.jpg",
			"http://static.example//carbrand/fengtian.jpg",
			"http://static.example//carbrand/bieke.jpg"
	};
	private static final String []  carBrandNames ={
			"宝马",
			"奔驰",
			"奥迪",
			"保时捷",
			"路虎",
			"大众",
			"本田",
			"英菲尼迪",
			"丰田",
			"别克"
	};

	/**
	 * Like getCommonlyUseBrandList, but it builds the fallback from the two built-in arrays, so
	 * every slot has a name and a picture.
	 */
	public static List<CarBrand> getDefaultCommonlyUseBrandList() {
		Gson gson = new Gson();
		String listString = SpUtils.getInstance().getString(getAppContext(),commonlyUseBrandListKey);//默认为null
		List<CarBrand> list;
		if (!TextUtils.isEmpty(listString)) {
			list = gson.fromJson(listString, new TypeToken<List<CarBrand>>() {
			}.getType());
		} else {
			list = new ArrayList<>();
			for(int i = 0;i < 10; i++) {
				CarBrand carBrand = new CarBrand();
				carBrand.setName(carBrandNames[i]);
				carBrand.setPicUrl(carBrandPicUrls[i]);
				list.add(carBrand);
				}
		}
		return list;
	}
}
