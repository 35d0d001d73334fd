/*
 * Lays out a chat screen with an empty message list, a text box and a toggle for an
 * extra-functions panel. Typing swaps the function icon for the send button and hides the panel,
 * and clearing the text swaps them back. The function icon opens and closes the panel through the
 * isMoreFunction flag. The send button checks only that the text is not empty. The title is fixed
 * text and is not taken from the intent.
 */
package cn.rendaren.wholesale.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.ConversionDetailAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.ConversionDetailData;
import cn.rendaren.wholesale.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversionDetailActivity extends BaseActivity {

    private ImageView mBack;
    private ImageView mMainYe;
    private TextView mTitle;
    private LinearLayout mLLTakePhote;
    private LinearLayout mLLPicture;
    private LinearLayout mLLMoreFunction;
    private Button mSend;
    private ImageView mIvMoreFunction;
    private ImageView mIvFace;
    private EditText mEtConversionContent;
    private ImageView mIvVoice;
    private ListView mListView;
    ConversionDetailAdapter conversionDetailAdapter;
    /**
     * Whether the function icon last opened the panel. It starts false, so the first tap on the
     * icon shows the panel.
     */
    private boolean isMoreFunction = false;
    private List<ConversionDetailData> list = new ArrayList<>();
    @Override
    public void initView() {
        setContentView(R.layout.activity_conversion_detail);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mMainYe = (ImageView) findViewById(R.id.iv_my_title_login);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mLLTakePhote = (LinearLayout) findViewById(R.id.ll_conversion_take_photo);
        mLLPicture = (LinearLayout) findViewById(R.id.ll_conversion_picture);
        mLLMoreFunction = (LinearLayout) findViewById(R.id.ll_more_function);
        mSend = (Button) findViewById(R.id.bt_conversation_detail_send);
        mIvMoreFunction = (ImageView) findViewById(R.id.iv_conversion_function);
        mIvFace = (ImageView) findViewById(R.id.iv_conversion_face);
        mEtConversionContent = (EditText) findViewById(R.id.et_conversation_detail);
        mIvVoice = (ImageView) findViewById(R.id.iv_conversion_yuyin);
        mListView= (ListView) findViewById(R.id.lv_conversation_detail);
    }

    @Override
    public void initData() {
        mTitle.setText("李小明");
        // Makes the home icon visible and sets its image; its click goes to processClick along
        // with the other registered views.
        mMainYe.setVisibility(View.VISIBLE);
        mMainYe.setImageResource(R.drawable.main_ye);
        // The adapter is given the empty list, and nothing in this activity adds messages to it.
        conversionDetailAdapter = new ConversionDetailAdapter(ConversionDetailActivity.this,list,R.layout.item_conversation_detail);
        mListView.setAdapter(conversionDetailAdapter);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mMainYe.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);
        mIvFace.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mIvMoreFunction.setOnClickListener(this);
        mLLPicture.setOnClickListener(this);
        mLLTakePhote.setOnClickListener(this);
        mEtConversionContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text shows the send button in place of the function icon and hides the panel.
                // Cleared text brings the icon back.
                if (s.toString() != null && !TextUtils.isEmpty(s.toString())){
                    mLLMoreFunction.setVisibility(View.GONE);
                    mSend.setVisibility(View.VISIBLE);
                    mIvMoreFunction.setVisibility(View.GONE);
                } else {
                    mSend.setVisibility(View.GONE);
                    mIvMoreFunction.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void processClick(View v) {

        switch (v.getId()){
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.iv_conversion_function:
                // Alternates on each tap: shown and flag set, then hidden and flag cleared.
                if (!isMoreFunction){
                    mLLMoreFunction.setVisibility(View.VISIBLE);
                    isMoreFunction = true;
                }else {
                    mLLMoreFunction.setVisibility(View.GONE);
                    isMoreFunction = false;
                }

                break;
            case R.id.bt_conversation_detail_send:
                String content = mEtConversionContent.getText().toString();
                // Empty text only produces a toast, and nothing further happens in this method for
                // non-empty text.
                if (TextUtils.isEmpty(content)){
                    UIUtils.showToastSafe("发送内容不能为空");
                }
                break;
        }
    }
}
