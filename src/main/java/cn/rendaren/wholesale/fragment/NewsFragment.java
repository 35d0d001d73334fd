/*
 * Shows a two-page pager, one page for messages and one for contacts, under two tab labels, and
 * fetches a notice count that turns the read-point badge on MainActivity on or off. initView
 * inflates the layout and binds the pager and tab views, and initData depends on those bound
 * views. initData reads the stored token, wires both tab labels and the page-change callback, and
 * makes the first fetch. The tab highlight is set both when a tab is tapped and when the page is
 * selected, so tapping and swiping give the same highlight. The fetch runs again each time the
 * fragment is shown after being hidden.
 */
package cn.rendaren.wholesale.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rendaren.wholesale.MainActivity;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseFragment;
import cn.rendaren.wholesale.domain.WorkRemindData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;

import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewsFragment extends BaseFragment {

    /**
     * Read from preferences in initData, or null if none is stored, and sent as the body parameter
     * of each notice request.
     */
    String token;
    private ViewPager mPager;//页卡内容
    private TextView tvMessage;
    private TextView tvContacts;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news,container,false);
        mPager = view.findViewById(R.id.viewpager);
        tvMessage = view.findViewById(R.id.tv_message);
        tvContacts = view.findViewById(R.id.tv_contacts);
        return view;
    }

    @Override
    public void initData() {
        token = PreferUtils.getString(getActivity(),"token",null);
        // Indices 0 and 1 match the two adapter positions, so each label opens its own page.
        tvMessage.setOnClickListener(new TxListener(0));
        tvContacts.setOnClickListener(new TxListener(1));
        MyFragmentAdapter mAdapter = new MyFragmentAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        // Swiping changes the page without a tab tap, so this callback keeps the tab backgrounds
        // in step with the page.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // There are only two pages, so any index other than 0 means the contacts page.
                if(i==0) {
                    tvMessage.setBackgroundResource(R.drawable.shape_left_push);
                    tvContacts.setBackgroundResource(R.drawable.shape_right_normal);
                } else {
                    tvMessage.setBackgroundResource(R.drawable.shape_left_normal);
                    tvContacts.setBackgroundResource(R.drawable.shape_right_push);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // First fetch; every later one comes from onHiddenChanged when the fragment is shown
        // again.
        getServerData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetching when the fragment is shown again keeps the badge in line with the current
        // count after the user comes back to this screen.
        if(!hidden) {
            getServerData();
        }
    }

    private void getServerData() {
        RequestParams params = new RequestParams(Constant.RequestCarNotice);
        params.addBodyParameter("token",token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                WorkRemindData workRemindData = gson.fromJson(result,WorkRemindData.class);
                // The badge changes only for a parsed response with errorCode 0. A count of 3
                // shows it and a count of 0 hides it. Any other code leaves it as it was.
                if(workRemindData!=null && workRemindData.errorCode==0) {
                    if(workRemindData.data.count>0) {
                        MainActivity.setReadPointVisible(true);
                    } else {
                        MainActivity.setReadPointVisible(false);
                    }
                }
            }

            // Failures are ignored, so the badge keeps its last state.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void processClick(View v) {

    }

    /**
     * Bound to one page index. It sets the highlight itself because tapping the tab of the current
     * page gives no page change for onPageSelected to react to.
     */
    public class TxListener implements View.OnClickListener {
        private int index=0;

        public TxListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View view) {
            mPager.setCurrentItem(index);
            if(index==0) {
                tvMessage.setBackgroundResource(R.drawable.shape_left_push);
                tvContacts.setBackgroundResource(R.drawable.shape_right_normal);
            } else {
                tvMessage.setBackgroundResource(R.drawable.shape_left_normal);
                tvContacts.setBackgroundResource(R.drawable.shape_right_push);
            }
        }
    }

    /**
     * A FragmentPagerAdapter keeps the pages it creates in the child FragmentManager and calls
     * getItem only for a position that has no fragment yet.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            if (position == 0) {
                MessageFragment messageFragment = new MessageFragment();
                // MessageFragment is given this fragment's host activity before it is returned to
                // the pager.
                messageFragment.setActivity(getActivity());
                fragment = messageFragment;
            } else {
                fragment = new ContactsFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count is fixed at two and must match the two tab indices used by TxListener
            // and onPageSelected.
            return 2;
        }
    }

    /**
     * 接受融云消息
     */
    private void receiveMsg() {
        // Registers a listener with the messaging client for incoming messages. The work in each
        // callback is posted to the UI thread of the host activity.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(final Message message, int i) {
                if(message!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getSentTime gives epoch milliseconds, which are wrapped in a Date
                            // and formatted as year, month, day, hour and minute.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
                            String time = formatter.format(new Date(message.getSentTime()));
                            // The content is read as a TextMessage, so this handler expects text
                            // messages.
                            TextMessage myTextMessage = (TextMessage) message.getContent();
                            Log.e("monkey","融云接收消息-->userId:"+message.getSenderUserId()+" 内容:"+myTextMessage.getContent()+" 发送时间:"+time);
                        }
                    });
                }
                return true;
            }
        });
    }

}
