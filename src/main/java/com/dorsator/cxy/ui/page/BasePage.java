/*
 * Builds the shared frame that every page sits in, a title bar above a content area, and
 * configures that bar for whichever concrete page subclass is being built. The constructor
 * inflates the base layout, looks up each title-bar widget, runs showRightTitleBar to pick the
 * bar's look by testing the runtime type of this object, and then places the subclass's content
 * view in the content frame. Title-bar clicks act on the host Activity: they finish it, hand a
 * result back to its caller, or start the login, search, settings or publish screens. Login-gated
 * actions read a stored flag at click time. Subclasses supply their content through
 * initContentView and their data through initData.
 */
package com.dorsator.cxy.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.activity.PublishLovelyActivity;
import com.dorsator.cxy.ui.activity.PublishTopicActivity;
import com.dorsator.cxy.ui.activity.SearchActivity;
import com.dorsator.cxy.ui.activity.SettingActivity;
import com.dorsator.cxy.ui.page.detailpage.ActiveDetailPage;
import com.dorsator.cxy.ui.page.detailpage.ConsultDynamicItemPage;
import com.dorsator.cxy.ui.page.detailpage.ConsultingDynamicDetailPage;
import com.dorsator.cxy.ui.page.detailpage.CreateBiaoqianPage;
import com.dorsator.cxy.ui.page.detailpage.CreateFoodBiaoQianPage;
import com.dorsator.cxy.ui.page.detailpage.CreateMovieBiaoqianPage;
import com.dorsator.cxy.ui.page.detailpage.CreateMusicBiaoQianPage;
import com.dorsator.cxy.ui.page.detailpage.CreatePetBiaoQianPage;
import com.dorsator.cxy.ui.page.detailpage.CreatePlaceBiaoQianPage;
import com.dorsator.cxy.ui.page.detailpage.CreateSportBiaoQianPage;
import com.dorsator.cxy.ui.page.detailpage.CreateaActivityBiaoqianPage;
import com.dorsator.cxy.ui.page.detailpage.DaZaHuiTopicDetailPage;
import com.dorsator.cxy.ui.page.detailpage.DatingActivitiesDetailPage;
import com.dorsator.cxy.ui.page.detailpage.EmotionalCounseling;
import com.dorsator.cxy.ui.page.detailpage.EnvironmentIntroducePage;
import com.dorsator.cxy.ui.page.detailpage.HelpCenterPage;
import com.dorsator.cxy.ui.page.detailpage.JoinInvestmentDetailPage;
import com.dorsator.cxy.ui.page.detailpage.LovelyCircleDetailPage;
import com.dorsator.cxy.ui.page.detailpage.MatchMakerDetailPage;
import com.dorsator.cxy.ui.page.detailpage.MediaDetailPage;
import com.dorsator.cxy.ui.page.detailpage.ModifyMyInfoPage;
import com.dorsator.cxy.ui.page.detailpage.MyApproveDetailPage;
import com.dorsator.cxy.ui.page.detailpage.MyGiftPage;
import com.dorsator.cxy.ui.page.detailpage.MyOrderPage;
import com.dorsator.cxy.ui.page.detailpage.MyScorePage;
import com.dorsator.cxy.ui.page.detailpage.OtherDetailPage;
import com.dorsator.cxy.ui.page.detailpage.PersonalInfoDetailPage;
import com.dorsator.cxy.ui.page.detailpage.PersonalLovelyCirclePage;
import com.dorsator.cxy.ui.page.detailpage.ScanCodeDetailPage;
import com.dorsator.cxy.ui.page.detailpage.SecretPage;
import com.dorsator.cxy.ui.page.detailpage.SignInPage;
import com.dorsator.cxy.ui.page.detailpage.SuccessDetailPage;
import com.dorsator.cxy.ui.page.detailpage.SuccessStoryDetailPage;
import com.dorsator.cxy.ui.page.detailpage.TopicCenterDetailPage;
import com.dorsator.cxy.ui.page.detailpage.TopicDetailPage;
import com.dorsator.cxy.ui.page.detailpage.VideoListPage;
import com.dorsator.cxy.ui.page.detailpage.VipPermissionPage;
import com.dorsator.cxy.ui.page.detailpage.WriteLovelyCirclePage;
import com.dorsator.cxy.ui.page.detailpage.WriteTopicPage;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;

