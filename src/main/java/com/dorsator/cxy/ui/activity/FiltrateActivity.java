/*
 * Lets the user pick partner-search criteria (age, height, job type, region, marriage status,
 * education, income, housing, faith), posts them to the server and hands the reply back to the
 * calling screen. onCreate first starts an asynchronous request for the user's own profile, then
 * binds views and sets up the title bar. The profile reply decides mIsVip, which both shows or
 * hides the become-VIP banner and gates the filter button. Each criterion row opens a picker:
 * ValueAlertView for age and height, reporting through result(), and OneMenuDialog or
 * SecondMenuDialog for the rest, whose item listeners write into the matching TextView. Those
 * TextViews are the only store of the choices; startFiltrate reads them, reshapes age and height
 * with formatRange, and on code 200 returns them with the raw reply through setResult before
 * finishing.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.adapter.MenuDialogAdapter;
import com.dorsator.cxy.dialog.OneMenuDialog;
import com.dorsator.cxy.dialog.SecondMenuDialog;
import com.dorsator.cxy.domain.FindLovelyUserBean;
import com.dorsator.cxy.domain.MenuData;
import com.dorsator.cxy.domain.MyInfoBean;
import com.dorsator.cxy.ui.view.ValueAlertView;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.limxing.library.OnConfirmeListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FiltrateActivity extends Activity implements View.OnClickListener ,
        OnConfirmeListener {
    /**
     * Clickable criterion rows; each is routed by its view id through onClick(View) to open the
     * matching picker.
     */
    private RelativeLayout mRlAge;
    private RelativeLayout mRlHeight;
    private RelativeLayout mRlJobType;
    private RelativeLayout mRlAddress;
    private RelativeLayout mRlIsMarry;
    private RelativeLayout mRlDegree;
    private RelativeLayout mRlSalary;
    private RelativeLayout mRlHouse;
    private RelativeLayout mRlBelieve;

    /**
     * Show the current choice for each criterion. startFiltrate reads their text back verbatim, so
     * whatever a picker writes here is exactly what gets sent, with age and height first passed
     * through formatRange.
     */
    private TextView mTvAge;
    private TextView mTvHeight;
    private TextView mTvJobType;
    private TextView mTvAddress;
    private TextView mTvIsMarry;
    private TextView mTvDegree;
    private TextView mTvSalary;
    private TextView mTvHouse;
    private TextView mTvBelieve;

    private Button mBtnFiltrate;
    private Button mBtnBeVip;

    /**
     * Become-VIP banner. initViews hides it, and only paserData makes it visible, once the profile
     * reply says the user is not VIP.
     */
    private LinearLayout mLlBeVip;

    /**
     * Stays false until a profile reply is parsed. If that request fails or its reply gives no
     * bean, it stays false and the filter button keeps refusing.
     */
    private boolean mIsVip = false;

    /**
     * Last parsed profile reply; paserData rewrites its isvip field in place when that field is
     * empty.
     */
    private MyInfoBean mMyInfoBean;
    /**
     * Assigned from a successful filter reply in startFiltrate; nothing in this class reads it
     * afterwards.
     */
    private FindLovelyUserBean mFindLovelyUserBean;
    /**
     * Title bar views. initTitleBar shows the plain bar with its back button and title and hides
     * the other buttons.
     */
    private LinearLayout mLlFindLovelyTitleBar;
    private RelativeLayout mRlTitleBar;
    private ImageButton mIbBack;
    private TextView mTvTitle;
    private ImageButton mIbArrowLeft;
    private ImageButton mIbPublish;
    private ImageButton mIbMultiGuanzhu;
    private TextView mTvPublish;
    private ImageView mIvSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrate);
        // The profile request starts before any view is bound. Its reply touches mLlBeVip, so this
        // order relies on the callback being delivered after onCreate, and thus initViews, has
        // returned.
        initData();
        initViews();
        // Uses the views found by initViews, so it must run after it.
        initTitleBar();
    }

    private void initData() {
        // The stored user id, or an empty string when none is stored; the request is sent either
        // way.
        String myUid = SharedPrefrenceUtil.getString(FiltrateActivity.this,"my_user_id","");
        getMyInfoFromServer(myUid);

    }
    private void getMyInfoFromServer(String myUid) {
        String Url = "http://www.matchmaking.example/index.php?m=Api&c=Member&a=mineInfo"+
                "&token=123"+"&user_id="+myUid;
        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 keeps xUtils from answering this GET from its cache, so the VIP status
        // comes from the server each time the screen opens.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, Url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                paserData(result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void paserData(String result) {
        // A null bean means the reply gave no profile; returning here leaves mIsVip and the banner
        // as they were.
        mMyInfoBean = MyInfoBean.fromReply(result);
        if (mMyInfoBean == null) {
            return;
        }
        // 1.首先判断是否是VIP
        if(TextUtils.isEmpty(mMyInfoBean.data.userinfo.isvip)){
            // An empty or missing flag is normalised to "0" and so treated as non-VIP.
            mMyInfoBean.data.userinfo.isvip = "0";
        }

        // Any value other than "0" counts as VIP. For example "1" gives true, while "" becomes "0"
        // and gives false.
        mIsVip = (!mMyInfoBean.data.userinfo.isvip.equals("0"));
        if(mIsVip){//是vip
           mLlBeVip.setVisibility(View.GONE);
        }else {//不是VIP
            mLlBeVip.setVisibility(View.VISIBLE);
        }


    }

    private void initTitleBar() {
        // The layout holds two title bars; this screen uses the plain one and hides the other.
        mRlTitleBar.setVisibility(View.VISIBLE);
        mLlFindLovelyTitleBar.setVisibility(View.GONE);

        // 显示的按钮
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("筛选");

        mIbBack.setVisibility(View.VISIBLE);
        // Back only finishes and never calls setResult, so the caller receives no filter result.
        mIbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 隐藏的按钮
        mIbArrowLeft.setVisibility(View.GONE);
        mIbPublish.setVisibility(View.GONE);
        mIbMultiGuanzhu.setVisibility(View.GONE);
        mTvPublish.setVisibility(View.GONE);
        mIvSetting.setVisibility(View.GONE);
    }


    private void initViews() {

        mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        mLlFindLovelyTitleBar = (LinearLayout) findViewById(R.id.ll_find_lovely_title_bar);

        // 标题栏
        mIbBack = (ImageButton) findViewById(R.id.ib_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIbArrowLeft = (ImageButton) findViewById(R.id.ib_arrow_left);
        mIbPublish = (ImageButton) findViewById(R.id.ib_pulish);
        mIbMultiGuanzhu = (ImageButton) findViewById(R.id.ib_multi_guanzhu);
        mTvPublish = (TextView) findViewById(R.id.tv_publish);
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);

        mRlAge = (RelativeLayout) findViewById(R.id.rl_age);
        mRlHeight = (RelativeLayout) findViewById(R.id.rl_height);
        mRlJobType = (RelativeLayout) findViewById(R.id.rl_job_type);
        mRlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        mRlIsMarry = (RelativeLayout) findViewById(R.id.rl_is_marry);
        mRlDegree = (RelativeLayout) findViewById(R.id.rl_degree);
        mRlSalary = (RelativeLayout) findViewById(R.id.rl_salary);
        mRlHouse = (RelativeLayout) findViewById(R.id.rl_house);
        mRlBelieve = (RelativeLayout) findViewById(R.id.rl_believe);

        mTvAge = (TextView) findViewById(R.id.tv_age);
        mTvHeight = (TextView) findViewById(R.id.tv_height);
        mTvJobType = (TextView) findViewById(R.id.tv_job_type);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvIsMarry = (TextView) findViewById(R.id.tv_is_marry);
        mTvDegree = (TextView) findViewById(R.id.tv_degree);
        mTvSalary = (TextView) findViewById(R.id.tv_salary);
        mTvHouse = (TextView) findViewById(R.id.tv_house);
        mTvBelieve = (TextView) findViewById(R.id.tv_believe);

        mBtnFiltrate = (Button) findViewById(R.id.btn_filtrate);
        mBtnBeVip = (Button) findViewById(R.id.btn_be_vip);

        // All nine rows share the activity's onClick, which switches on the view id.
        mRlAge.setOnClickListener(this);
        mRlHeight.setOnClickListener(this);
        mRlJobType.setOnClickListener(this);
        mRlAddress.setOnClickListener(this);
        mRlIsMarry.setOnClickListener(this);
        mRlDegree.setOnClickListener(this);
        mRlSalary.setOnClickListener(this);
        mRlHouse.setOnClickListener(this);
        mRlBelieve.setOnClickListener(this);

        // mIsVip is false until the profile reply arrives, so a tap before then shows the toast
        // instead of filtering.
        mBtnFiltrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1.判断是否是VIP
                if(mIsVip){ //是VIP则进行请求
                    startFiltrate();

                }else{//不是VIP则提示
                    Toast.makeText(FiltrateActivity.this,"请先开通Vip",
                            Toast.LENGTH_SHORT).show();

                }
            }
        });
        mBtnBeVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A plain startActivity: nothing here reacts on return, and mIsVip is fetched
                // again only in onCreate.
                Intent vipPermissionIntent = new Intent(FiltrateActivity.this, MenuDetaiActivity.class);
                vipPermissionIntent.putExtra("targetPage", 17);
                startActivity(vipPermissionIntent);
            }
        });

        // Looked up last and hidden at once, before paserData gets a chance to show it.
        mLlBeVip = (LinearLayout) findViewById(R.id.ll_be_vip);
        mLlBeVip.setVisibility(View.GONE);

    }

    private void startFiltrate() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The same stored id as the profile request, empty if unset.
        params.addBodyParameter("user_id", SharedPrefrenceUtil.getString(FiltrateActivity.this,
                "my_user_id",""));
        // Age and height go through formatRange, so "20-30岁" is sent as "20,30". The other fields
        // are sent exactly as displayed.
        params.addBodyParameter("search_age", formatRange(mTvAge.getText().toString()));
        params.addBodyParameter("search_height", formatRange(mTvHeight.getText().toString()));
        params.addBodyParameter("jobtype", mTvJobType.getText().toString());
        // The region text is the dialog's two levels joined by '-', and it is sent unchanged.
        params.addBodyParameter("province", mTvAddress.getText().toString());
        params.addBodyParameter("marriage", mTvIsMarry.getText().toString());
        params.addBodyParameter("educational", mTvDegree.getText().toString());
        params.addBodyParameter("monthly", mTvSalary.getText().toString());
        params.addBodyParameter("housing", mTvHouse.getText().toString());
        params.addBodyParameter("faith", mTvBelieve.getText().toString());

        // POST with the token in the URL and the criteria in the form body.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.matchmaking.example/index.php?m=Api&c=Member"
                +"&a=getList"+"&token=123",
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Both code and msg must be present. A missing key or a non-JSON body throws
                    // JSONException, which is only logged, and the screen stays open.
                    JSONObject jo = new JSONObject(responseInfo.result);
                    String code = jo.getString("code");
                    String msg = jo.getString("msg");

                    if(code.equals("200")){// 如果是200则下载成功则解析数据
                        Gson gson = new Gson();
                        // The full reply is also deserialised, though the caller receives only the
                        // raw string added below.
                        mFindLovelyUserBean = gson.fromJson(responseInfo.result,
                                FindLovelyUserBean.class);
                        // 请求成功则返回筛选结果
                        Intent intent = new Intent(FiltrateActivity.this,MainActivity.class);
                        // The result intent repeats the request values, read again from the
                        // TextViews and formatted the same way as in the request.
                        intent.putExtra("search_age", formatRange(mTvAge.getText().toString()));
                        intent.putExtra("search_height", formatRange(mTvHeight.getText().toString()));
                        intent.putExtra("jobtype", mTvJobType.getText().toString());
                        intent.putExtra("province", mTvAddress.getText().toString());
                        intent.putExtra("marriage", mTvIsMarry.getText().toString());
                        intent.putExtra("educational", mTvDegree.getText().toString());
                        intent.putExtra("monthly", mTvSalary.getText().toString());
                        intent.putExtra("housing", mTvHouse.getText().toString());
                        intent.putExtra("faith", mTvBelieve.getText().toString());

                        intent.putExtra("result",responseInfo.result);
                        // Reported under ConstantUtils.FILTRATE rather than RESULT_OK.
                        setResult(ConstantUtils.FILTRATE,intent);
                        finish();
                    }


                    // Runs for every reply that parses, success or not, so the server msg is
                    // toasted even while the screen finishes.
                    Toast.makeText(FiltrateActivity.this,msg,Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_age:
                // Age picker spanning 18 to 55 with the unit 岁. The unit matters, because result()
                // picks the target field by it.
                new ValueAlertView("请选择年龄", "岁", "年龄", this, 18, 55, this).show();
                break;
            case R.id.rl_height:
                // Height picker spanning 145 to 195 with the unit cm.
                new ValueAlertView("请选择身高", "cm", "身高", this, 145, 195, this).show();
                break;
            case R.id.rl_job_type:
                // Each list picker is an anonymous OneMenuDialog whose parseData ignores its
                // argument and fills a fixed list. Calling it with null straight after
                // construction is therefore enough to populate it.
                OneMenuDialog jobTypeDialog = new OneMenuDialog(this) {
                    @Override
                    public void parseData(String result) {

                        setList(new ArrayList<MenuData>());
                        String[] workTypeArray = {"销售", "客户服务", "计算机/互联网", "通信/电子",
                                "生产/制造", "物流/仓储", "商贸/采购", "人事/行政", "高级管理",
                                "广告/市场", "传媒/艺术", "生物/制药", "医疗/护理", "金融/银行/保险",
                                "建筑/房地产", "咨询/顾问", "法律", "财会/审计", "教育/科研", "服务业",
                                "交通运输", "政府机构", "军人/警察", "农林牧渔", "自由职业", "在校学生",
                                "待业", "其他行业"};
                        for (int i = 0; i < workTypeArray.length; i++) {
                            MenuData menuData = new MenuData();
                            menuData.name = workTypeArray[i];
                            getList().add(menuData);
                        }

                        // Creates the adapter on the first fill and otherwise swaps the new list
                        // into the existing adapter.
                        if (getmListView1Adapter() == null) {
                            setmListView1Adapter(new MenuDialogAdapter(mContext, getList()));
                            getmListView().setAdapter(getmListView1Adapter());
                        } else {
                            getmListView1Adapter().setData(getList());
                            getmListView1Adapter().notifyDataSetChanged();
                        }
                    }

                };
                jobTypeDialog.setTitle("请选择职业类别");
                jobTypeDialog.parseData(null);
                // A null selection leaves the current text unchanged.
                jobTypeDialog.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuData s) {
                        if (s != null) {
                            mTvJobType.setText(s.name);
                        }
                    }
                });
                jobTypeDialog.show();
                break;
            case R.id.rl_address:
                SecondMenuDialog addressDialog;
                addressDialog = new SecondMenuDialog(this);
                addressDialog.setTitle("请选择地区");
                // Unlike the fixed lists, the region entries are loaded by the dialog itself.
                addressDialog.getAreaDataFromServer();
                addressDialog.setonItemClickListener(new SecondMenuDialog.MenuItemClickListener
                        () {
                    @Override
                    public void onMenuItemClick(MenuData menuData1, MenuData menuData2) {
                        // Writes first-level name, '-', second-level name, and only when both
                        // levels are non-null.
                        if (menuData1 != null && menuData2 != null) {
                            mTvAddress.setText(menuData1.name + "-" + menuData2.name);
                        }
                    }
                });
                addressDialog.show();
                break;
            case R.id.rl_is_marry:
                OneMenuDialog marriageDialog;
                marriageDialog = new OneMenuDialog(this) {
                    @Override
                    public void parseData(String result) {
                        setList(new ArrayList<MenuData>());
                        // Three fixed options; the chosen name is sent as the marriage field.
                        String[] marriageArray = {"未婚", "离异", "其它"};
                        for (int i = 0; i < marriageArray.length; i++) {
                            MenuData menuData = new MenuData();
                            menuData.name = marriageArray[i];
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
                marriageDialog.setTitle("请选择婚姻状况");
                marriageDialog.parseData(null);
                marriageDialog.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuData s) {
                        if (s != null) {
                            mTvIsMarry.setText(s.name);
                        }
                    }
                });
                marriageDialog.show();
                break;
            case R.id.rl_degree:
                OneMenuDialog degreeDialog;
                degreeDialog = new OneMenuDialog(this) {
                    @Override
                    public void parseData(String result) {
                        setList(new ArrayList<MenuData>());
                        String[] educationArray = {"高中及以下", "中专", "大专", "大学本科", "硕士",
                                "博士"};
                        for (int i = 0; i < educationArray.length; i++) {
                            MenuData menuData = new MenuData();
                            menuData.name = educationArray[i];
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
                degreeDialog.setTitle("请选择学历");
                degreeDialog.parseData(null);
                degreeDialog.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuData s) {
                        if (s != null) {
                            mTvDegree.setText(s.name);
                        }
                    }
                });
                degreeDialog.show();
                break;
            case R.id.rl_salary:
                OneMenuDialog salaryDialog;
                salaryDialog = new OneMenuDialog(this) {
                    @Override
                    public void parseData(String result) {
                        setList(new ArrayList<MenuData>());
                        // Salary options skip formatRange, so their '-' and 元 stay in the text
                        // sent as monthly.
                        String[] salaryArray = {"2000元以下", "2001-3000元", "3001-5000元",
                                "5001-8000元", "8001-10000元", "10001-20000元", "20001-50000元",
                                "50000元以上"};
                        for (int i = 0; i < salaryArray.length; i++) {
                            MenuData menuData = new MenuData();
                            menuData.name = salaryArray[i];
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
                salaryDialog.setTitle("请选择收入");
                salaryDialog.parseData(null);
                salaryDialog.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuData s) {
                        if (s != null) {
                            mTvSalary.setText(s.name);
                        }
                    }
                });
                salaryDialog.show();

                break;
            case R.id.rl_house:
                OneMenuDialog houseDialog;
                houseDialog = new OneMenuDialog(this) {
                    @Override
                    public void parseData(String result) {
                        setList(new ArrayList<MenuData>());
                        String[] houseArray = {"和家人同住", "已购房", "租房", "打算婚后购房",
                                "单位宿舍"};
                        for (int i = 0; i < houseArray.length; i++) {
                            MenuData menuData = new MenuData();
                            menuData.name = houseArray[i];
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
                houseDialog.setTitle("请选择住房");
                houseDialog.parseData(null);
                houseDialog.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuData s) {
                        if (s != null) {
                            mTvHouse.setText(s.name);
                        }
                    }
                });
                houseDialog.show();

                break;
            case R.id.rl_believe:
                OneMenuDialog believeDialog;
                believeDialog = new OneMenuDialog(this) {
                    @Override
                    public void parseData(String result) {
                        setList(new ArrayList<MenuData>());
                        String[] believes = {"不信教", "佛教", "道教", "伊斯兰教", "基督教",
                                "天主教", "儒家门徒", "不可知论者", "其他宗教"};
                        for (int i = 0; i < believes.length; i++) {
                            MenuData menuData = new MenuData();
                            menuData.name = believes[i];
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
                believeDialog.setTitle("请选择信仰");
                believeDialog.parseData(null);
                believeDialog.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuData s) {
                        if (s != null) {
                            mTvBelieve.setText(s.name);
                        }
                    }
                });
                believeDialog.show();
                break;
        }
    }

    @Override
    public void result(String result) {
        // Both ValueAlertView pickers receive this activity as their listener. A value containing
        // 岁 goes to age and one containing cm goes to height, with 岁 tested first; anything else
        // is dropped.
        if (result.contains("岁")) {
            mTvAge.setText(result);
        } else if (result.contains("cm")) {
            mTvHeight.setText(result);
        }
    }

    /**
     * Turns a displayed age or height into a "min,max" string. With a dash, "20-30岁" becomes
     * "20,30". A single value such as "170cm" becomes "170" and then "170,170". "不限" passes
     * through unchanged.
     */
    public String formatRange(String range) {
        String result ;
        if (range.contains("-")) {
            result = range.replaceAll("-", ",").replaceAll("[\u4e00-\u9fa5]", "").replaceAll("[a-zA-Z]", "");

        }else{
            // Kept as is, since stripping its ideographs would leave an empty string and the next
            // step would produce ",".
            if(range.equals("不限")){
                result ="不限";
            }else{
                result = range.replaceAll("[\u4e00-\u9fa5]", "").replaceAll("[a-zA-Z]", "");
                // A single value becomes a zero-width range whose min equals its max.
                result = result + ","+ result;
            }
        }
        return result ;
    }

}
