/*
 * Lets the user choose a car brand from a server-supplied list sorted by pinyin initial, or choose
 * no brand limit, and hands the choice back through the shared static Constant.BrandName. initData
 * marks the current choice, starts the brand request and wires the side bar and list listeners.
 * paraseData then tags each brand with a sort letter in filledData, sorts the list and binds it to
 * the adapter. Touching a side-bar letter scrolls to that letter's first row. Picking a brand,
 * picking all brands or pressing back each set result code 1 and finish, so the caller reads
 * Constant.BrandName rather than intent extras.
 */
package cn.rendaren.wholesale.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.BrandFilterAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.BrandFilter;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;
import cn.rendaren.wholesale.view.selectbrands.BrandsComparator;
import cn.rendaren.wholesale.view.selectcontacts.CharacterParser;
import cn.rendaren.wholesale.view.selectcontacts.SideBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BrandFilterActivity extends BaseActivity {
    private SideBar mSlidrbarBrand;
    private TextView mDialogBrand;
    private ListView mListView;
    /**
     * Set only by paraseData; stays null until a successful response has been parsed.
     */
    List<BrandFilter.DataBean> sortBrandList;
    private CharacterParser characterParser;
    BrandFilterAdapter adapter;
    private BrandsComparator pinyinComparator;
    String token;
    private TextView mBrandAll;
    private ImageView mBack;
    private TextView mTitle;

    @Override
    public void initView() {
        setContentView(R.layout.activity_brand_filter);
        mSlidrbarBrand = (SideBar)findViewById(R.id.sidrbar_brand);
        mDialogBrand = (TextView)findViewById(R.id.dialog_brand);
        mListView = (ListView)findViewById(R.id.lv_brand);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mBrandAll = (TextView) findViewById(R.id.tv_brand_filter_all);
    }

    @Override
    public void initData() {
        mTitle.setText("选择品牌");
        mSlidrbarBrand.setTextView(mDialogBrand);
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        // Any saved choice other than the no-limit value dims the all-brands label to dark grey;
        // otherwise it keeps its layout colour.
        if(!Constant.BrandName.equals("不限品牌")){
            mBrandAll.setTextColor(Color.rgb(34,34,34));
        }
        // paraseData relies on the parser and comparator that setBrandFilterData creates, so those
        // must exist before the response is handled.
        getSerVerData();
        setBrandFilterData();
    }

    private void getSerVerData() {
        RequestParams params = new RequestParams(Constant.RequestBrandName);
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                paraseData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only errors show a toast; a cancelled request leaves the list empty with no
                // message.
                UIUtils.showToastSafe("加载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void paraseData(String result) {
        Gson gson = new Gson();
        BrandFilter brandData = gson.fromJson(result, BrandFilter.class);
        // The response is used only when errorCode is 0 and data is present; otherwise the screen
        // keeps whatever list it already had.
        if(brandData!=null && brandData.errorCode==0 && brandData.data!=null && brandData.data.size()>=0){
            sortBrandList = brandData.data;
            //根据a-z进行排序源数据
            filledData(sortBrandList);
            // The list is sorted in place. The click handler reads sortBrandList.get(position), so
            // the clicked row must match this sorted order.
            Collections.sort(sortBrandList, pinyinComparator);
            // The first parsed response creates and binds the adapter; later ones only ask it to
            // redraw.
            if (adapter == null) {
                adapter = new BrandFilterAdapter(BrandFilterActivity.this, sortBrandList, R.layout.item_brand_list);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setBrandFilterData() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new BrandsComparator();

        mSlidrbarBrand.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar does nothing until the adapter exists, and a letter with no brands
                // yields -1, which leaves the scroll position alone.
                if (adapter != null) {
                    //该字母首现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }
            }
        });
        //listview的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a specific brand dims the all-brands label, the reverse of the highlight
                // that processClick applies for the no-limit choice.
                mBrandAll.setTextColor(Color.rgb(34, 34, 34));
                BrandFilter.DataBean dataBean = sortBrandList.get(position);
                Constant.BrandName = dataBean.brandName;
                adapter.notifyDataSetChanged();
                // 设置回传结果到此界面
                setResult(1);
                finish();
            }
        });
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mBrandAll.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.iv_my_news_back:
                // Back also returns code 1, so the result code alone does not tell a cancel from a
                // pick; the caller has to look at Constant.BrandName.
                setResult(1);
                finish();
                break;
            case R.id.tv_brand_filter_all:
                // Highlights the all-brands label and stores the no-limit value; the adapter null
                // check covers a click that arrives before any response was parsed.
                mBrandAll.setTextColor(Color.rgb(255, 203, 81));
                Constant.BrandName = "不限品牌";
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // 设置回传结果到此界面
                setResult(1);
                finish();
                break;
        }
    }

    /**
     * 为每一项设置拼音首字母
     */
    private void filledData(List<BrandFilter.DataBean> brandList) {
        // Null or empty input leaves nothing to tag.
        if(brandList==null || brandList.size()<=0){
            return;
        }
        for (int i=0; i<brandList.size(); i++){
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(brandList.get(i).brandName);
            // Only the first character of the converted name counts: a name converting to "baoma"
            // gets "B", while one converting to "3xyz" falls outside A-Z and gets "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                brandList.get(i).setSortLetters(sortString.toUpperCase());
            }else{
                brandList.get(i).setSortLetters("#");
            }
        }
    }

    /**
     * 根据输入的值过滤数据并排序
     * @param filterStr
     */
    private void filterData(String filterStr){
        List<BrandFilter.DataBean> filterDateList = new ArrayList<>();
        // A null or empty filter keeps the whole list; otherwise each brand matches if its sort
        // letter contains the filter, its name contains it, or its converted spelling starts with
        // it, so filter "B" matches every brand tagged "B".
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = sortBrandList;
        }else{
            filterDateList.clear();
            for(BrandFilter.DataBean sortModel : sortBrandList){
                String name = sortModel.brandName;
                String sortLetters = sortModel.getSortLetters();
                if(sortLetters.indexOf(filterStr.toString())!=-1 || name.indexOf(filterStr.toString())!=-1||
                        characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.notifyDataSetChanged();
    }
}
