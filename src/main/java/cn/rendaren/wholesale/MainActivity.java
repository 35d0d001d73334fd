/*
 * Hosts four tab fragments in the fl_content frame and switches between them from a bottom
 * RadioGroup. Each fragment is created the first time its tab is selected and added with the
 * launch intent's extras as arguments. After that it is only hidden and shown, so its state
 * survives tab switches. initView must run before initData, which reads the optional "select"
 * extra to pick the first tab and wires the group listener into setButtonSelection. Each onResume
 * posts the stored token to the notice endpoint and shows or hides a static red-dot image from the
 * returned count. Back or home opens an exit confirmation.
 */
package cn.rendaren.wholesale;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.caltania.dialog.library.ConfirmDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.WorkRemindData;
import cn.rendaren.wholesale.fragment.AgentFragment;
import cn.rendaren.wholesale.fragment.CarSourceFragment;
import cn.rendaren.wholesale.fragment.NewsFragment;
import cn.rendaren.wholesale.fragment.PersonFragment;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;
    private FrameLayout mFlScreen;
    private RadioGroup mRadioGroup;
    private RadioButton mRbPerson, mRbNews, mRbCarSource, mRbAgent;
    private FrameLayout mFlContent;

    //四个fragment
    private Fragment mPersonFragment;
    private Fragment mAgentFragment;
    private NewsFragment mNewsFragment;
    private Fragment mCarSourceFragment;
    /**
     * Set in initData, and setButtonSelection uses it, so that method must not run earlier.
     */
    private FragmentManager fragmentManager;
    /**
     * Static so that setReadPointVisible can reach it without an instance. It holds the view found
     * by the most recent initView call.
     */
    private static ImageView mIvReadPoint;
    /**
     * Launch extras, possibly null, passed to every fragment's setArguments.
     */
    private Bundle bundle;

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_screen);
        mFlScreen = (FrameLayout) findViewById(R.id.fl_screen);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_button);
        mRbPerson = (RadioButton) findViewById(R.id.rb_person);
        mRbNews = (RadioButton) findViewById(R.id.rb_news);
        mRbCarSource = (RadioButton) findViewById(R.id.rb_car_source);
        mRbAgent = (RadioButton) findViewById(R.id.rb_agent);

        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        mIvReadPoint = (ImageView) findViewById(R.id.iv_image_read);
    }

    @Override
    public void initData() {
        // Falls back to index 0, the agent tab, when there are no extras. Bundle.getInt also
        // yields 0 when the extras lack the key.
        int select = 0;
        bundle = getIntent().getExtras();
        if (bundle != null) {
            select = bundle.getInt("select");
        }
        // Locks the drawer closed so it cannot be opened by a swipe.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        hideFragments(ft);
        // Radio ids map to the indices setButtonSelection uses: agent 0, car source 1, news 2,
        // person 3.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_agent:
                        setButtonSelection(0);
                        break;
                    case R.id.rb_car_source:
                        setButtonSelection(1);
                        break;
                    case R.id.rb_news:
                        setButtonSelection(2);
                        break;
                    case R.id.rb_person:
                        setButtonSelection(3);
                        break;
                }
            }
        });
        // Opens the starting tab. An index outside 0-3 shows no fragment and checks no button.
        setButtonSelection(select);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void processClick(View v) {
    }

    /**
     * Needs initView to have run first, since mIvReadPoint is null until then.
     */
    public static void setReadPointVisible(boolean visible) {
        if (visible) {
            mIvReadPoint.setVisibility(View.VISIBLE);
        } else {
            mIvReadPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a key press counts, so holding the key does not open more
        // dialogs. Every key is reported as unhandled and super is never called.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
            showExitDialog();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity returns to the foreground, so the dot follows the server
        // count after other screens have been used.
        getServerData();
    }

    private void getServerData() {
        // Token saved in preferences, or null when none is stored. It is sent in the POST body.
        String token = PreferUtils.getString(getApplicationContext(), "token", null);
        RequestParams params = new RequestParams(Constant.RequestCarNotice);
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                WorkRemindData workRemindData = gson.fromJson(result, WorkRemindData.class);
                if (workRemindData != null) {
                    // Only errorCode 0 changes the dot: a count of 3 shows it and a count of 0
                    // hides it. Other codes, network errors and cancellation leave it as it was.
                    if (workRemindData.errorCode == 0) {
                        if (workRemindData.data.count > 0) {
                            setReadPointVisible(true);
                        } else {
                            setReadPointVisible(false);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Confirming finishes this activity; cancelling does nothing further.
     */
    private void showExitDialog() {
        ConfirmDialog.showDialog(this, "确定", "亲,您真的要退出吗？", "取消", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Begins a fresh transaction on each call and first hides every fragment created so far. It
     * then adds the chosen fragment on first use or shows it otherwise, checks its radio button
     * and commits, which leaves one tab visible.
     */
    public void setButtonSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        hideFragments(transaction);

        switch (index) {
            case 0: {
                if (mAgentFragment == null) {
                    mAgentFragment = new AgentFragment();
                    mAgentFragment.setArguments(bundle);
                    transaction.add(R.id.fl_content, mAgentFragment);
                    // The field is assigned before setChecked. setChecked can fire the group
                    // listener and re-enter this method with the same index, and that nested call
                    // then finds the fragment non-null and takes the show branch.
                    mRbAgent.setChecked(true);
                } else {
                    transaction.show(mAgentFragment);
                    mRbAgent.setChecked(true);
                }
                break;
            }
            case 1: {
                if (mCarSourceFragment == null) {
                    mCarSourceFragment = new CarSourceFragment();
                    mCarSourceFragment.setArguments(bundle);
                    transaction.add(R.id.fl_content, mCarSourceFragment);
                    mRbCarSource.setChecked(true);
                } else {
                    transaction.show(mCarSourceFragment);
                    mRbCarSource.setChecked(true);
                }
                break;
            }
            case 2: {
                if (mNewsFragment == null) {
                    mNewsFragment = new NewsFragment();
                    mNewsFragment.setArguments(bundle);
                    transaction.add(R.id.fl_content, mNewsFragment);
                    mRbNews.setChecked(true);
                } else {
                    transaction.show(mNewsFragment);
                    mRbNews.setChecked(true);
                }
                break;
            }
            case 3: {
                if (mPersonFragment == null) {
                    mPersonFragment = new PersonFragment();
                    mPersonFragment.setArguments(bundle);
                    transaction.add(R.id.fl_content, mPersonFragment);
                    mRbPerson.setChecked(true);
                } else {
                    transaction.show(mPersonFragment);
                    mRbPerson.setChecked(true);
                }
                break;
            }
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * The null checks skip tabs that have never been opened, because fragments are created lazily.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mAgentFragment != null) {
            transaction.hide(mAgentFragment);
        }
        if (mCarSourceFragment != null) {
            transaction.hide(mCarSourceFragment);
        }
        if (mNewsFragment != null) {
            transaction.hide(mNewsFragment);
        }
        if (mPersonFragment != null) {
            transaction.hide(mPersonFragment);
        }
    }

}
