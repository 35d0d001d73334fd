/*
 * Lets the user split a car purchase among brokers. It loads the broker list for the stored token,
 * and each row tap opens an input dialog. If the entered amount does not exceed that broker's
 * limit, the row is replaced by the entry that AgentSelectData.setAgentSelect returns. After each
 * accepted amount, setTotalSpell recounts the chosen rows and their sum. Submit asks for
 * confirmation, then hands the whole list and the total to SubmitSpellApplyActivity; a result code
 * of 1 from that screen is passed back and this screen closes.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caltania.dialog.library.ConfirmSpellDialog;
import cn.caltania.dialog.library.InputDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.ChooseSpellPersonAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.AgentSelectData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.StringUtils;
import cn.rendaren.wholesale.util.UIUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//选择拼单人界面
public class ChooseSpellPersonActivity extends BaseActivity {

    private TextView mTitle;
    private ImageView mBack;
    private TextView mTvNeedMoney;
    private TextView mTvNumber;
    private TextView mTvSpellMoney;
    private TextView mSubmit;
    private ListView mListView;
    ChooseSpellPersonAdapter mAdapter;

    /**
     * Shared by the adapter, the row-click handler, the totals and submit. paraseAgentData
     * replaces the object, so each of them reads whichever list is current.
     */
    private List<AgentSelectData> list = new ArrayList<>();

    String token;
    /**
     * Amount needed for the car, taken from the intent; -1 when the extra is absent. It is only
     * displayed here.
     */
    double money;
    private int totalSpellPerson;//总的选择拼单人
    private double totalSpellMoney;//总的拼单额度
    @Override
    public void initView() {
        setContentView(R.layout.activity_choose_spell_person);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mTvNumber = (TextView) findViewById(R.id.tv_choose_spell_person_number);
        mSubmit = (TextView) findViewById(R.id.tv_choose_spell_person_submit);
        mTvSpellMoney = (TextView) findViewById(R.id.tv_choose_spell_person_spell_money);
        mTvNeedMoney = (TextView) findViewById(R.id.tv_choose_spell_person_need_money);
        mListView = (ListView) findViewById(R.id.lv_choose_spell);

    }

    @Override
    public void initData() {
        money = getIntent().getDoubleExtra("money", -1);
        // Double concatenation prints the raw value, so 12.5 shows as 12.5 followed by the unit
        // and an absent extra shows -1.0.
        mTvNeedMoney.setText("收车所需金额为" + money + "万");
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        mTitle.setText("选择拼单人");
        // Starts with the empty list so the view has an adapter before the response arrives.
        mAdapter = new ChooseSpellPersonAdapter(ChooseSpellPersonActivity.this, list, R.layout.item_list_spell_person);
        mListView.setAdapter(mAdapter);
        getAgentData();
    }

    /**
     * 根据token请求服务器返回数据
     */
    private void getAgentData() {
        String url = Constant.RequestAgentList;

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                paraseAgentData(result);
            }

            // A failed request leaves the list empty and shows no message.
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

    /**
     * Gson returns null for an empty body, which ends here quietly. A response without data shows
     * the no-brokers toast. Otherwise a new adapter is built because list now refers to a new
     * object that the old adapter does not hold.
     */
    private void paraseAgentData(String result) {
        Gson gson = new Gson();
        AgentSelectData data = gson.fromJson(result, AgentSelectData.class);
        if (data == null) {
            return;
        }
        if (data.data != null) {
            list = AgentSelectData.getAgentSelectList(data.data);
            mAdapter = new ChooseSpellPersonAdapter(this, list, R.layout.item_list_spell_person);
            mListView.setAdapter(mAdapter);
        } else {
            UIUtils.showToastSafe("暂时没有可用的经纪人");
        }

    }

    @Override
    public void initListener() {
        mSubmit.setOnClickListener(this);
        mBack.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position indexes list directly, since this list view has no header row.
                final AgentSelectData data = list.get(position);      //选中的对象
                InputDialog.showDialog(ChooseSpellPersonActivity.this,
                        "设置拼单金额", data.name,
                        "可拼单额度为" + StringUtils.getWanFormat(data.money + "") + "万", new InputDialog.OnInputDialogListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm(String text) {
                                double spellMoney = Double.parseDouble(text);
                                // The entered amount may equal the broker's limit but not exceed
                                // it; a refused amount leaves the row unchanged.
                                if (spellMoney > data.money) {
                                    UIUtils.showToastSafe("拼单金额不能大于经纪人额度");
                                } else {
                                    AgentSelectData personData = AgentSelectData.setAgentSelect(data, spellMoney);
                                    // Removing and re-adding at the same position keeps the row
                                    // order while swapping in the updated entry.
                                    list.remove(data);
                                    list.add(position, personData);
                                    mAdapter.notifyDataSetChanged();
                                    setTotalSpell();//设置总的拼单

                                }
                            }
                        });
            }
        });
    }

    /**
     * Recounts from zero over every row each time, so changing one broker's amount replaces its
     * old share instead of adding to it. BigDecimal.valueOf goes through the decimal text of each
     * double, so 0.1 plus 0.2 sums to 0.3 rather than 0.30000000000000004.
     */
    private void setTotalSpell() {
        totalSpellPerson = 0;
        totalSpellMoney = 0;
        for (int i = 0; i < list.size(); i++) {
            AgentSelectData agentSelectData = list.get(i);
            if (agentSelectData.isChoose) {
                totalSpellPerson++;
                totalSpellMoney = BigDecimal.valueOf(totalSpellMoney).add(BigDecimal.valueOf(agentSelectData.spellMoney)).doubleValue();
            }
        }
        mTvNumber.setText(totalSpellPerson + "");
        mTvSpellMoney.setText("已选" + totalSpellPerson + "人拼单" + StringUtils.getWanFormat(totalSpellMoney+"")+"万");
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.tv_choose_spell_person_submit:
                showConfirmDialg();
                break;
        }
    }

    private void showConfirmDialg() {
        ConfirmSpellDialog.showDialog(ChooseSpellPersonActivity.this, "确认已联系",
                "提交拼单申请前，请务必联系并确定经纪人是否同意与您拼单，否则拼单申请可能会不通过。",
                "再等等", new ConfirmSpellDialog.OnConfirmListener() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(ChooseSpellPersonActivity.this, SubmitSpellApplyActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole list goes to the next screen, including rows not chosen,
                        // together with the total counted by setTotalSpell.
                        bundle.putSerializable("list", (Serializable) list);
                        intent.putExtras(bundle);
                        intent.putExtra("totalSpellMoney", totalSpellMoney);
                        // Request code 1; the result handler below looks only at the result code.
                        startActivityForResult(intent,1);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from the submit screen is passed on with setResult(1) and closes this
        // screen too. Any other code keeps it open.
        switch (resultCode){
            case 1:
                setResult(1);
                finish();
                break;
        }
    }
}
