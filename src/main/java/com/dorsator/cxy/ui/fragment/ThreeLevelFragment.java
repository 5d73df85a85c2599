package com.dorsator.cxy.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.ThreeLevelActivity;
import com.dorsator.cxy.ui.page.detailpage.ActiveDetailPage;
import com.dorsator.cxy.ui.page.detailpage.ConsultDynamicItemPage;
import com.dorsator.cxy.ui.page.detailpage.CreateBiaoqianPage;
import com.dorsator.cxy.ui.page.detailpage.CreateFoodBiaoQianPage;
import com.dorsator.cxy.ui.page.detailpage.CreateMovieBiaoqianPage;
import com.dorsator.cxy.ui.page.detailpage.CreateMusicBiaoQianPage;
import com.dorsator.cxy.ui.page.detailpage.CreatePetBiaoQianPage;
import com.dorsator.cxy.ui.page.detailpage.CreatePlaceBiaoQianPage;
import com.dorsator.cxy.ui.page.detailpage.CreateSportBiaoQianPage;
import com.dorsator.cxy.ui.page.detailpage.CreateaActivityBiaoqianPage;
import com.dorsator.cxy.ui.page.detailpage.DaZaHuiTopicDetailPage;
import com.dorsator.cxy.ui.page.detailpage.SuccessDetailPage;
import com.dorsator.cxy.ui.page.detailpage.TopicDetailPage;
import com.dorsator.cxy.ui.page.detailpage.VideoListPage;
import com.dorsator.cxy.ui.page.detailpage.WriteLovelyCirclePage;
import com.dorsator.cxy.ui.page.detailpage.WriteTopicPage;
import com.dorsator.cxy.utils.UIUtils;

public class ThreeLevelFragment extends BaseFragment {

	private FrameLayout mFlThreeLevelContainer;

	private TopicDetailPage mTopicDetailPage;
	private CreateBiaoqianPage mCreateBiaoqianPage;
	private CreateaActivityBiaoqianPage mCreateInterestBiaoqianPage;
	private CreateFoodBiaoQianPage mCreateFoodBiaoqianPage;
	private CreatePlaceBiaoQianPage mCreatePlaceBiaoqianPage;
	private CreateSportBiaoQianPage mCreateSportBiaoqianPage;
    private SuccessDetailPage mSuccessDetailPage;
    private CreatePetBiaoQianPage mCreatePetBiaoQianPage;
    private CreateMovieBiaoqianPage mCreateMovieBiaoQian;
    private CreateMusicBiaoQianPage mCreateMusicBiaoQianPage;
    public WriteTopicPage mWriteTopicPage;
    public WriteLovelyCirclePage mWriteLovelyCirclePage;
    private VideoListPage mVideoListPage;
    private ConsultDynamicItemPage mConsultDynamicItemPage;
    private ActiveDetailPage mActiveDetailPage;
	private DaZaHuiTopicDetailPage mDaZaHuiTopicDetailPage;
	public TopicDetailPage getmTopicDetailPage() {
		return mTopicDetailPage;
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.layout_three_level_fragment);
		mFlThreeLevelContainer = (FrameLayout) view
				.findViewById(R.id.fl_three_level_container);
		int mPageNumber = ((ThreeLevelActivity) getActivity()).mPageNumber;
		showRightPage(mPageNumber);

