/*
 * Shows one detail page inside this fragment, picked by the page number held on the hosting
 * MenuDetaiActivity. initView inflates the layout, finds the container and calls showRightPage,
 * which builds the page for that number and adds its root view to the container. initData later
 * reads the same number again and calls initData on the page built earlier, so it relies on
 * showRightPage having created that page; for any other number the matching field is still null.
 * onResume also reloads the lovely-circle page whenever it exists. A number that matches no case
 * leaves the container empty, and initData then does nothing.
 */
package com.dorsator.cxy.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.ui.page.detailpage.ConsultingDynamicDetailPage;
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
import com.dorsator.cxy.ui.page.detailpage.ScanCodeDetailPage;
import com.dorsator.cxy.ui.page.detailpage.SecretPage;
import com.dorsator.cxy.ui.page.detailpage.SignInPage;
import com.dorsator.cxy.ui.page.detailpage.SuccessStoryDetailPage;
import com.dorsator.cxy.ui.page.detailpage.TopicCenterDetailPage;
import com.dorsator.cxy.ui.page.detailpage.VipPermissionPage;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.UIUtils;

/**
 * 菜单详情页面
 */
public class MenuDetailFragment extends BaseFragment {

	/**
	 * Parent FrameLayout for the chosen page; it receives exactly one page root view per
	 * showRightPage call.
	 */
	private FrameLayout mFlMenuDetailPageContainer;
	private ScrollView mSvPersonalInfo;
	private RelativeLayout mBaseInfoLayout;
	/**
	 * Each page field below stays null unless its page number was chosen, so at most one of them
	 * is set after initView.
	 */
	private BasePage mLovelyCircleDetailPage;
	private BasePage mTopicCenterDetailPage;
	private BasePage mMediaDetailPage;
	private BasePage mScanCodeDetailPage;
	private BasePage mConsultingDynamicDetailPage;
	private BasePage mDatingActivitiesDetailPage;
	private BasePage mSuccessStoryDetailPage;
	private BasePage mMatchMakerDetailPage;
	private BasePage mJoinInvestmentDetailPage;
	/**
	 * Public, so code outside this fragment can reach the page directly; it is null unless the
	 * other-detail page was chosen.
	 */
	public BasePage mOtherDetailPage;
	private VipPermissionPage mVipPermissionPage;
	private MyApproveDetailPage mMyApprovePage;
	private MyScorePage mMyScorePage;
	private MyGiftPage mMyGiftPage;
	private MyOrderPage mMyOrderPage;
	private HelpCenterPage mHelpCenterPage;
	/**
	 * Public like mOtherDetailPage, and set only for the look-or-modify-my-info page number.
	 */
	public ModifyMyInfoPage mModifyMyInfoPage;
	private SecretPage mSecretPage;
	private SignInPage mSignInPage;
	private boolean mIsAnim;
	private boolean mIsTitleHide;
	private EnvironmentIntroducePage mEnvironmentIntroducePage;
	private EmotionalCounseling mEmotionalCounselingPage;

	/**
	 * Returns null unless the activity's page number was the lovely-circle one.
	 */
	public BasePage getmLovelyCircleDetailPage() {
		return mLovelyCircleDetailPage;
	}

	@Override
	public View initView() {//初始化布局
		View view = UIUtils.inflate(R.layout.layout_menudetail_fragment);
		// The container must be found before showRightPage runs, because every case in it adds a
		// page's root view to this FrameLayout.
		mFlMenuDetailPageContainer = (FrameLayout) view.findViewById(R.id.fl_menudetailpage_container);
		//初始化对应的详情页
		showRightPage(((MenuDetaiActivity) getActivity()).mPageNumber);
		return view;
	}

	private float lastX, lastY;
	private boolean isUp, isDown;

	@Override
	public void onResume() {
		super.onResume();
		// The null check keeps this from failing when another page was chosen. When the
		// lovely-circle page exists, its data is reloaded on every resume, for example after
		// returning from another screen.
		if (mLovelyCircleDetailPage!=null){
			mLovelyCircleDetailPage.initData();
		}
	}