/**
 * 基类,集合各种公共代码,可以被继承 1.每个子页面的标题栏显示不用, 2.每个子页面填充布局不同.
 */
public abstract class BasePage {
	/**
	 * Host Activity given to the constructor. Every click handler set up in showRightTitleBar uses
	 * it to start screens, read the stored login flag, set a result or finish. The constructor
	 * assigns it before initView runs, so the handlers always capture a set value.
	 */
	public Activity mActivity;

	/**
	 * Public so subclasses and callers can change the title after construction. Branches that show
	 * it without calling setText keep whatever text the layout or a subclass gives it, as the
	 * MessagePage branch does.
	 */
	public TextView mTvTitle;
	/**
	 * Receives the view returned by initContentView during construction. It is public, so
	 * subclasses can reach it later.
	 */
	public FrameLayout mFlContent;
	/**
	 * Every branch of showRightTitleBar that shows the bar hides this button, so it is never
	 * visible on the page types listed there.
	 */
	private ImageButton mIbBack;
	/**
	 * Back arrow used by most detail pages. Its handler finishes the host Activity, and on the
	 * tag-creation and profile-editing pages it first sets a result for the caller.
	 */
	private ImageButton mIbArrowLeft;
	/**
	 * Image publish button. Only the lovely-circle detail and topic square branches show it, and
	 * both check the stored login flag before opening a publish screen.
	 */
	private ImageButton mIbPublish;
	/**
	 * Shown only by the MyselfPage branch, where a tap opens SettingActivity.
	 */
	private ImageButton mIbSettings;
	/**
	 * Looked up only after showRightTitleBar has run, so no branch there can touch it. It is set
	 * by the time initContentView is called.
	 */
	public TextView mTvFiltrace;

	/**
	 * 发布动态的TextView
	 */
	private TextView mTvPublish;
	/**
	 * Made visible only for OtherDetailPage. No click handler is attached to it in this class; the
	 * getter below exposes it to other code.
	 */
	private ImageButton mIbMuitiGuanzhu;

	/**
	 * 搜索按钮
	 */
	private Button mBtnSeach;

	/**
	 * 发现等爱页面的标题栏
	 */
	private LinearLayout mLlFindLovelyTitleBar;

	/**
	 * Returns the button found in the inflated layout unless setmBtnSeach has since replaced the
	 * reference.
	 */
	public Button getmBtnSeach() {
		return mBtnSeach;
	}

	/**
	 * Only replaces the stored reference. The new button is not added to the layout and does not
	 * get the search-or-login click handler that showRightTitleBar attached to the original
	 * button.
	 */
	public void setmBtnSeach(Button mBtnSeach) {
		this.mBtnSeach = mBtnSeach;
	}

	public TextView getmTvTitle() {
		return mTvTitle;
	}

	/**
	 * Exposes the text publish widget. WriteLovelyCirclePage, WriteTopicPage and the tag-creation
	 * pages show it, and the tag pages relabel it 保存.
	 */
	public TextView getmTvPublish() {
		return mTvPublish;
	}

	/**
	 * Exposes the button that only the OtherDetailPage branch makes visible.
	 */
	public ImageButton getmIbMuitiGuanzhu() {
		return mIbMuitiGuanzhu;
	}

	/**
	 * The whole page (title bar plus content frame) returned by initView during construction. It
	 * is the only reference to the inflated layout kept on the object.
	 */
	public View mRootView;

	/**
	 * Outer title bar. initView hides it first, and each showRightTitleBar branch then shows or
	 * keeps it hidden.
	 */
	public RelativeLayout mRlTitleBar;

