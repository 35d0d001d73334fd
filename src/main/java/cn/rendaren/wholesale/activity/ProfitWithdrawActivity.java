/*
 * Lets a user withdraw profit to a bank card. It loads the withdrawable balance, the bound card
 * number and the phone from the server into the form, sends an SMS code on request, checks the
 * form locally, then posts the withdrawal. The parsed balance response is kept in data, which the
 * loading callback fills and checkWithdraw reads; checkWithdraw refuses to submit until data is
 * present. After each code send, the code button is disabled for a 60-second countdown. Card
 * numbers must pass the Luhn check before any withdrawal request is made.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caltania.dialog.library.AlertsDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.ConformData;
import cn.rendaren.wholesale.domain.ProfitWithdraw;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 利润提现
 *
 * **/
public class ProfitWithdrawActivity extends BaseActivity
{
	private ImageView mBack;
	private TextView mTitle;
	private TextView mDetail;
	private TextView mSbumit;
	private TextView mGetCode;

	private EditText mCode;
	private EditText mPhone;
	private EditText mMoney;
	private TextView mWithdraw;
	private EditText mAccount;
	/**
	 * Last parsed balance response. It stays null until the first load succeeds, and checkWithdraw
	 * reads it to cap the amount.
	 */
	ProfitWithdraw data;
	/**
	 * Login token read from preferences in initData, or null if none is stored. It is sent with
	 * every request made here.
	 */
	String token;

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_profit_withdraw);
		mBack = (ImageView) findViewById(R.id.iv_my_news_back);
		mTitle = (TextView) findViewById(R.id.tv_my_news_title);
		mDetail = (TextView) findViewById(R.id.tv_my_title_login);
		mSbumit = (TextView) findViewById(R.id.tv_profit);
		mGetCode = (TextView) findViewById(R.id.tv_register_code);
		mCode = (EditText) findViewById(R.id.et_register_code);
		mPhone = (EditText) findViewById(R.id.et_profit_phone);
		mMoney = (EditText) findViewById(R.id.et_profit_money);
		mWithdraw = (TextView) findViewById(R.id.tv_profit_can_withdraw);
		mAccount = (EditText) findViewById(R.id.et_profit_account);

	}

	@Override
	public void initData()
	{
		mTitle.setText("利润提现");
		mDetail.setVisibility(View.VISIBLE);
		mDetail.setText("明细");
		token = PreferUtils.getString(getApplicationContext(), "token", null);

		getServerData();
	}

	private void getServerData()
	{
		String url = Constant.RequestWithDrawContent;
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("token", token);
		x.http().post(params, new Callback.CommonCallback<String>()
		{

			@Override public void onSuccess(String result)
			{
				// An empty body is ignored, which leaves data null, so checkWithdraw keeps
				// blocking submission.
				if (!TextUtils.isEmpty(result))
				{
					paraseData(result);
				}
			}

			@Override public void onError(Throwable ex, boolean isOnCallback)
			{
				UIUtils.showToastSafe("加载失败");
			}

			@Override public void onCancelled(CancelledException cex)
			{

			}

			@Override public void onFinished()
			{

			}
		});
	}

	private void paraseData(String result)
	{
		Gson gson = new Gson();
		data = gson.fromJson(result, ProfitWithdraw.class);
		if (data != null)
		{
			// Only the first list entry is used. It supplies the balance, the card and the phone;
			// if no card is returned, the user is told to bind one.
			if (data.data != null && !data.data.isEmpty() && data.data.get(0) != null)
			{
				ProfitWithdraw.DataBean dataBean = data.data.get(0);
				mWithdraw.setText(dataBean.balanceBenefit);
				if (!TextUtils.isEmpty(dataBean.bankCode))
				{
					mAccount.setText(dataBean.bankCode);
					// Moves the cursor after the prefilled text so editing starts at the end.
					mAccount.setSelection(mAccount.getText().length());
				}
				else
				{
					UIUtils.showToastSafe("请去账户中心绑定银行卡!");
				}

				if (!TextUtils.isEmpty(dataBean.phone))
				{
					mPhone.setText(dataBean.phone);
					mPhone.setSelection(mPhone.getText().length());
				}
			}
		}
	}

	@Override
	public void initListener()
	{
		mBack.setOnClickListener(this);
		mSbumit.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		mDetail.setOnClickListener(this);
	}

	@Override
	public void processClick(View v)
	{
		// Clicks are routed by view id. The title view labelled "明细" opens the withdrawal detail
		// screen.
		switch (v.getId())
		{
			case R.id.iv_my_news_back:
				finish();
				break;

			case R.id.tv_my_title_login:
				Intent intent = new Intent(this, ProfitWithdrawDetailActivity.class);
				startActivity(intent);
				break;

			case R.id.tv_register_code:
				getCode();
				break;

			case R.id.tv_profit:
				checkWithdraw();
				break;
		}
	}

	private void getCode()
	{
		String number = mPhone.getText().toString().trim();
		if (TextUtils.isEmpty(number))
		{
			UIUtils.showToastSafe("号码不能为空!");
		}
		else if (!isNumber(number))
		{
			UIUtils.showToastSafe("您输入的号码不正确请重新输入");
		}
		else
		{
			// The countdown starts and the button is disabled as soon as the request is sent,
			// without waiting for the reply. Only the timer's onFinish enables the button again.
			getSMSCode(number);
			countDown();
			mGetCode.setEnabled(false);
		}
	}

	private void getSMSCode(String number)
	{
		String url = Constant.RequestWithDrawCode;
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("phone", number);
		params.addBodyParameter("token", token);

		x.http().post(params, new Callback.CommonCallback<String>()
		{
			@Override public void onSuccess(String result)
			{
				Gson gson = new Gson();
				ConformData msgInfo = gson.fromJson(result, ConformData.class);

				// An empty errorText counts as success. Any non-empty text is shown to the user as
				// returned.
				if (TextUtils.isEmpty(msgInfo.errorText))
				{
					UIUtils.showToastSafe("验证码发送成功！");
				}
				else
				{
					UIUtils.showToastSafe(msgInfo.errorText);
				}
			}

			@Override public void onError(Throwable ex, boolean isOnCallback)
			{

			}

			@Override public void onCancelled(CancelledException cex)
			{

			}

			@Override public void onFinished()
			{

			}
		});
	}

	private void checkWithdraw()
	{
		String account = mAccount.getText().toString().trim();
		String money = mMoney.getText().toString().trim();
		String phone = mPhone.getText().toString().trim();
		String code = mCode.getText().toString().trim();

		// Checks run in order and stop at the first failure, so each tap shows at most one toast.
		if (TextUtils.isEmpty(account))
		{
			UIUtils.showToastSafe("账户不能为空!");
		}
		else if (!checkBankCard(account))
		{
			UIUtils.showToastSafe("银行卡不正确!");
		}
		else if (TextUtils.isEmpty(money))
		{
			UIUtils.showToastSafe("提现金额不能为空!");
		}
		else if (TextUtils.isEmpty(phone))
		{
			UIUtils.showToastSafe("手机号码不能为空!");
		}
		else if (!isNumber(phone))
		{
			UIUtils.showToastSafe("手机号码不正确!");
		}
		else if (TextUtils.isEmpty(code))
		{
			UIUtils.showToastSafe("验证码不能为空!");
		}
		else if (data == null || data.data == null || data.data.isEmpty())
		{
			// The balance has not loaded (yet, or its request failed): nothing to compare against.
			UIUtils.showToastSafe("可提现金额未加载,请稍后再试!");
		}
		else
		{
			double price;
			try
			{
				// A non-numeric amount such as "12a" lands in the catch block and returns before
				// any request is made.
				price = Double.parseDouble(money);
			}
			catch (NumberFormatException e)
			{
				UIUtils.showToastSafe("请输入正确的提现金额!");
				return;
			}
			// Equal amounts pass: a balance of "100.00" allows a withdrawal of 100.
			if (Double.parseDouble(data.data.get(0).balanceBenefit) >= price)
			{
				confirmWithdraw(money, phone, code, account);
			}
			else
			{
				UIUtils.showToastSafe("提现金额不能大于已有金额!");
			}
		}
	}

	/**
	 * The amount is posted exactly as typed rather than as the parsed double, so the server
	 * receives the user's text, e.g. "100.50".
	 */
	private void confirmWithdraw(String money, String phone, String code, String bankCode)
	{
		String url = Constant.RequestWithDraw;
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("token", token);
		params.addBodyParameter("verifyCode", code);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("amount", money);
		params.addBodyParameter("bankCode", bankCode);
		params.addBodyParameter("msg", "利润提现");
		x.http().post(params, new Callback.CommonCallback<String>()
		{
			@Override public void onSuccess(String result)
			{
				Gson gson = new Gson();
				ConformData msgInfo = gson.fromJson(result, ConformData.class);

				// Same success rule as the code request: an empty errorText means the withdrawal
				// was accepted.
				if (TextUtils.isEmpty(msgInfo.errorText))
				{
					showAlertDialog();
				}
				else
				{
					UIUtils.showToastSafe(msgInfo.errorText);
				}
			}

			@Override public void onError(Throwable ex, boolean isOnCallback)
			{
				UIUtils.showToastSafe("提交失败,请重新提交");
			}

			@Override public void onCancelled(CancelledException cex)
			{

			}

			@Override public void onFinished()
			{

			}
		});
	}

	private void showAlertDialog()
	{
		// Confirming the dialog closes this screen.
		AlertsDialog.showDialog(this, "", "成功申请提现，工作人员将在3个工作日内打款，请注意查收。",
				new cn.caltania.dialog.library.AlertsDialog.OnConfirmListener()
				{
					@Override public void onConfirm()
					{
						// 结束
						finish();
					}
				});
	}

	/**
	 * Accepts any 11-character string whose first character is "1"; the other characters are not
	 * examined. substring(0, 1) needs at least one character, which is why both callers check for
	 * empty input first.
	 */
	private boolean isNumber(String number)
	{
		String first = number.substring(0, 1);
		if (number.length() == 11 && first.equals("1")) return true;
		return false;
	}

	public void countDown()
	{
		// Runs 60,000 ms in total and ticks every 1,000 ms, so the label counts down in whole
		// seconds from about 59s.
		CountDownTimer timer = new CountDownTimer(1000 * 60, 1000)
		{
			@Override public void onTick(long millisUntilFinished)
			{
				mGetCode.setText(millisUntilFinished / 1000 + "s");
				mGetCode.setBackgroundColor(Color.rgb(155, 153, 154));
				mGetCode.setTextColor(Color.WHITE);
				mGetCode.setTextSize(15);
			}

			@Override public void onFinish()
			{
				mGetCode.setText("重新获取");
				mGetCode.setEnabled(true);
			}
		};
		timer.start();
	}

	/**
	 * Treats the last character as the check digit and compares it with the digit computed from
	 * the rest. For example, "125" has payload "12", which yields '5', so it passes. A
	 * one-character input leaves an empty payload, which yields 'N' and fails.
	 */
	public boolean checkBankCard(String cardId)
	{
		char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
		if (bit == 'N')
		{
			return false;
		}
		return cardId.charAt(cardId.length() - 1) == bit;
	}

	public char getBankCardCheckCode(String nonCheckCodeCardId)
	{
		if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0 || !nonCheckCodeCardId.matches("\\d+"))
		{
			//如果传的不是数据返回N
			return 'N';
		}
		char[] chs = nonCheckCodeCardId.trim().toCharArray();
		int luhmSum = 0;
		// Walks from the rightmost payload digit and doubles every other digit, starting with that
		// one. The check digit will sit to its right once appended.
		for (int i = chs.length - 1, j = 0; i >= 0; i--, j++)
		{
			int k = chs[i] - '0';
			if (j % 2 == 0)
			{
				k *= 2;
				// Doubled values from 0 to 18 are reduced to the sum of their digits, e.g. 16
				// becomes 1 + 6 = 7.
				k = k / 10 + k % 10;
			}
			luhmSum += k;
		}
		// Returns the digit that brings the total up to a multiple of ten. For payload "12": 2
		// doubles to 4, plus 1 gives 5, so the check digit is '5'.
		return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
	}
}
