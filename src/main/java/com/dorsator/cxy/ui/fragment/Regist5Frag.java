/*
 * Runs one step of a registration flow as a form of clickable rows: age, region, marriage, height,
 * weight, children, education, income and job. Each row opens a picker. Menu pickers report back
 * through anonymous listeners, while the three number pickers call result() on this fragment,
 * which routes the text by its unit and converts it with formatRange(). Every pick is written both
 * to the row's TextView and into the shared RegistInfoBean, which the host must pass in through
 * setRegistInfoBean() before onActivityCreated() reads it. The confirm button hands that same bean
 * to the host activity's RegistPresenter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.adapter.MenuDialogAdapter;
import com.dorsator.cxy.dialog.OneMenuDialog;
import com.dorsator.cxy.dialog.SecondMenuDialog;
import com.dorsator.cxy.domain.MenuData;
import com.dorsator.cxy.domain.RegistInfoBean;
import com.dorsator.cxy.ui.activity.RegistActivity;
import com.dorsator.cxy.ui.view.ValueAlertView;
import com.dorsator.presenter.RegistPresenter;
import com.limxing.library.OnConfirmeListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's NewApi check is turned off for the whole class, so calls to APIs newer than the minimum
 * SDK raise no warning here.
 */
@SuppressLint("NewApi")
public class Regist5Frag extends Fragment implements View.OnClickListener,OnConfirmeListener{
	
	Context context;
	/**
	 * Borrowed from the host activity in onCreateView, not created here, so this step and the host
	 * share one presenter.
	 */
	RegistPresenter registPresenter;
	RegistActivity registActivity;
	
	/**
	 * Clickable rows, one per field; each row's id selects a branch in onClick.
	 */
	RelativeLayout nianling,diqu,hunyin,shengao,tizhong,zinv,xueli,shouru,zhiye,zhaopian;
	Button confirm;
	/**
	 * Labels that show the current pick for each row; they are updated together with the matching
	 * bean field.
	 */
	private  TextView tvNianLing,tvDiqu,tvHunyin,tvShengao,tvTiZhong,tvZinv,tvXueli,tvShouru,tvZhiye,tvZhaoPian;

	int sex;
	/**
	 * Shared form state, mutated in place by every picker callback, so whoever set it sees the
	 * picks without a copy back.
	 */
	private RegistInfoBean registInfoBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setRetainInstance(true); // 重建(如旋转)后本步仍保留上一步交来的值
		// Inflated with a null parent and returned, so the framework attaches it to the container
		// itself.
		View v = inflater.inflate(R.layout.regist_5, null);
		
		confirm = (Button) v.findViewById(R.id.confirm);
		
		diqu = (RelativeLayout) v.findViewById(R.id.regist5_diqu);
		tvDiqu = (TextView) v.findViewById(R.id.tv_diqu);
		
		nianling = (RelativeLayout) v.findViewById(R.id.regist5_nianling);
		tvNianLing = (TextView) v.findViewById(R.id.tv_nianling);
		
		hunyin = (RelativeLayout) v.findViewById(R.id.regist5_hunyin);
		tvHunyin = (TextView) v.findViewById(R.id.tv_hunyin);
		
		shouru = (RelativeLayout) v.findViewById(R.id.regist5_shouru);
		tvShouru = (TextView) v.findViewById(R.id.tv_shouru);
		
		xueli = (RelativeLayout) v.findViewById(R.id.regist5_xueli);
		tvXueli = (TextView) v.findViewById(R.id.tv_xueli);
		
		zinv = (RelativeLayout) v.findViewById(R.id.regist5_zinv);
		tvZinv = (TextView) v.findViewById(R.id.tv_zinv);
		
		shengao = (RelativeLayout) v.findViewById(R.id.regist5_shengao);
		tvShengao = (TextView) v.findViewById(R.id.tv_shengao);
		
		tizhong = (RelativeLayout) v.findViewById(R.id.regist5_tizhong);
		tvTiZhong = (TextView) v.findViewById(R.id.tv_tizhong);
		
		zhiye = (RelativeLayout) v.findViewById(R.id.regist5_zhiye);
		tvZhiye = (TextView) v.findViewById(R.id.tv_zhiye);
		
