/*
 * Fourth registration step: collects the user's area, birthday, marriage status, monthly income,
 * education and a free-text self-introduction into one RegistInfoBean, then hands it to the host
 * activity's RegistPresenter. Earlier steps pass user id, name, phone number, sex and password
 * through the setters, and onActivityCreated copies them into the bean, so the setters must run
 * before that callback. Each picker row opens a dialog whose listener writes the chosen value both
 * to its TextView and to the bean. The confirm button adds the text field and submits the bean.
 */
package com.dorsator.cxy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.adapter.MenuDialogAdapter;
import com.dorsator.cxy.dialog.OneMenuDialog;
import com.dorsator.cxy.dialog.SecondMenuDialog;
import com.dorsator.cxy.domain.MenuData;
import com.dorsator.cxy.domain.RegistInfoBean;
import com.dorsator.cxy.ui.activity.RegistActivity;
import com.dorsator.presenter.RegistPresenter;
import com.limxing.library.AlertView;
import com.limxing.library.OnConfirmeListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Regist4Frag extends Fragment implements View.OnClickListener,
		OnConfirmeListener {
	/**
	 * Host activity, also the parent of every picker dialog and the source of the presenter.
	 */
	RegistActivity registActivity;
	RegistPresenter registPresenter;
	Button confirm;
	Context context;
	RelativeLayout diqu;
	RelativeLayout shengri;
	RelativeLayout hunyin;
	RelativeLayout shouru;
	RelativeLayout xueli;
	EditText dubai;
	private TextView tvDiquDesc;
	private TextView tvBirthDay;
	private TextView tvHunyin;
	private TextView tvShouru;
	private TextView tvXueli;

	/**
	 * Accumulates every answer of this step plus the values from earlier steps; it is what
	 * regist4confirm receives.
	 */
	private RegistInfoBean mRegistInfoBean;
	// 跟前两步有关
	private String userId;
	private String userName;
	private String phoneNumber;
	private int sex;

	/**
	 * Password from an earlier step, copied into the bean in onActivityCreated like the fields
	 * above.
	 */
	private String passWd;

	public String getPassWd() {
		return passWd;
	}

	public void setPassWd(String passWd) {
		this.passWd = passWd;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		setRetainInstance(true); // 重建(如旋转)后本步仍保留上一步交来的值
		View v = inflater.inflate(R.layout.regist_4, null);
		confirm = (Button) v.findViewById(R.id.confirm);
		diqu = (RelativeLayout) v.findViewById(R.id.regist4_diqu);
		tvDiquDesc = (TextView) v.findViewById(R.id.tv_diqu_desc);
		shengri = (RelativeLayout) v.findViewById(R.id.regist4_shengri);
		tvBirthDay = (TextView) v.findViewById(R.id.tv_birthday);
		hunyin = (RelativeLayout) v.findViewById(R.id.regist4_hunyin);
		tvHunyin = (TextView) v.findViewById(R.id.tv_hunyin);
		shouru = (RelativeLayout) v.findViewById(R.id.regist4_shouru);
		tvShouru = (TextView) v.findViewById(R.id.tv_shouru);
		xueli = (RelativeLayout) v.findViewById(R.id.regist4_xueli);
		tvXueli = (TextView) v.findViewById(R.id.tv_xueli);
		dubai = (EditText) v.findViewById(R.id.regist4_dubai);

		// The cast means this fragment only works inside RegistActivity; another host throws
		// ClassCastException here.
		registActivity = (RegistActivity) getActivity();
		registPresenter = registActivity.registPresenter;

		// A fresh bean on each view creation, so earlier-step values reach it only through the
		// copy in onActivityCreated.
		mRegistInfoBean = new RegistInfoBean();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here rather than in onCreateView, after the host activity is
		// created; the text field needs no listener because it is read only on confirm.
		confirm.setOnClickListener(this);
		diqu.setOnClickListener(this);
		shengri.setOnClickListener(this);
		hunyin.setOnClickListener(this);
		xueli.setOnClickListener(this);
		shouru.setOnClickListener(this);

		// 初始化一些可以在上两页初始化好的值
		mRegistInfoBean.userId = userId;
		// Copied as they stand, so a setter not called beforehand leaves null, or 0 for sex, in
		// the bean.
		mRegistInfoBean.userName = userName;
		mRegistInfoBean.phoneNumber = phoneNumber;
		mRegistInfoBean.sex = sex;

		mRegistInfoBean.passWd = passWd;

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach((Activity) context);
		// Stored as a RegistActivity, so attaching to any other activity throws
		// ClassCastException.
		this.context = (RegistActivity) context;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// 赋值内容
			mRegistInfoBean.content = dubai.getText().toString();

			// The presenter gets the bean as filled so far; unpicked fields stay null.
			registPresenter.regist4confirm(mRegistInfoBean);

			break;
		case R.id.regist4_diqu:
			SecondMenuDialog dialog = new SecondMenuDialog(registActivity);
			dialog.setTitle("请选择地区");
			// Area data is requested from the server before the dialog is shown, and the dialog
			// fills its own lists.
			dialog.getAreaDataFromServer();
			dialog.setonItemClickListener(new SecondMenuDialog.MenuItemClickListener() {

				@Override
				public void onMenuItemClick(MenuData provinceMenuData,
						MenuData cityMenuData) {
					// A selection is stored only when both levels are present, joined as
					// province-city, e.g. names A and B give "A-B" in both the label and the
					// bean's province field.
					if (null != provinceMenuData && null != cityMenuData) {
						tvDiquDesc.setText(provinceMenuData.name + "-"
								+ cityMenuData.name);
						mRegistInfoBean.province = provinceMenuData.name + "-"
								+ cityMenuData.name;

					}

				}
			});
			dialog.show();
			break;
		case R.id.regist4_shengri:
			// Year range 1950 to 2100; passing this makes the picked date come back through
			// result().
			new AlertView("请选择出生年月", registActivity, 1950, 2100, this)
					.show();
			break;
		case R.id.regist4_hunyin:
			String netAddress = "http://www.registration.example/index.php?m=Api&c=Public&a=getColumnOption&token=YOUR_API_TOKEN";
			OneMenuDialog oneMenuDialog = new OneMenuDialog(registActivity) {

				@Override
				public void parseData(String json) {
					try {
						// Expects {"data":{"marriage":[...]}}; each array string becomes one
						// MenuData with only its name set.
						JSONObject jsonObject = new JSONObject(json);
						JSONArray marriage = jsonObject.getJSONObject("data")
								.getJSONArray("marriage");

						// The list is replaced, not appended to, so repeated loads do not
						// duplicate entries.
						setList(new ArrayList<MenuData>());

						for (int i = 0; i < marriage.length(); i++) {
							String strMarriage = marriage.getString(i);
							MenuData menuData = new MenuData();
							menuData.name = strMarriage;
							getList().add(menuData);
						}

						// The adapter is built on the first load and reused later, with only its
						// data refreshed.
						if (null == getmListView1Adapter()) {
							// adapter还没有创建，这里创建一个adapter
							setmListView1Adapter(new MenuDialogAdapter(
									mContext, getList()));
							getmListView().setAdapter(getmListView1Adapter());

						} else {
							getmListView1Adapter().setData(getList());
							getmListView1Adapter().notifyDataSetChanged();
						}

					} catch (JSONException e) {
						// On malformed JSON the error is only printed, and the list keeps whatever
						// was set before the failure.
						e.printStackTrace();
					}
				}
			};

			oneMenuDialog.setTitle("请选择婚姻状况");
			oneMenuDialog.getDataFromServer(netAddress);
			oneMenuDialog
					.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
						@Override
						public void onMenuItemClick(MenuData menuData) {
							if (null != menuData) {
								tvHunyin.setText(menuData.name);
								mRegistInfoBean.marriage = menuData.name;
							}
						}
					});
			oneMenuDialog.show();
			break;
		case R.id.regist4_shouru:
			String netAddressShouru = "http://www.registration.example/index.php?m=Api&c=Public&a=getColumnOption&token=YOUR_API_TOKEN";
			OneMenuDialog oneMenuDialogShouru = new OneMenuDialog(registActivity) {

				@Override
				public void parseData(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						// Same parsing as the marriage dialog, but reads the "monthly" array from
						// "data".
						JSONArray monthly = jsonObject.getJSONObject("data")
								.getJSONArray("monthly");

						setList(new ArrayList<MenuData>());

						for (int i = 0; i < monthly.length(); i++) {
							String strMonthly = monthly.getString(i);
							MenuData menuData = new MenuData();
							menuData.name = strMonthly;
							getList().add(menuData);
						}

						if (null == getmListView1Adapter()) {
							// adapter还没有创建，这里创建一个adapter
							setmListView1Adapter(new MenuDialogAdapter(
									registActivity, getList()));
							getmListView().setAdapter(getmListView1Adapter());

						} else {
							getmListView1Adapter().setData(getList());
							getmListView1Adapter().notifyDataSetChanged();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

			oneMenuDialogShouru.setTitle("请选择个人收入");
			oneMenuDialogShouru.getDataFromServer(netAddressShouru);
			oneMenuDialogShouru
					.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
						@Override
						public void onMenuItemClick(MenuData menuData) {
							if (null != menuData) {
								tvShouru.setText(menuData.name);
								// Only the chosen name is stored; the bean gets no index or id for
								// it.
								mRegistInfoBean.monthly = menuData.name;
							}
						}
					});
			oneMenuDialogShouru.show();

			break;
		case R.id.regist4_xueli:
			String netAddressXueli = "http://www.registration.example/index.php?m=Api&c=Public&a=getColumnOption&token=YOUR_API_TOKEN";
			OneMenuDialog oneMenuDialogXueli = new OneMenuDialog(registActivity) {

				@Override
				public void parseData(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						// Same parsing again, reading the "educational" array.
						JSONArray educational = jsonObject
								.getJSONObject("data").getJSONArray(
										"educational");

						setList(new ArrayList<MenuData>());

						for (int i = 0; i < educational.length(); i++) {
							String strEducational = educational.getString(i);
							MenuData menuData = new MenuData();
							menuData.name = strEducational;
							getList().add(menuData);
						}

						if (null == getmListView1Adapter()) {
							// adapter还没有创建，这里创建一个adapter
							setmListView1Adapter(new MenuDialogAdapter(
									registActivity, getList()));
							getmListView().setAdapter(getmListView1Adapter());

						} else {
							getmListView1Adapter().setData(getList());
							getmListView1Adapter().notifyDataSetChanged();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

			oneMenuDialogXueli.setTitle("请选择最高学历");
			oneMenuDialogXueli.getDataFromServer(netAddressXueli);
			oneMenuDialogXueli
					.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
						@Override
						public void onMenuItemClick(MenuData menuData) {
							if (null != menuData) {
								tvXueli.setText(menuData.name);
								// Like the other pickers, a null selection leaves both label and
								// bean unchanged.
								mRegistInfoBean.educational = menuData.name;
							}
						}
					});
			oneMenuDialogXueli.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void result(String s) {
		// Each CJK ideograph is replaced one-for-one by "-", which keeps the length, and then the
		// last character is cut off; for example "1990年05月" becomes "1990-05-" and then "1990-05".
		// An empty s would make substring throw StringIndexOutOfBoundsException.
		String birthDay = s.replaceAll("[\\u4e00-\\u9fa5]", "-")
				.substring(0, s.length() - 1);
		tvBirthDay.setText(birthDay);
		mRegistInfoBean.birthday = birthDay;

	}

	/**
	 * Setters below are meant for the earlier steps and take effect on the bean only if called
	 * before onActivityCreated.
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getSex() {
		return sex;
	}

	/**
	 * Sex is an int, so an unset value reaches the bean as 0 instead of null.
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

}