	/**
	 * Order matters: mActivity is stored before initView because the click handlers and login
	 * checks capture it. initView calls the abstract initContentView while the subclass
	 * constructor body and field initializers have not yet run. Subclass fields therefore still
	 * hold their default values there, and initContentView must build its view without depending
	 * on them.
	 */
	public BasePage(Activity activity) {
		this.mActivity = activity;
		// initData is not called during construction, so data binding happens only when other code
		// calls it on the finished page.
		mRootView = initView();
	}

	/**
	 * Works in a fixed order: inflate the base layout, look up the title-bar widgets, configure
	 * the bar, look up the filter text, then insert the subclass content. It returns the outer
	 * layout, which the constructor stores in mRootView.
	 */
	public View initView() {
		// The base layout must contain every title-bar id looked up below. A missing id yields
		// null from findViewById, and the first setVisibility on that widget in showRightTitleBar
		// throws NullPointerException.
		View view = UIUtils.inflate(R.layout.layout_base_pager);
		mFlContent = (FrameLayout) view.findViewById(R.id.fl_content);

		mRlTitleBar = (RelativeLayout) view.findViewById(R.id.rl_title_bar);
		// Hidden by default. Pages that match none of the type tests in showRightTitleBar, and
		// those in its first group, therefore show no title bar.
		mRlTitleBar.setVisibility(View.GONE);

		// Alternate bar that holds the search button. Only the FindLovelyPage branch makes it
		// visible; every other branch that shows the outer bar hides it.
		mLlFindLovelyTitleBar = (LinearLayout) view
				.findViewById(R.id.ll_find_lovely_title_bar);

		mTvTitle = (TextView) view.findViewById(R.id.tv_title);

		mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
		mIbArrowLeft = (ImageButton) view.findViewById(R.id.ib_arrow_left);
		mIbPublish = (ImageButton) view.findViewById(R.id.ib_pulish);
		mTvPublish = (TextView) view.findViewById(R.id.tv_publish);
		mIbSettings = (ImageButton) view.findViewById(R.id.iv_setting);
		mBtnSeach = (Button) view.findViewById(R.id.btn_search);
		mIbMuitiGuanzhu = (ImageButton) view
				.findViewById(R.id.ib_multi_guanzhu);

		/**
		 * 显示不同的右侧按钮
		 */
		showRightTitleBar();

		// Looked up after the title bar is configured and before the content is added. Subclass
		// code in initContentView can already use it, but the branches of showRightTitleBar
		// cannot.
		mTvFiltrace = (TextView) view.findViewById(R.id.tv_filtrate);

		// initContentView is the subclass hook. Its view must not already have a parent, because
		// FrameLayout.addView throws IllegalStateException for a child that is attached elsewhere.
		View contentView = initContentView();
		mFlContent.addView(contentView);

		// The returned root holds both the configured title bar and the subclass content.
		return view;
	}