		// The cast requires the host to be a RegistActivity; any other host throws
		// ClassCastException here.
		registActivity = (RegistActivity) getActivity();
		
		registPresenter = registActivity.registPresenter;
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Only region, marriage, education and income are pre-filled from the bean; the other rows
		// keep their layout text until picked. The bean must already be set, or this line throws.
		tvDiqu.setText(registInfoBean.province);
		tvHunyin.setText(registInfoBean.marriage);
		tvXueli.setText(registInfoBean.educational);
		tvShouru.setText(registInfoBean.monthly);
		
		// Listeners are attached only after the pre-fill, so a click always finds the bean in
		// place.
		nianling.setOnClickListener(this);
		diqu.setOnClickListener(this);
		hunyin.setOnClickListener(this);
		xueli.setOnClickListener(this);
		shouru.setOnClickListener(this);
		zinv.setOnClickListener(this);
		shengao.setOnClickListener(this);
		tizhong.setOnClickListener(this);
		zhiye.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}
	

	@Override
	public void onAttach(Context context) {
		// Passing the cast Activity selects the Activity overload of onAttach; a non-Activity
		// context would fail the cast.
		super.onAttach((Activity)context);
		this.context = (RegistActivity)context;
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
			// Hands over the bean with whatever has been picked so far; nothing here checks that
			// all fields are filled.
			registPresenter.regist5confirm(registInfoBean);
			break;
		case R.id.regist5_nianling:
			// Number picker for ages 18 to 55; the chosen text comes back through result() because
			// this fragment is the listener.
			new ValueAlertView("请选择年龄", "岁", "年龄", registActivity, 18, 55, this).show();
			break;
		case R.id.regist5_diqu:
			SecondMenuDialog dialog = new SecondMenuDialog(registActivity);
			dialog.setTitle("请选择地区");
			// The two-level area list is fetched by the dialog itself; the listener below only
			// consumes the final pick.
			dialog.getAreaDataFromServer();
			dialog.setonItemClickListener(new SecondMenuDialog.MenuItemClickListener() {
				
				@Override
				public void onMenuItemClick(MenuData provinceMenuData, MenuData cityMenuData) {
					// A pick is stored only when both levels were chosen; otherwise the row and
					// bean stay unchanged.
					if (provinceMenuData==null||cityMenuData==null) {
						return;
					}
					tvDiqu.setText(provinceMenuData.name+"-"+cityMenuData.name);
					// The province field holds both levels, joined by a hyphen, exactly as shown
					// in the label.
					registInfoBean.province =  provinceMenuData.name+"-"+cityMenuData.name;
				}
			});
			dialog.show();
			break;
		case R.id.regist5_hunyin:
			OneMenuDialog oneMenuDialogHunyin = new OneMenuDialog(registActivity) {
				
				@Override
				public void parseData(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject dataObject = jsonObject.getJSONObject("data");
						JSONArray hunJsonArray = dataObject.getJSONArray("marriage");
		    			// A fresh list replaces the old one, so parsing again on the same dialog
		    			// does not duplicate entries.
		    			this.setList(new ArrayList<MenuData>());
		    			for (int i = 0; i < hunJsonArray.length(); i++) {
	    					String strMarriage = hunJsonArray.getString(i);
	    					MenuData menuData = new MenuData();
	    					menuData.name=strMarriage;
	    					getList().add(menuData);
		    			}
		    			// The adapter is created and attached on the first parse; later parses
		    			// reuse it and only refresh its data.
		    			if (getmListView1Adapter() == null) {
		    				setmListView1Adapter(new MenuDialogAdapter(mContext, getList()));
		    				getmListView().setAdapter(getmListView1Adapter());
		    			} else {
		    				getmListView1Adapter().setData(getList());
		    				getmListView1Adapter().notifyDataSetChanged();
		    			}
					} catch (JSONException e) {
						// A JSONException is only printed, so the dialog shows whatever entries
						// were added before the failure.
						e.printStackTrace();
					}
				}
			};
			oneMenuDialogHunyin.setTitle("请选择婚姻状况");
			// Marriage, education, income and job all request this same endpoint; each parseData
			// override reads a different key from its data object.
			oneMenuDialogHunyin.getDataFromServer("http://www.api.example/index.php?m=Api&c=Public&a=getColumnOption&token=YOUR_TOKEN");
			oneMenuDialogHunyin.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
				
				@Override
				public void onMenuItemClick(MenuData menuData) {
					if (menuData==null) {
						return;
					}
					tvHunyin.setText(menuData.name);
					registInfoBean.marriage =  menuData.name;
				}
			});
			oneMenuDialogHunyin.show();
			break;
		case R.id.regist5_xueli:
			OneMenuDialog oneMenuDialogXueli = new OneMenuDialog(registActivity) {
				
				@Override
				public void parseData(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject dataObject = jsonObject.getJSONObject("data");
						// Same parsing as the marriage dialog, but from the educational array.
						JSONArray eduJsonArray = dataObject.getJSONArray("educational");
		    			this.setList(new ArrayList<MenuData>());
		    			for (int i = 0; i < eduJsonArray.length(); i++) {
	    					String strEducational = eduJsonArray.getString(i);
	    					MenuData menuData = new MenuData();
	    					menuData.name=strEducational;
	    					getList().add(menuData);
		    			}
		    			if (getmListView1Adapter() == null) {
		    				setmListView1Adapter(new MenuDialogAdapter(mContext, getList()));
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
			oneMenuDialogXueli.getDataFromServer("http://www.api.example/index.php?m=Api&c=Public&a=getColumnOption&token=YOUR_TOKEN");
			oneMenuDialogXueli.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
				
				@Override
				public void onMenuItemClick(MenuData menuData) {
					if (menuData==null) {
						return;
					}
					tvXueli.setText(menuData.name);
					registInfoBean.educational =  menuData.name;
				}
			});
			oneMenuDialogXueli.show();
			break;
		case R.id.regist5_shouru:
				OneMenuDialog oneMenuDialogShouru = new OneMenuDialog(registActivity) {
				@Override
				public void parseData(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject dataObject = jsonObject.getJSONObject("data");
						// Same parsing as the marriage dialog, but from the monthly array.
						JSONArray monthlyJsonArray = dataObject.getJSONArray("monthly");
		    			this.setList(new ArrayList<MenuData>());
		    			for (int i = 0; i < monthlyJsonArray.length(); i++) {
	    					String strMonthly = monthlyJsonArray.getString(i);
	    					MenuData menuData = new MenuData();
	    					menuData.name=strMonthly;
	    					getList().add(menuData);
		    			}
		    			if (getmListView1Adapter() == null) {
		    				setmListView1Adapter(new MenuDialogAdapter(mContext, getList()));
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
			oneMenuDialogShouru.getDataFromServer("http://www.api.example/index.php?m=Api&c=Public&a=getColumnOption&token=YOUR_TOKEN");
			oneMenuDialogShouru.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
				
				@Override
				public void onMenuItemClick(MenuData menuData) {
					if (menuData==null) {
						return;
					}
					tvShouru.setText(menuData.name);
					registInfoBean.monthly =  menuData.name;
				}
			});
			oneMenuDialogShouru.show();
			break;
		case R.id.regist5_zinv:
			OneMenuDialog oneMenuDialogZinv = new OneMenuDialog(registActivity) {
				// Fixed local options; the json argument is ignored
				@Override
				public void parseData(String json) {
					 
		    			this.setList(new ArrayList<MenuData>());
		    			// The two fixed choices; the picked string itself is stored in
		    			// hasChildren.
		    			String[] hasChildrenArray = {"没有","有"};
		    			for (int i = 0; i < hasChildrenArray.length; i++) {
	    					String strChild = hasChildrenArray[i];
	    					MenuData menuData = new MenuData();
	    					menuData.name=strChild;
	    					getList().add(menuData);
		    			}
		    			if (getmListView1Adapter() == null) {
		    				setmListView1Adapter(new MenuDialogAdapter(mContext, getList()));
		    				getmListView().setAdapter(getmListView1Adapter());
		    			} else {
		    				getmListView1Adapter().setData(getList());
		    				getmListView1Adapter().notifyDataSetChanged();
		    			}
					
				}
			};
			oneMenuDialogZinv.setTitle("有无孩子");
			// With fixed options there is no request, so parseData is called directly to fill the
			// list before the dialog is shown.
			oneMenuDialogZinv.parseData(null);
			oneMenuDialogZinv.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
				
				@Override
				public void onMenuItemClick(MenuData menuData) {
						if (menuData==null) {
							return;
						}
						tvZinv.setText(menuData.name);
						registInfoBean.hasChildren =  menuData.name;
					} 
			});
			oneMenuDialogZinv.show();
			break;
			
		case R.id.regist5_shengao:
			// Height picker from 145 to 195 cm; the cm unit is what result() uses to route it.
			new ValueAlertView("请选择身高", "cm", "身高", registActivity, 145, 195, this).show();
			break;
		case R.id.regist5_tizhong:
			// Weight picker from 45 to 90 kg, routed by its kg unit.
			new ValueAlertView("请选择体重", "kg", "体重", registActivity, 45, 90, this).show();
			break;
		case R.id.regist5_zhiye:
			OneMenuDialog oneMenuDialogZhiye = new OneMenuDialog(registActivity) {
				@Override
				public void parseData(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject dataObject = jsonObject.getJSONObject("data");
						// Same parsing as the marriage dialog, but from the jobtype array; the
						// pick goes into jobType.
						JSONArray jobJsonArray = dataObject.getJSONArray("jobtype");
		    			this.setList(new ArrayList<MenuData>());
		    			for (int i = 0; i < jobJsonArray.length(); i++) {
	    					String strJobtype = jobJsonArray.getString(i);
	    					MenuData menuData = new MenuData();
	    					menuData.name=strJobtype;
	    					getList().add(menuData);
		    			}
		    			if (getmListView1Adapter() == null) {
		    				setmListView1Adapter(new MenuDialogAdapter(mContext, getList()));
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
			oneMenuDialogZhiye.setTitle("请选择职业");
			oneMenuDialogZhiye.getDataFromServer("http://www.api.example/index.php?m=Api&c=Public&a=getColumnOption&token=YOUR_TOKEN");
			oneMenuDialogZhiye.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
				
				@Override
				public void onMenuItemClick(MenuData menuData) {
						if (menuData==null) {
							return;
						}
						tvZhiye.setText(menuData.name);
						registInfoBean.jobType =  menuData.name;
					}
				});
			oneMenuDialogZhiye.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the same object the picker callbacks mutate, so it reflects every pick made so far.
	 */
	public RegistInfoBean getRegistInfoBean() {
		return registInfoBean;
	}

	/**
	 * Must be called before onActivityCreated, which reads the bean at once.
	 */
	public void setRegistInfoBean(RegistInfoBean registInfoBean) {
		this.registInfoBean = registInfoBean;
	}

	@Override
	public void result(String s) {
		// The unit substring decides the target field; text with none of the three units is
		// ignored.
		if (s.contains("岁")) {
			tvNianLing.setText(s);
			// Age is stored in converted form, for example "25岁" becomes "25,25", while the label
			// keeps the raw text.
			registInfoBean.age = formatRange(s);
		} else if (s.contains("cm")) {
			tvShengao.setText(s);
			registInfoBean.height = formatRange(s);
		} else if (s.contains("kg")) {
			tvTiZhong.setText(s);
			registInfoBean.weight = formatRange(s);
		}
	}
	
	// Turns a picked value like "18-30岁" into "18,30", and a single value "170cm" into "170,170"
	public String formatRange(String range){
		String result;
		if (range.contains("-")) {
			result = range.replaceAll("-", ",").replaceAll("[\u4e00-\u9fa5]", "").replaceAll("[a-zA-Z]", "");
		} else if (range.equals("不限")) {
			result = "不限";
		} else {
			// A single value loses its unit and is doubled into a range whose ends are equal, e.g.
			// "25岁" gives "25" and then "25,25".
			result = range.replaceAll("[\u4e00-\u9fa5]", "").replaceAll("[a-zA-Z]", "");
			result =  result +","+ result;
		} 	
		return result;
	}

}
