/*
 * Posts the saved token to fetch the address book. On a non-empty reply it copies the users into
 * sortUserList, gives each an upper-case pinyin initial or #, and sorts them with
 * PinyinComparator. They are shown through one ContactsAdapter that is built once and afterwards
 * only notified. An empty or failed-code reply shows the empty image; a failed or cancelled
 * request shows the reload panel. The side bar jumps to the first row of the touched letter, and
 * tapping a row opens ChatUserInfoActivity with the user's IM id.
 */
package cn.rendaren.wholesale.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.activity.ChatUserInfoActivity;
import cn.rendaren.wholesale.adapter.ContactsAdapter;
import cn.rendaren.wholesale.base.BaseFragment;
import cn.rendaren.wholesale.domain.ContactsData;
import cn.rendaren.wholesale.domain.User;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.view.selectcontacts.CharacterParser;
import cn.rendaren.wholesale.view.selectcontacts.PinyinComparator;
import cn.rendaren.wholesale.view.selectcontacts.SideBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * "通讯录" page of the news tab: the address book sorted by pinyin initial, with a side letter
 * bar to jump through it. A row opens the person's card.
 */
public class ContactsFragment extends BaseFragment {

    private ListView mListView;
    private SideBar mSideBar;
    private TextView mDialog;
    private ImageView mEmpty;
    /**
     * Shown by the error or cancel callback; the reload button hides it and requests again.
     */
    View mLoadFailed;
    Button mReLoad;
    String token;
    /**
     * The adapter's list, refilled on every successful load.
     */
    List<User> sortUserList = new ArrayList<>();
    ContactsAdapter adapter;
    /**
     * Turns each name into pinyin for filledData.
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_contacts);
        mSideBar = (SideBar) view.findViewById(R.id.sidebar_contacts);
        mDialog = (TextView) view.findViewById(R.id.dialog_contacts);
        mEmpty = (ImageView) view.findViewById(R.id.iv_no_car);
        mLoadFailed = view.findViewById(R.id.layout_load_failed);
        mReLoad = (Button) view.findViewById(R.id.bt_load_reload);
        return view;
    }

    @Override
    public void initData() {
        token = PreferUtils.getString(getActivity(), "token", null);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mSideBar.setTextView(mDialog);
        getServerData();
    }

    private void getServerData() {
        String url = Constant.RequestContacts;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                paraseData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The list and empty image keep their state; only the reload panel appears.
                mLoadFailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mLoadFailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void paraseData(String result) {
        Gson gson = new Gson();
        ContactsData contactsData = gson.fromJson(result, ContactsData.class);
        if (contactsData != null && contactsData.errorCode == 0 && contactsData.data != null && contactsData.data.size() > 0) {
            mEmpty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Cleared and refilled in place rather than replaced, because the adapter holds this
            // same list object.
            sortUserList.clear();
            sortUserList.addAll(contactsData.data);
            // The adapter's headers and the side-bar jumps read these letters, so they are set
            // before sorting and before any rows are bound.
            filledData(sortUserList);
            //根据a-z进行排序源数据
            Collections.sort(sortUserList, pinyinComparator);
            // Built only on the first successful load; later loads reuse it and call
            // notifyDataSetChanged.
            if (adapter == null) {
                adapter = new ContactsAdapter(getActivity(), sortUserList, R.layout.item_list_contacts);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // sortUserList is left as it was, but the list view is hidden behind the empty image.
            mEmpty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 为每一项设置拼音首字母
     */
    private void filledData(List<User> userList) {
        for (int i = 0; i < userList.size(); i++) {
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(userList.get(i).name);
            // Example: pinyin starting "zhang" gives "Z". If the first character is not A–Z after
            // upper-casing, the user gets "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                userList.get(i).setSortLetters(sortString);
            } else {
                userList.get(i).setSortLetters("#");
            }
        }
    }

    @Override
    public void initListener() {
        mReLoad.setOnClickListener(this);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter != null) {
                    //该字母首现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes sortUserList directly, since it is the adapter's list in the
                // same sorted order.
                User user = sortUserList.get(position);
                Intent intent = new Intent(getActivity(), ChatUserInfoActivity.class);
                // The card screen posts this IM id as "id".
                intent.putExtra("id", user.rongyunUserId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            // The reload button is the only view given this fragment as its click listener.
            case R.id.bt_load_reload:
                mLoadFailed.setVisibility(View.GONE);
                getServerData();
                break;
        }
    }
}