	/**
	 * Each case builds its page with mActivity from BaseFragment, keeps it in the matching field
	 * and adds its mRootView to the container. For example, PAGE_MY_SCORE sets mMyScorePage and
	 * adds its root view, while every other page field stays null. Calling this a second time
	 * would add a second root view on top of the first.
	 */
	private void showRightPage(int pageNumber) {
		switch (pageNumber) {
		case ConstantUtils.PAGE_LOVELY_CIRCLE:
			mLovelyCircleDetailPage = new LovelyCircleDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mLovelyCircleDetailPage.mRootView);
			break;
		case ConstantUtils.PAGE_TOPIC_CENTER:
			mTopicCenterDetailPage = new TopicCenterDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mTopicCenterDetailPage.mRootView);
			break;
		case ConstantUtils.PAGE_MEDIA:
			mMediaDetailPage = new MediaDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mMediaDetailPage.mRootView);
			break;
		case ConstantUtils.PAGE_SCAN_CODE:
			mScanCodeDetailPage = new ScanCodeDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mScanCodeDetailPage.mRootView);
			break;
		case ConstantUtils.PAGE_CONSULT_DYNAMIC:
			mConsultingDynamicDetailPage = new ConsultingDynamicDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mConsultingDynamicDetailPage.mRootView);
			break;
		case ConstantUtils.PAGE_DATING_ACTIVITIES:
			mDatingActivitiesDetailPage = new DatingActivitiesDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mDatingActivitiesDetailPage.mRootView);
			break;
		case ConstantUtils.PAGE_SUCCESS_STORY:
			mSuccessStoryDetailPage = new SuccessStoryDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mSuccessStoryDetailPage.mRootView);
			break;
		case ConstantUtils.PAGE_MATCH_MAKER:// 红娘推荐
			mMatchMakerDetailPage = new MatchMakerDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mMatchMakerDetailPage.mRootView);
			break;
		case ConstantUtils.PAGE_JOIN_INVESTMENT:
			mJoinInvestmentDetailPage = new JoinInvestmentDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mJoinInvestmentDetailPage.mRootView);
			break;
		case ConstantUtils.PAGE_OTHER_DETAIL:
			mOtherDetailPage = new OtherDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mOtherDetailPage.mRootView);
			break;
		case ConstantUtils.PAGE_MY_APPROVE:
			mMyApprovePage = new MyApproveDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mMyApprovePage.mRootView);
			break;
		case ConstantUtils.PAGE_SIGN_IN:
			mSignInPage = new SignInPage(mActivity);
			mFlMenuDetailPageContainer.addView(mSignInPage.mRootView);
			break;
		case ConstantUtils.PAGE_VIP_PERMISSION:
			mVipPermissionPage = new VipPermissionPage(mActivity);
			mFlMenuDetailPageContainer.addView(mVipPermissionPage.mRootView);
			break;
		case ConstantUtils.PAGE_MY_SCORE:
			mMyScorePage = new MyScorePage(mActivity);
			mFlMenuDetailPageContainer.addView(mMyScorePage.mRootView);
			break;
		case ConstantUtils.PAGE_MY_GIFT:
			mMyGiftPage = new MyGiftPage(mActivity);
			mFlMenuDetailPageContainer.addView(mMyGiftPage.mRootView);
			break;
		case ConstantUtils.PAGE_MY_ORDER:
			mMyOrderPage = new MyOrderPage(mActivity);
			mFlMenuDetailPageContainer.addView(mMyOrderPage.mRootView);
			break;
		case ConstantUtils.PAGE_HELP_CENTER:
			mHelpCenterPage = new HelpCenterPage(mActivity);
			mFlMenuDetailPageContainer.addView(mHelpCenterPage.mRootView);
			break;
		case ConstantUtils.PAGE_ENVIRONMENT_INTRODUCE:
			mEnvironmentIntroducePage = new EnvironmentIntroducePage(mActivity);
			mFlMenuDetailPageContainer.addView(mEnvironmentIntroducePage.mRootView);
			break;
		case ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO:
			mModifyMyInfoPage = new ModifyMyInfoPage(mActivity);
			mFlMenuDetailPageContainer.addView(mModifyMyInfoPage.mRootView);
			break;
		case ConstantUtils.PAGE_EMOTIONAL_COUNSELING:
			mEmotionalCounselingPage = new EmotionalCounseling(mActivity);
			mFlMenuDetailPageContainer.addView(mEmotionalCounselingPage.mRootView);
			break;
		case ConstantUtils.PAGE_SECRET:
			mSecretPage = new SecretPage(mActivity);
			mFlMenuDetailPageContainer.addView(mSecretPage.mRootView);
			break;
		}
	}

	@Override
	public void initData() {
		// The number is read from the activity again rather than stored here. Each case matches
		// one in showRightPage, so the field it calls is the one set there for the same number.
		int pageNumber = ((MenuDetaiActivity) getActivity()).mPageNumber;
		switch (pageNumber) {
		case ConstantUtils.PAGE_LOVELY_CIRCLE:
			mLovelyCircleDetailPage.initData();
			break;
		case ConstantUtils.PAGE_TOPIC_CENTER:
			mTopicCenterDetailPage.initData();
			break;
		case ConstantUtils.PAGE_MEDIA:
			mMediaDetailPage.initData();
			break;
		case ConstantUtils.PAGE_SCAN_CODE:
			mScanCodeDetailPage.initData();
			break;
		case ConstantUtils.PAGE_CONSULT_DYNAMIC:
			mConsultingDynamicDetailPage.initData();
			break;
		case ConstantUtils.PAGE_DATING_ACTIVITIES:
			mDatingActivitiesDetailPage.initData();
			break;
		case ConstantUtils.PAGE_SUCCESS_STORY:
			mSuccessStoryDetailPage.initData();
			break;
		case ConstantUtils.PAGE_MATCH_MAKER:
			mMatchMakerDetailPage.initData();
			break;
		case ConstantUtils.PAGE_JOIN_INVESTMENT:
			mJoinInvestmentDetailPage.initData();
			break;
		case ConstantUtils.PAGE_OTHER_DETAIL:
			mOtherDetailPage.initData();
			break;
		case ConstantUtils.PAGE_MY_APPROVE://审批
			mMyApprovePage.initData();
			break;
		case ConstantUtils.PAGE_SIGN_IN:
			mSignInPage.initData();
			break;
		case ConstantUtils.PAGE_VIP_PERMISSION:
			mVipPermissionPage.initData();
			break;
		case ConstantUtils.PAGE_MY_SCORE:
			mMyScorePage.initData();
			break;
		case ConstantUtils.PAGE_MY_GIFT:
			mMyGiftPage.initData();
			break;
		case ConstantUtils.PAGE_MY_ORDER:
			mMyOrderPage.initData();
			break;
		case ConstantUtils.PAGE_HELP_CENTER:
			mHelpCenterPage.initData();
			break;
		case ConstantUtils.PAGE_ENVIRONMENT_INTRODUCE:
			mEnvironmentIntroducePage.initData();
			break;
		case ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO:
			mModifyMyInfoPage.initData();
			break;
		case ConstantUtils.PAGE_EMOTIONAL_COUNSELING:
			mEmotionalCounselingPage.initData();
			break;
		case ConstantUtils.PAGE_SECRET:
			mSecretPage.initData();
			break;
		}
	}
}
