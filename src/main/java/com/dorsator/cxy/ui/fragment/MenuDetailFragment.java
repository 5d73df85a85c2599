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
import com.dorsator.cxy.utils.UIUtils;

/**
 * 菜单详情页面
 */
public class MenuDetailFragment extends BaseFragment {

	private FrameLayout mFlMenuDetailPageContainer;
	private ScrollView mSvPersonalInfo;
	private RelativeLayout mBaseInfoLayout;
	private BasePage mLovelyCircleDetailPage;
	private BasePage mTopicCenterDetailPage;
	private BasePage mMediaDetailPage;
	private BasePage mScanCodeDetailPage;
	private BasePage mConsultingDynamicDetailPage;
	private BasePage mDatingActivitiesDetailPage;
	private BasePage mSuccessStoryDetailPage;
	private BasePage mMatchMakerDetailPage;
	private BasePage mJoinInvestmentDetailPage;
	public BasePage mOtherDetailPage;
	private VipPermissionPage mVipPermissionPage;
	private MyApproveDetailPage mMyApprovePage;
	private MyScorePage mMyScorePage;
	private MyGiftPage mMyGiftPage;
	private MyOrderPage mMyOrderPage;
	private HelpCenterPage mHelpCenterPage;
	public ModifyMyInfoPage mModifyMyInfoPage;
	private SecretPage mSecretPage;
	private SignInPage mSignInPage;
	private boolean mIsAnim;
	private boolean mIsTitleHide;
	private EnvironmentIntroducePage mEnvironmentIntroducePage;
	private EmotionalCounseling mEmotionalCounselingPage;

	public BasePage getmLovelyCircleDetailPage() {
		return mLovelyCircleDetailPage;
	}

	@Override
	public View initView() {//初始化布局
		View view = UIUtils.inflate(R.layout.layout_menudetail_fragment);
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
		if (mLovelyCircleDetailPage!=null){
			mLovelyCircleDetailPage.initData();
		}
	}

	private void showRightPage(int pageNumber) {
		switch (pageNumber) {
		case 0:
			mLovelyCircleDetailPage = new LovelyCircleDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mLovelyCircleDetailPage.mRootView);
			break;
		case 1:
			mTopicCenterDetailPage = new TopicCenterDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mTopicCenterDetailPage.mRootView);
			break;
		case 2:
			mMediaDetailPage = new MediaDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mMediaDetailPage.mRootView);
			break;
		case 3:
			mScanCodeDetailPage = new ScanCodeDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mScanCodeDetailPage.mRootView);
			break;
		case 4:
			mConsultingDynamicDetailPage = new ConsultingDynamicDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mConsultingDynamicDetailPage.mRootView);
			break;
		case 5:
			mDatingActivitiesDetailPage = new DatingActivitiesDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mDatingActivitiesDetailPage.mRootView);
			break;
		case 6:
			mSuccessStoryDetailPage = new SuccessStoryDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mSuccessStoryDetailPage.mRootView);
			break;
		case 7:// 红娘推荐
			mMatchMakerDetailPage = new MatchMakerDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mMatchMakerDetailPage.mRootView);
			break;
		case 8:
			mJoinInvestmentDetailPage = new JoinInvestmentDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mJoinInvestmentDetailPage.mRootView);
			break;
		case 9:
			mOtherDetailPage = new OtherDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mOtherDetailPage.mRootView);
			break;
		case 15:
			mMyApprovePage = new MyApproveDetailPage(mActivity);
			mFlMenuDetailPageContainer.addView(mMyApprovePage.mRootView);
			break;
		case 16:
			mSignInPage = new SignInPage(mActivity);
			mFlMenuDetailPageContainer.addView(mSignInPage.mRootView);
			break;
		case 17:
			mVipPermissionPage = new VipPermissionPage(mActivity);
			mFlMenuDetailPageContainer.addView(mVipPermissionPage.mRootView);
			break;
		case 18:
			mMyScorePage = new MyScorePage(mActivity);
			mFlMenuDetailPageContainer.addView(mMyScorePage.mRootView);
			break;
		case 19:
			mMyGiftPage = new MyGiftPage(mActivity);
			mFlMenuDetailPageContainer.addView(mMyGiftPage.mRootView);
			break;
		case 20:
			mMyOrderPage = new MyOrderPage(mActivity);
			mFlMenuDetailPageContainer.addView(mMyOrderPage.mRootView);
			break;
		case 21:
			mHelpCenterPage = new HelpCenterPage(mActivity);
			mFlMenuDetailPageContainer.addView(mHelpCenterPage.mRootView);
			break;
		case 22:
			mEnvironmentIntroducePage = new EnvironmentIntroducePage(mActivity);
			mFlMenuDetailPageContainer.addView(mEnvironmentIntroducePage.mRootView);
			break;
		case 23:
			mModifyMyInfoPage = new ModifyMyInfoPage(mActivity);
			mFlMenuDetailPageContainer.addView(mModifyMyInfoPage.mRootView);
			break;
		case 64:
			mEmotionalCounselingPage = new EmotionalCounseling(mActivity);
			mFlMenuDetailPageContainer.addView(mEmotionalCounselingPage.mRootView);
			break;
		case 65:
			mSecretPage = new SecretPage(mActivity);
			mFlMenuDetailPageContainer.addView(mSecretPage.mRootView);
			break;
		}
	}

	@Override
	public void initData() {
		int pageNumber = ((MenuDetaiActivity) getActivity()).mPageNumber;
		switch (pageNumber) {
		case 0:
			mLovelyCircleDetailPage.initData();
			break;
		case 1:
			mTopicCenterDetailPage.initData();
			break;
		case 2:
			mMediaDetailPage.initData();
			break;
		case 3:
			mScanCodeDetailPage.initData();
			break;
		case 4:
			mConsultingDynamicDetailPage.initData();
			break;
		case 5:
			mDatingActivitiesDetailPage.initData();
			break;
		case 6:
			mSuccessStoryDetailPage.initData();
			break;
		case 7:
			mMatchMakerDetailPage.initData();
			break;
		case 8:
			mJoinInvestmentDetailPage.initData();
			break;
		case 9:
			mOtherDetailPage.initData();
			break;
		case 15://审批
			mMyApprovePage.initData();
			break;
		case 16:
			mSignInPage.initData();
			break;
		case 17:
			mVipPermissionPage.initData();
			break;
		case 18:
			mMyScorePage.initData();
			break;
		case 19:
			mMyGiftPage.initData();
			break;
		case 20:
			mMyOrderPage.initData();
			break;
		case 21:
			mHelpCenterPage.initData();
			break;
		case 22:
			mEnvironmentIntroducePage.initData();
			break;
		case 23:
			mModifyMyInfoPage.initData();
			break;
		case 64:
			mEmotionalCounselingPage.initData();
			break;
		case 65:
			mSecretPage.initData();
			break;
		}
	}
}