	/**
	 * 根据不同的页面显示右侧按钮
	 */
	public void showRightTitleBar() {
		// Branches are tested top to bottom and only the first matching type applies. A page class
		// that extends one listed earlier therefore gets the earlier branch's bar. A page matching
		// none keeps what initView set: the bar GONE, and the other widgets as the layout declares
		// them. Every branch after this first one sets the visibility of each title-bar widget
		// itself, so layout defaults do not leak between page types.
		if (this instanceof LovelyPage
				|| this instanceof PrivateMessageListPage
				|| this instanceof MessageListPage
				|| this instanceof EmailListPage
				|| this instanceof PersonalInfoDetailPage
				|| this instanceof PersonalLovelyCirclePage) {
			// These page types show no shared title bar. Their individual buttons are left
			// untouched because the whole bar is gone.
			mRlTitleBar.setVisibility(View.GONE);
		} else if (this instanceof FindLovelyPage) {
			/**
			 * 发现等爱的标题栏
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			// Swaps the plain title for the search bar; every other widget in the shared bar is
			// hidden.
			mLlFindLovelyTitleBar.setVisibility(View.VISIBLE);
			mTvTitle.setVisibility(View.GONE);
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.GONE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
			// The handler reads the login flag on every tap, not once at construction. Logging in
			// while this page is open therefore takes effect on the next tap.
			mBtnSeach.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A missing is_login entry counts as logged out because of the false default,
					// so a fresh install is sent to LoginActivity.
					boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity,
							"is_login", false);
					if (isLogin) {
						Intent searchIntent = new Intent(mActivity,
								SearchActivity.class);
						// Because the page is not an Activity, the search result goes to the host
						// Activity's onActivityResult under request code ConstantUtils.SEARCH, not
						// to this page.
						mActivity.startActivityForResult(searchIntent, ConstantUtils.SEARCH);
					} else {
						Intent loginIntent = new Intent(mActivity,
								LoginActivity.class);
						// Login is started without a result request, so nothing brings the user on
						// to search after a successful login; they must tap again.
						mActivity.startActivity(loginIntent);
					}
				}
			});
		} else if (this instanceof MessagePage) {
			/**
			 * 消息中心的标题栏
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			// The title is made visible here without setting its text, so the text comes from the
			// layout or from the page subclass.
			mTvTitle.setVisibility(View.VISIBLE);
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.GONE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof DiscoverPage) {
			/**
			 * 发现页面的标题栏
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// The title text is fixed here, so a subclass that wants another label must set it
			// after construction.
			mTvTitle.setText("发现");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.GONE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof MyselfPage) {
			/**
			 * 我的页面的标题栏
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("我的");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.GONE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			// This is the only branch that shows the settings button.
			mIbSettings.setVisibility(View.VISIBLE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);

			mIbSettings.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens settings with no login check, unlike the publish and search buttons.
					Intent i = new Intent(mActivity, SettingActivity.class);
					mActivity.startActivity(i);
				}
			});

		} else if (this instanceof LovelyCircleDetailPage) {
			/**
			 * 等爱圈详情页面的标题栏
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("全部");
			mIbBack.setVisibility(View.GONE);
			// The back arrow and the image publish button are both shown, so the bar carries
			// navigation on the left and a publish action on the right.
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.VISIBLE);
			mTvPublish.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
			// Finishes the host without setting a result, so its caller sees the default canceled
			// result.
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbPublish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same click-time login check as the search button; a logged-out user goes to
					// LoginActivity instead of the publish screen.
					boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity,
							"is_login", false);
					if (isLogin) {
						Intent publishLovelyCircleIntent = new Intent(mActivity,
								PublishLovelyActivity.class);
						mActivity.startActivity(publishLovelyCircleIntent);
					} else {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						mActivity.startActivity(intent);
					}
				}
			});
			// Set after the listeners rather than with the other visibility calls; the order makes
			// no difference because each call targets a different widget.
			mIbSettings.setVisibility(View.GONE);
		} else if (this instanceof TopicCenterDetailPage) {
			/**
			 * 话题广场的标题栏
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// DaZaHuiTopicDetailPage further down shows the same title, so the title alone does
			// not tell the two pages apart.
			mTvTitle.setText("话题广场");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.VISIBLE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			// Same login gate as the lovely-circle publish button, but a logged-in user is sent to
			// PublishTopicActivity.
			mIbPublish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity,
							"is_login", false);
					if (isLogin) {
						Intent publishTopicIntent = new Intent(mActivity,
								PublishTopicActivity.class);
						mActivity.startActivity(publishTopicIntent);
					} else {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						mActivity.startActivity(intent);
					}
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof MediaDetailPage) {
			/**
			 * 影音交友页面的标题栏
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// From this branch on, most pages use the same plain pattern: a fixed title, a back
			// arrow that finishes the host Activity, and every other button hidden.
			mTvTitle.setText("影音交友");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof ScanCodeDetailPage) {
			/**
			 * 到店扫码页面的标题栏
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("到店扫码");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof ConsultingDynamicDetailPage) {
			/**
			 * 资讯动态页面的标题栏
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// ConsultDynamicItemPage below shows this same title.
			mTvTitle.setText("资讯动态");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof DatingActivitiesDetailPage) {
			/**
			 * 线下交友页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("线下交友");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof SuccessStoryDetailPage) {
			/**
			 * 成功故事列表页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// SuccessDetailPage below shows this same title.
			mTvTitle.setText("成功故事");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof MatchMakerDetailPage) {
			/**
			 * 红娘牵线页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("红娘牵线");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof JoinInvestmentDetailPage) {
			/**
			 * 招商加盟页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("招商加盟");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof OtherDetailPage) {
			/**
			 * 个人资料详情页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// The title is fixed text whichever profile the page displays.
			mTvTitle.setText("个人资料");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			// This branch alone shows the multi button; only the back arrow gets a click handler
			// here.
			mIbMuitiGuanzhu.setVisibility(View.VISIBLE);
		} else if (this instanceof WriteLovelyCirclePage) {
			/**
			 * 发布动态页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// The text publish button is shown in place of the image publish button.
			mTvTitle.setText("发布动态");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.VISIBLE);
			EditText mEditText2 = ((WriteLovelyCirclePage) this).mEditText2;
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof WriteTopicPage) {
			/**
			 * 发布话题页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("发布话题");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			// Shows the text publish widget with its label as the layout declares it. The
			// tag-creation branches, by contrast, relabel it 保存.
			mTvPublish.setVisibility(View.VISIBLE);
			mTvPublish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof VideoListPage) {
			/**
			 * 视频列表页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Video list uses the plain back-and-title bar.
			mTvTitle.setText("视频列表");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof ConsultDynamicItemPage) {
			/**
			 * 资讯动态详情页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Same title as ConsultingDynamicDetailPage, which is tested earlier in the chain.
			mTvTitle.setText("资讯动态");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof ActiveDetailPage) {
			/**
			 * 活动详情页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Activity details use the plain back-and-title bar.
			mTvTitle.setText("活动详情");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof MyApproveDetailPage) {
			/**
			 * 我的认证详情页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Approval details use the plain back-and-title bar.
			mTvTitle.setText("我的认证");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof SignInPage) {
			/**
			 * 每日签到页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Daily sign-in uses the plain back-and-title bar.
			mTvTitle.setText("每日签到");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof VipPermissionPage) {
			/**
			 * 会员特权页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// VIP privileges use the plain back-and-title bar.
			mTvTitle.setText("会员特权");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof MyScorePage) {
			/**
			 * 我的积分页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Score page uses the plain back-and-title bar.
			mTvTitle.setText("我的积分");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof MyGiftPage) {
			/**
			 * 我的礼物页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Gift page uses the plain back-and-title bar.
			mTvTitle.setText("我的礼物");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof MyOrderPage) {
			/**
			 * 我的订单页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Order page uses the plain back-and-title bar.
			mTvTitle.setText("我的订单");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof HelpCenterPage) {
			/**
			 * 帮助中心页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Help center uses the plain back-and-title bar.
			mTvTitle.setText("帮助中心");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof EnvironmentIntroducePage) {
			/**
			 * 平台介绍页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Platform introduction uses the plain back-and-title bar.
			mTvTitle.setText("平台介绍");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof ModifyMyInfoPage) {
			/**
			 * 修改个人资料页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// The title is fixed text here and does not name the profile being edited.
			mTvTitle.setText("等爱的玫瑰");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			// Unlike the plain back arrows, this handler hands data back to the caller before
			// finishing.
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("targetPage", 40);
					intent.putExtra(
							"newHead",
							((MenuDetaiActivity) mActivity)
									.getmPhoto());
					// The Intent carries targetPage 40 and the host's getmPhoto() value under
					// newHead, sent with result code ConstantUtils.UPDATE_HEAD. The result must be
					// set before finish so the caller's onActivityResult receives it.
					mActivity.setResult(ConstantUtils.UPDATE_HEAD, intent);
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof CreateBiaoqianPage) {
			/**
			 * 创建标签页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("创建标签");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.VISIBLE);
			// Relabels the shared text publish widget to 保存 on this page.
			mTvPublish.setText("保存");
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reports result code 39 with no data Intent, so the caller's onActivityResult
					// gets null data. The code alone signals which tag page returned.
					mActivity.setResult(39);
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof TopicDetailPage) {
			/**
			 * 话题详情页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("话题详情");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof DaZaHuiTopicDetailPage) {
			/**
			 * 大杂会页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// The same title as TopicCenterDetailPage, but without that page's publish button.
			mTvTitle.setText("话题广场");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof SuccessDetailPage) {
			/**
			 * 成功故事详情页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Story details reuse the story list title.
			mTvTitle.setText("成功故事");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof CreateaActivityBiaoqianPage) {
			/**
			 * 创建活动标签页
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("创建标签");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.VISIBLE);
			// Same save label as the general tag page.
			mTvPublish.setText("保存");
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This page returns result code 49, which differs from the general tag page's
					// 39.
					mActivity.setResult(49);
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof CreateFoodBiaoQianPage) {
			/**
			 * 创建美食目的页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("创建标签");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.VISIBLE);
			// The food, sport, place, music, pet and movie tag branches below repeat this same bar
			// setup.
			mTvPublish.setText("保存");
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Result code 51 is shared by six pages (food, sport, place, music, pet and
					// movie). A caller cannot tell which of them returned from the code alone and
					// must rely on the request code it started them with.
					mActivity.setResult(51);
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof CreateSportBiaoQianPage) {
			/**
			 * 创建运动目的页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("创建标签");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.VISIBLE);
			mTvPublish.setText("保存");
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same 51 result as the food tag page.
					mActivity.setResult(51);
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof CreatePlaceBiaoQianPage) {
			/**
			 * 创建到点目的页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("创建标签");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.VISIBLE);
			mTvPublish.setText("保存");
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same 51 result as the food tag page.
					mActivity.setResult(51);
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof CreateMusicBiaoQianPage) {
			/**
			 * 创建听歌目的页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("创建标签");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.VISIBLE);
			mTvPublish.setText("保存");
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same 51 result as the food tag page.
					mActivity.setResult(51);
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof CreatePetBiaoQianPage) {
			/**
			 * 创建宠物目的页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("创建标签");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.VISIBLE);
			mTvPublish.setText("保存");
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same 51 result as the food tag page.
					mActivity.setResult(51);
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof CreateMovieBiaoqianPage) {
			/**
			 * 看电影目的页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText("创建标签");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.VISIBLE);
			mTvPublish.setText("保存");
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same 51 result as the food tag page; this is the last of the six that share
					// it.
					mActivity.setResult(51);
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof EmotionalCounseling) {
			/**
			 * 情感咨询页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Emotional counseling uses the plain back-and-title bar.
			mTvTitle.setText("情感咨询");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		} else if (this instanceof SecretPage) {
			/**
			 * 隐私条款页面
			 */
			mRlTitleBar.setVisibility(View.VISIBLE);
			mLlFindLovelyTitleBar.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			// Last branch in the chain. A page type tested here or never listed falls through to
			// the initView defaults if no earlier type matches.
			mTvTitle.setText("隐私条款");
			mIbBack.setVisibility(View.GONE);
			mIbArrowLeft.setVisibility(View.VISIBLE);
			mIbPublish.setVisibility(View.GONE);
			mTvPublish.setVisibility(View.GONE);
			mIbArrowLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finishes with no result, like the other plain back arrows.
					mActivity.finish();
				}
			});
			mIbSettings.setVisibility(View.GONE);
			mIbMuitiGuanzhu.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化内容区域,不同的子叶面不同,强制子类复写
	 */
	public abstract View initContentView();

	/**
	 * 绑定数据,子类必须实现
	 */
	public abstract void initData();

}
