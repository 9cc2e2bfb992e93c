/*
 * Runs a search screen that works in one of two modes, fixed by the isCarSearch flag that
 * getIntentData reads from the launching intent. With an empty box it shows up to three stored
 * history keywords and two rows of five brand icons. Once the box holds more than one character,
 * each edit sends a new suggestion request and drops any earlier one; searchSeq makes sure only
 * the newest response fills the list. Brand taps, history taps, the keyboard search action and the
 * right-hand button each start a result screen with the keyword, and the mode decides which screen
 * that is and which AppPrefs history store is used.
 */
package com.telvitix.app.activity.obravik;

import imageloader.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.SearchObraVikAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.CarDealerSearchActivity;
import com.telvitix.app.activity.FuzzySearchCarSearchResultActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.SearchObraVikVO;
import com.telvitix.app.event.CancelSearchEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.view.CarbaranHotView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 模糊查询过滤界面
 */
@ContentView(R.layout.activity_blurry_car_source_search)
public class BlurryObravikSearchActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView backIcon;
    // 搜索关键字
    @ViewInject(R.id.ed_seach_text)
    private EditText searchEditText;
    // 右侧按钮
    @ViewInject(R.id.tv_cancle)
    private TextView cancelText;
    //带搜索搜索关键字列表
    @ViewInject(R.id.lv_search)
    private ListView resultListView;
    /**
     * Backing list handed to resultAdapter in initView; afterwards the code changes results only
     * through the adapter's clear and addItems calls.
     */
    private List<SearchObraVikVO> searchResults;
    private SearchObraVikAdapter resultAdapter;
    /**
     * Callback of the latest suggestion request. It is rebuilt on every call to searchCarSources
     * so that it captures that call's sequence tag.
     */
    private HttpCallback searchCallback;
    /**
     * Handle of the suggestion request in flight, kept so the next keystroke can cancel it before
     * it sends another.
     */
    private Callback.Cancelable searchCall;
    //清除搜索文字按钮
    @ViewInject(R.id.layout_clear_search_text)
    private LinearLayout clearSearchLayout;
    // 找经销商
    @ViewInject(R.id.ll_search_dealer)
    private LinearLayout dealerSearchLayout;
    // 热门品牌图标
    @ViewInject(R.id.ll_hot_carbrand)
    private LinearLayout hotBrandLayout;
    @ViewInject(R.id.ll_hot_carbrand1)
    private LinearLayout hotBrandLayout1;

    //历史记录显示区域
    @ViewInject(R.id.ll_foot)
    private LinearLayout footLayout;

    // 历史记录
    @ViewInject(R.id.tv_01)
    private TextView historyText1;
    @ViewInject(R.id.iv_close_01)
    private ImageView closeIcon1;
    @ViewInject(R.id.tv_02)
    private TextView historyText2;
    @ViewInject(R.id.iv_close_02)
    private ImageView closeIcon2;
    @ViewInject(R.id.tv_03)
    private TextView historyText3;
    @ViewInject(R.id.iv_close_03)
    private ImageView closeIcon3;
    // 品牌
    @ViewInject(R.id.tv_carbrand_title)
    private TextView carBrandTitle;

    //历史记录
    @ViewInject(R.id.ll_history01)
    private LinearLayout historyLayout1;
    @ViewInject(R.id.ll_history02)
    private LinearLayout historyLayout2;
    @ViewInject(R.id.ll_history03)
    private LinearLayout historyLayout3;

    // 清空所有历史记录
    @ViewInject(R.id.tv_close_all)
    private LinearLayout clearAllLayout;

    /**
     * Reloaded from AppPrefs on every refreshHistoryView call. The search store is used in
     * car-search mode and the car-source store otherwise, and only the first three entries can be
     * shown.
     */
    private List<String> historyKeywords; // 历史关键字

    /**
     * Rises by one for each edit that leaves more than one character. A response is applied only
     * if the tag it was sent with still equals this value.
     */
    private int searchSeq = 0;

    /**
     * Set only in getIntentData. It picks the hint, the brand title, whether the dealer row shows,
     * the history store and the result activity each click opens.
     */
    private boolean isCarSearch = false; // 是否是车找车

    /**
     * Each row array has five slots, one per brand icon in that row. The values here are defaults
     * that initView may overwrite from AppPrefs.getDefaultCommonlyUseBrandList().
     */
    private String[] brandPicUrls1 = new String[]{"http://assets.example//carbrand/baoma.jpg",
            "http://assets.example//carbrand/benchi.jpg",
            "http://assets.example//carbrand/aodi.jpg",
            "http://assets.example//carbrand/baoshijie.jpg",
            "http://assets.example//carbrand/luhu.jpg"};
    private String[] brandPicUrls2 = new String[]{"http://assets.example//carbrand/dazhong.jpg",
            "http://assets.example//carbrand/bentian.jpg",
            "http://assets.example//carbrand/yingfeinidi.jpg",
            "http://assets.example//carbrand/fengtian.jpg",
            "http://assets.example//carbrand/bieke.jpg"};
    /**
     * Index-paired with brandPicUrls1: the name at index k labels the icon loaded from the URL at
     * index k, and initData shows both on the same icon view.
     */
    private String[] brandNames1 = new String[]{"宝马","奔驰","奥迪","保时捷","路虎"};
    private String[] brandNames2 = new String[]{"大众","本田","英菲尼迪","丰田","别克"};

    /**
     * Runs after getIntentData has set isCarSearch, since every branch here depends on it. The
     * adapter is wired before anything else so that later clear calls from the text watcher always
     * have a list to work on.
     */
    @Override
    protected void initView() {
        searchResults=new ArrayList<SearchObraVikVO>();
        resultAdapter=new SearchObraVikAdapter(searchResults);
        resultListView.setAdapter(resultAdapter);


        // Car-search mode hides the dealer entry for good and keeps the built-in brand defaults,
        // because only the other branch reads the preference brand list.
        if(isCarSearch){
            dealerSearchLayout.setVisibility(View.GONE);
            searchEditText.setHint("搜寻车ID、品牌、车型、指导价、省份、城市");
            carBrandTitle.setText("常用品牌");
        }else {
            // The first half of the hot-brand list fills the first icon row and the second half
            // fills the second row. For example, with 10 hot brands, entries 0–4 go to
            // brandPicUrls1[0..4] and entries 5–9 go to brandPicUrls2[5-5..9-5]. The second row is
            // indexed from the half-way point, and entries beyond a row's five slots are ignored. Any
            // slot not overwritten keeps its built-in default.
            for(int i=0;i<AppPrefs.getDefaultCommonlyUseBrandList().size()/2 && i<brandPicUrls1.length;i++){
                brandPicUrls1[i] = AppPrefs.getDefaultCommonlyUseBrandList().get(i).getPicUrl();
            }
            for(int i=AppPrefs.getDefaultCommonlyUseBrandList().size()/2;i<AppPrefs.getDefaultCommonlyUseBrandList().size() && i-AppPrefs.getDefaultCommonlyUseBrandList().size()/2<brandPicUrls2.length;i++){
                brandPicUrls2[i-AppPrefs.getDefaultCommonlyUseBrandList().size()/2] = AppPrefs.getDefaultCommonlyUseBrandList().get(i).getPicUrl();
            }
            // Names use the same half split as the URLs, so a row's label and icon at one index
            // come from the same preference entry. With 7 entries, size/2 is 3: entries 0–2 go to
            // row one and entries 3–6 go to row two at slots 0–3, and slots left unfilled keep
            // their defaults.
            for(int i=0;i<AppPrefs.getDefaultCommonlyUseBrandList().size()/2 && i<brandNames1.length;i++){
                brandNames1[i] = AppPrefs.getDefaultCommonlyUseBrandList().get(i).getName();
            }
            for(int i=AppPrefs.getDefaultCommonlyUseBrandList().size()/2;i<AppPrefs.getDefaultCommonlyUseBrandList().size() && i-AppPrefs.getDefaultCommonlyUseBrandList().size()/2<brandNames2.length;i++){
                brandNames2[i-AppPrefs.getDefaultCommonlyUseBrandList().size()/2] = AppPrefs.getDefaultCommonlyUseBrandList().get(i).getName();
            }
            searchEditText.setHint("搜品牌、车型、指导价、车源ID");
            carBrandTitle.setText("热门品牌");
        }
        // Fills the history rows before the user types anything, so the footer shows current
        // entries as soon as the screen opens.
        refreshHistoryView();

    }


    /**
     * Rebuilds the history rows from stored preferences each time it is called. Every click that
     * adds or removes a keyword calls it again afterwards, so the rows always reflect AppPrefs and
     * never an in-memory copy.
     */
    private void refreshHistoryView(){
        historyKeywords = new ArrayList<String>();
        if(isCarSearch){
            historyKeywords = AppPrefs.getSearchHistory();
        }else {
            historyKeywords = AppPrefs.getCsourceHistory();
        }

        // All three rows and the clear-all link are hidden first, so a row whose keyword has been
        // removed disappears, even though its text view still holds the old string.
        historyLayout1.setVisibility(View.GONE);
        historyLayout2.setVisibility(View.GONE);
        historyLayout3.setVisibility(View.GONE);
        clearAllLayout.setVisibility(View.GONE);

        // The empty-list check comes first so that neither a missing list nor an empty one reaches
        // size-based branching. Either case leaves everything hidden.
        if (!EmptyCheckUtils.isEmptyList(historyKeywords) && historyKeywords.size() > 0) {
            clearAllLayout.setVisibility(View.VISIBLE);
            // The entry count decides how many rows to show, top to bottom. For example, two
            // stored keywords show rows one and two with entries 0 and 1, and row three stays
            // hidden.
            switch (historyKeywords.size()) {
                case 1:
                    historyLayout1.setVisibility(View.VISIBLE);
                    historyText1.setText(historyKeywords.get(0));
                    break;
                case 2:
                    historyLayout1.setVisibility(View.VISIBLE);
                    historyLayout2.setVisibility(View.VISIBLE);
                    historyText1.setText(historyKeywords.get(0));
                    historyText2.setText(historyKeywords.get(1));
                    break;
                case 3:
                    historyLayout1.setVisibility(View.VISIBLE);
                    historyLayout2.setVisibility(View.VISIBLE);
                    historyLayout3.setVisibility(View.VISIBLE);
                    historyText1.setText(historyKeywords.get(0));
                    historyText2.setText(historyKeywords.get(1));
                    historyText3.setText(historyKeywords.get(2));
                    break;
            }
        }
    }

    /**
     * Binds the two brand rows that initView filled. j indexes the five-slot arrays while i walks
     * the children: with nine children (five icons and four dividers), i visits 0, 2, 4, 6 and 8
     * while j runs from 0 to 4.
     */
    @Override
    protected void initData() {

        // 品牌图标之间隔着分隔视图，所以每次跳过一个子视图
        for (int i = 0, j = 0; i < hotBrandLayout.getChildCount(); i++, i++, j++) {
            final CarbaranHotView homeIconView = (CarbaranHotView) hotBrandLayout.getChildAt(i);
            ImageLoader.with(this).load(brandPicUrls1[j]).applyDefaults().into(homeIconView.getIvIconImage());
            homeIconView.getTvIconTitle().setText(brandNames1[j]);

            // The loop variable is copied into a final local because the anonymous listener can
            // only capture effectively final values. The copy pins this icon's index for later
            // clicks.
            final int finalJ= j;
            homeIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("brandName", brandNames1[finalJ]);
                    // Reports the tapped brand name under CODE_103 before leaving the screen, so
                    // the report is sent even if the new activity takes over at once.
                    submitBury(ResultCodes.CODE_103, params);

                    // 跳到对应的搜索结果页面
                    Intent intent = null;
                    if (isCarSearch) {
                        intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchCarSearchResultActivity.class);
                    } else {
                        intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchObraVikResultActivity.class);
                    }
                    // The keyword comes from the icon's title, which was set from brandNames1[j]
                    // just above, so it matches the reported brand name.
                    intent.putExtra("keyword", homeIconView.getTvIconTitle().getText().toString());
                    startActivity(intent);
                }
            });
        }
        // Same binding for the second row, which reads from the second-row URL and name arrays.
        // The index pattern is the same: even children are icons and j counts them.
        for (int i = 0, j = 0; i < hotBrandLayout1.getChildCount(); i++, i++, j++) {
                final CarbaranHotView homeIconView = (CarbaranHotView) hotBrandLayout1.getChildAt(i);
                ImageLoader.with(this).load(brandPicUrls2[j]).applyDefaults().into(homeIconView.getIvIconImage());
                homeIconView.getTvIconTitle().setText(brandNames2[j]);

                final int finalJ= j;
                homeIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,String> params = new HashMap<String, String>();
                        params.put("brandName", brandNames2[finalJ]);
                        submitBury(ResultCodes.CODE_103, params);
                        // 跳到对应的搜索结果页面
                        Intent intent = null;
                        if (isCarSearch) {
                            intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchCarSearchResultActivity.class);
                        } else {
                            intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchObraVikResultActivity.class);
                        }
                        intent.putExtra("keyword", homeIconView.getTvIconTitle().getText().toString());
                        startActivity(intent);
                    }
                });
        }
    }

    /**
     * The keyboard is shown 300 ms after each onStart through a Handler on the main thread.
     * Because onStart also runs when a result screen closes, the keyboard comes back on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showKeyboard(BlurryObravikSearchActivity.this, searchEditText);
            }
        }, 300);
    }

    /**
     * Registers every click, edit and editor listener. Each branch that opens results picks the
     * activity from isCarSearch at click time and passes the keyword under the extra "keyword".
     */
    @Override
    protected void initListener() {

        // 删除所有历史关键数据
        clearAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all history by removing the three displayed keywords one by one from the
                // store that matches the mode. Only what the rows currently hold is removed.
                if(isCarSearch){
                    AppPrefs.removeSearchHistory(historyText1.getText().toString());
                    AppPrefs.removeSearchHistory(historyText2.getText().toString());
                    AppPrefs.removeSearchHistory(historyText3.getText().toString());
                }else {
                    AppPrefs.removeCsourceHistory(historyText1.getText().toString());
                    AppPrefs.removeCsourceHistory(historyText2.getText().toString());
                    AppPrefs.removeCsourceHistory(historyText3.getText().toString());
                }
                // Re-reads the store, which hides the emptied rows and the clear-all link.
                refreshHistoryView();
            }
        });


        // 进入历史关键词查询
        historyLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the first history keyword as-is. Unlike a typed search, it is not added
                // to history again.
                Intent intent = null;
                if (isCarSearch) {
                    intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchCarSearchResultActivity.class);
                } else {
                    intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchObraVikResultActivity.class);
                }
                intent.putExtra("keyword", historyText1.getText().toString());
                startActivity(intent);
            }
        });

        historyLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (isCarSearch) {
                    intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchCarSearchResultActivity.class);
                } else {
                    intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchObraVikResultActivity.class);
                }
                intent.putExtra("keyword", historyText2.getText().toString());
                startActivity(intent);
            }
        });

        historyLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (isCarSearch) {
                    intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchCarSearchResultActivity.class);
                } else {
                    intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchObraVikResultActivity.class);
                }
                intent.putExtra("keyword", historyText3.getText().toString());
                startActivity(intent);
            }
        });

        // 删除一条历史记录
        closeIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes only the keyword shown in this row. The refresh then shifts the
                // remaining entries up, so row one shows what row two showed before.
                if(isCarSearch){
                    AppPrefs.removeSearchHistory(historyText1.getText().toString());
                }else {
                    AppPrefs.removeCsourceHistory(historyText1.getText().toString());
                }
                refreshHistoryView();
            }
        });
        closeIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCarSearch){
                    AppPrefs.removeSearchHistory(historyText2.getText().toString());
                }else {
                    AppPrefs.removeCsourceHistory(historyText2.getText().toString());
                }
                refreshHistoryView();
            }
        });
        closeIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCarSearch){
                    AppPrefs.removeSearchHistory(historyText3.getText().toString());
                }else {
                    AppPrefs.removeCsourceHistory(historyText3.getText().toString());
                }
                refreshHistoryView();
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //跳转至经销商查询界面
        dealerSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarDealerSearchActivity.start(BlurryObravikSearchActivity.this);
            }
        });

        //查询搜索关键字
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires only for the IME search action and only with at least two characters.
                // Shorter input returns false, so the system's default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchEditText.getText().toString().length()>1) {
                    if(isCarSearch){
                        AppPrefs.addSearchHistory(searchEditText.getText().toString());
                    }else {
                        AppPrefs.addCsourceHistory(searchEditText.getText().toString());
                    }
                    // The keyword is stored and the rows refreshed before the result screen
                    // starts, so the new entry is already listed when the user comes back.
                    refreshHistoryView();
                    Intent intent = null;
                    if (isCarSearch) {
                        intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchCarSearchResultActivity.class);
                    } else {
                        intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchObraVikResultActivity.class);
                    }
                    intent.putExtra("keyword", searchEditText.getText().toString());
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });


        //查询所点击的搜索关键字
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand button has two roles, matching the label the text watcher gives
                // it. With two or more characters it searches like the IME action; otherwise it
                // closes this screen.
                if (searchEditText.getText().length() > 1) {
                    if(isCarSearch){
                        AppPrefs.addSearchHistory(searchEditText.getText().toString());
                    }else {
                        AppPrefs.addCsourceHistory(searchEditText.getText().toString());
                    }
                    refreshHistoryView();
                    Intent intent = null;
                    if (isCarSearch) {
                        intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchCarSearchResultActivity.class);
                    } else {
                        intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchObraVikResultActivity.class);
                    }
                    intent.putExtra("keyword", searchEditText.getText().toString());
                    startActivity(intent);

                } else {
                    BlurryObravikSearchActivity.this.finish();
                }
            }
        });

        //清除搜索字段
        clearSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Length decides the whole layout: 0 shows the footer, the dealer row (outside
                // car-search mode) and "取消"; 1 hides them, shows the clear button and empties the
                // suggestions; 2 or more also switches the label to "搜索" and sends a request.
                int length = s.toString().length();
                if (length > 0) {
                    footLayout.setVisibility(View.GONE);
                    if(!isCarSearch)
                    dealerSearchLayout.setVisibility(View.GONE);
                    cancelText.setText("取消");
                    clearSearchLayout.setVisibility(View.VISIBLE);
                    // No request is sent for a single character. Moving from "ab" back to "a"
                    // takes the else branch, which clears the old suggestions right away.
                    if (length > 1) {
                        cancelText.setText("搜索");
                        // Bumped before the request so this request's tag is the newest. Typing
                        // "ab" then "abc" sends tags 1 and 2, and a late response for tag 1 is
                        // then ignored.
                        searchSeq++;
                        searchCarSources(searchSeq);
                    } else {
                        // Clearing here, without bumping searchSeq, means a late response can
                        // still refill the list, but the length check in onSuccess empties it
                        // again.
                        resultAdapter.clear();
                    }
                } else {
                    footLayout.setVisibility(View.VISIBLE);
                    if(!isCarSearch)
                    dealerSearchLayout.setVisibility(View.VISIBLE);
                    cancelText.setText("取消");
                    clearSearchLayout.setVisibility(View.GONE);
                    resultAdapter.clear();
                }

            }
        });

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks the target from the tapped suggestion. In car-search mode it is always the
                // car result screen; otherwise a suggestion with a positive series id opens the
                // filter list, and anything else opens the fuzzy result screen.
                Intent intent = null;
                if (isCarSearch) {
                    intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchCarSearchResultActivity.class);
                } else {
                    // A null or non-positive carSeriesId counts as having no series, which sends
                    // the tap to the keyword result screen instead.
                    Long carSeriesId = ((SearchObraVikVO) resultAdapter.getItem(position)).getCarSeriesId();
                    if (carSeriesId != null && carSeriesId > 0) {
                        intent = new Intent(BlurryObravikSearchActivity.this, ObraVikFilterListActivity.class);
                    } else {
                        intent = new Intent(BlurryObravikSearchActivity.this, FuzzySearchObraVikResultActivity.class);
                    }
                }
                // The suggestion's source decides what happens next: 0 starts the intent built
                // above with its extras, 1 opens the detail screen by uid, and any other value
                // opens the seek-car detail by uid.
                if(((SearchObraVikVO) resultAdapter.getItem(position)).getSource() == 0){
                    intent.putExtra("fromSearch", true);
                    Long carSeriesId = ((SearchObraVikVO) resultAdapter.getItem(position)).getCarSeriesId();
                    Long carCategoryId = ((SearchObraVikVO) resultAdapter.getItem(position)).getCarCategoryId();
                    // Ids are added only when they are positive, so the target activity sees them
                    // as absent rather than as zero.
                    if (carSeriesId != null && carSeriesId > 0) {
                        intent.putExtra("carSeriesId", carSeriesId);
                    }
                    // The title prefers the category name when a positive category id exists. For
                    // example, a suggestion with category id 12 and series id 5 sends both ids and
                    // takes the category name as its title.
                    if (carCategoryId != null && carCategoryId > 0) {
                        intent.putExtra("carCategoryId", carCategoryId);
                        intent.putExtra("title",((SearchObraVikVO) resultAdapter.getItem(position)).getCarCategoryName());
                    } else {
                        intent.putExtra("title",((SearchObraVikVO) resultAdapter.getItem(position)).getCarSeriesName());
                    }
                    startActivity(intent);
                }else if(((SearchObraVikVO) resultAdapter.getItem(position)).getSource() == 1){
                    // For source 1, the intent prepared above is not used; only the uid is passed
                    // on.
                    ObraVikDetailActivity.launchByUid(BlurryObravikSearchActivity.this, ((SearchObraVikVO) resultAdapter.getItem(position)).getUid());
                }else {
                    SeekCarDetailActivity.start(BlurryObravikSearchActivity.this, ((SearchObraVikVO) resultAdapter.getItem(position)).getUid());
                }

            }
        });
    }

    /**
     * Closes this screen whenever a CancelSearchEvent is delivered to it, on the main thread as
     * the method name requires.
     */
    public void onEventMainThread(CancelSearchEvent event) {
        finish();
    }

    /**
     * Cancels the request still in flight, sends a new one with the current text, and tags the
     * callback with the sequence number given by the text watcher. It also reports the typed word
     * under CODE_101.
     */
    private void searchCarSources(final int tag) {
        // Cancelling first keeps at most one request in flight. The tag check in onSuccess covers
        // any response that arrives anyway.
        if (searchCall != null) {
            searchCall.cancel();
        }
        searchCallback = new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // 只处理最近一次输入的搜索结果
                if (tag == searchSeq) {
                    // Reached only when no newer edit has bumped searchSeq since this request was
                    // sent. The body is parsed as a JSON array of SearchObraVikVO.
                    Gson gson = new Gson();
                    List<SearchObraVikVO> datas = gson.fromJson(response, new TypeToken<List<SearchObraVikVO>>() {
                    }.getType());
                    // The list is always emptied first, so an empty response leaves no stale
                    // suggestions behind.
                    resultAdapter.clear();
                    if (datas.size() != 0) {
                        // Checks the current text again when the response arrives. If the user has
                        // trimmed it to one character meanwhile, the results are dropped instead
                        // of shown under a box too short to search.
                        if(searchEditText.getText().length() > 1){
                            resultAdapter.addItems(datas);
                        }else {
                            resultAdapter.clear();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        };

        // Reads the text at call time, which is the same text whose edit produced this tag.
        searchCall = ApiRequests.searchCarTypes(1, searchEditText.getText().toString(), searchCallback);
        Map<String,String> params = new HashMap<String, String>();
        params.put("word", searchEditText.getText().toString());
        // Reported for every request sent, so each edit of two or more characters adds one
        // CODE_101 report.
        submitBury(ResultCodes.CODE_101, params);
    }


    /**
     * 模糊查询入口
     */
    public static void start(Context context) {
        // Starts the screen without the flag, so getIntentData's false default selects the
        // car-source mode.
        Intent intent = new Intent(context, BlurryObravikSearchActivity.class);
        context.startActivity(intent);
    }
    /**
     * 模糊查询入口
     */
    public static void start(Context context, boolean isCarSearch) {
        // The flag is stored under "isCarSearch", the same key getIntentData reads back.
        Intent intent = new Intent(context, BlurryObravikSearchActivity.class);
        intent.putExtra("isCarSearch", isCarSearch);
        context.startActivity(intent);
    }


    @Override
    protected void getIntentData() {
        // A missing intent, or one without the extra, leaves isCarSearch false.
        if (getIntent() != null) {
            isCarSearch = getIntent().getBooleanExtra("isCarSearch", false);
        }
        super.getIntentData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