		return view;
	}

	private void showRightPage(int mPageNumber) {
		switch (mPageNumber) {
        case 10:
            mWriteLovelyCirclePage = new WriteLovelyCirclePage(mActivity);
            mFlThreeLevelContainer.addView(mWriteLovelyCirclePage.mRootView);
            break;
        case 11:
            mWriteTopicPage = new WriteTopicPage(mActivity);
            mFlThreeLevelContainer.addView(mWriteTopicPage.mRootView);
			break;
			case 12:
				mVideoListPage = new VideoListPage(mActivity);
				mFlThreeLevelContainer.addView(mVideoListPage.mRootView);
				break;
			case 13:
				mConsultDynamicItemPage = new ConsultDynamicItemPage(mActivity);
				mFlThreeLevelContainer.addView(mConsultDynamicItemPage.mRootView);
				break;
			case 14:
                mActiveDetailPage = new ActiveDetailPage(mActivity);
                mFlThreeLevelContainer.addView(mActiveDetailPage.mRootView);
				break;
        
		case 38:
			mCreateBiaoqianPage = new CreateBiaoqianPage(mActivity);
			mFlThreeLevelContainer.addView(mCreateBiaoqianPage.mRootView);
			break;
		case 40:
			mTopicDetailPage = new TopicDetailPage(mActivity);
			mFlThreeLevelContainer.addView(mTopicDetailPage.mRootView);
			break;
		case 41:
			mDaZaHuiTopicDetailPage = new DaZaHuiTopicDetailPage(mActivity);
			mFlThreeLevelContainer.addView(mDaZaHuiTopicDetailPage.mRootView);
			break;
            case 42:
                mSuccessDetailPage = new SuccessDetailPage(mActivity);
                mFlThreeLevelContainer.addView(mSuccessDetailPage.mRootView);
                break;
			case 48:
				mCreateInterestBiaoqianPage = new CreateaActivityBiaoqianPage(mActivity);
				mFlThreeLevelContainer.addView(mCreateInterestBiaoqianPage.mRootView);
				break;
			case 50:
			mCreateFoodBiaoqianPage = new CreateFoodBiaoQianPage(mActivity);
			mFlThreeLevelContainer.addView(mCreateFoodBiaoqianPage.mRootView);
			break;
			case 52:
			mCreateSportBiaoqianPage = new CreateSportBiaoQianPage(mActivity);
			mFlThreeLevelContainer.addView(mCreateSportBiaoqianPage.mRootView);
			break;
		case 54:
			mCreatePlaceBiaoqianPage = new CreatePlaceBiaoQianPage(mActivity);
			mFlThreeLevelContainer.addView(mCreatePlaceBiaoqianPage.mRootView);
			break;
            case 56:
                mCreateMusicBiaoQianPage = new CreateMusicBiaoQianPage(mActivity);
                mFlThreeLevelContainer.addView(mCreateMusicBiaoQianPage.mRootView);
                break;
            case 58:
                mCreatePetBiaoQianPage = new CreatePetBiaoQianPage(mActivity);
                mFlThreeLevelContainer.addView(mCreatePetBiaoQianPage.mRootView);
                break;
            case 60:
                mCreateMovieBiaoQian = new CreateMovieBiaoqianPage(mActivity);
                mFlThreeLevelContainer.addView(mCreateMovieBiaoQian.mRootView);
                break;
		default:
			break;
		}

	}

	@Override
	public void initData() {
		int mPageNumber = ((ThreeLevelActivity) getActivity()).mPageNumber;
		switch (mPageNumber) {
            case 10:
                mWriteLovelyCirclePage.initData();
                break;
			case 12:
				mVideoListPage.initData();
				break;
			case 13:
				mConsultDynamicItemPage.initData();
				break;
			case 14:
                mActiveDetailPage.initData();
                break;
            case 11:
                mWriteTopicPage.initData();
                break;
            case 38:
			mCreateBiaoqianPage.initData();
			break;
		case 40:
			mTopicDetailPage.initData();
			break;
			case 41:
				mDaZaHuiTopicDetailPage.initData();
				break;
            case 42:
                mSuccessDetailPage.initData();
                break;
			case 48:
				mCreateInterestBiaoqianPage.initData();
				break;
			case 50:
			mCreateFoodBiaoqianPage.initData();
			break;
			case 52:
			mCreateSportBiaoqianPage.initData();
			break;
		case 54:
			mCreatePlaceBiaoqianPage.initData();
			break;
            case 56:
                mCreateMusicBiaoQianPage.initData();
                break;
            case 58:
                mCreatePetBiaoQianPage.initData();
                break;
            case 60:
                mCreateMovieBiaoQian.initData();
                break;
		default:
			break;
		}
	}

}
