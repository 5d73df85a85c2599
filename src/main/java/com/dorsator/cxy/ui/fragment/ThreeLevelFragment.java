/*
 * Shows one page object inside a FrameLayout, chosen by the page number held by the hosting
 * ThreeLevelActivity. initView inflates the container, builds the matching page with mActivity and
 * adds its root view. initData reads the same number again and calls that page's own initData.
 * Each number handled in one switch is handled in the other, and page fields are assigned only in
 * showRightPage, so initView must run before initData for the same number. An unknown number
 * leaves the container empty and makes initData do nothing.
 */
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
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.UIUtils;

/**
 * Of the sixteen page fields, only the one picked by the page number is assigned; the rest stay
 * null.
 */
public class ThreeLevelFragment extends BaseFragment {

	/**
	 * Parent for the single page root view added in showRightPage.
	 */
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
    /**
     * These two write pages are public so code outside this class can reach them; like the others,
     * each stays null unless its page number was chosen.
     */
    public WriteTopicPage mWriteTopicPage;
    public WriteLovelyCirclePage mWriteLovelyCirclePage;
    private VideoListPage mVideoListPage;
    private ConsultDynamicItemPage mConsultDynamicItemPage;
    private ActiveDetailPage mActiveDetailPage;
	private DaZaHuiTopicDetailPage mDaZaHuiTopicDetailPage;
	/**
	 * Returns null unless the page number was PAGE_TOPIC_DETAIL and initView has already run.
	 */
	public TopicDetailPage getmTopicDetailPage() {
		return mTopicDetailPage;
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.layout_three_level_fragment);
		mFlThreeLevelContainer = (FrameLayout) view
				.findViewById(R.id.fl_three_level_container);
		// Casts the host, so this fragment can only be attached to a ThreeLevelActivity; any other
		// activity throws ClassCastException here.
		int mPageNumber = ((ThreeLevelActivity) getActivity()).mPageNumber;
		showRightPage(mPageNumber);

		return view;
	}

	/**
	 * Builds the page for the given number with the fragment's mActivity and adds its mRootView to
	 * the container. Case labels are compile-time constants from ConstantUtils and must stay
	 * distinct for the switch to compile.
	 */
	private void showRightPage(int mPageNumber) {
		switch (mPageNumber) {
        case ConstantUtils.PAGE_WRITE_LOVELY_CIRCLE:
            mWriteLovelyCirclePage = new WriteLovelyCirclePage(mActivity);
            mFlThreeLevelContainer.addView(mWriteLovelyCirclePage.mRootView);
            break;
        case ConstantUtils.PAGE_WRITE_TOPIC:
            mWriteTopicPage = new WriteTopicPage(mActivity);
            mFlThreeLevelContainer.addView(mWriteTopicPage.mRootView);
			break;
			case ConstantUtils.PAGE_VIDEO_LIST:
				mVideoListPage = new VideoListPage(mActivity);
				mFlThreeLevelContainer.addView(mVideoListPage.mRootView);
				break;
			case ConstantUtils.PAGE_CONSULT_ITEM_PAGE:
				mConsultDynamicItemPage = new ConsultDynamicItemPage(mActivity);
				mFlThreeLevelContainer.addView(mConsultDynamicItemPage.mRootView);
				break;
			case ConstantUtils.PAGE_ACTIVE_DETAIL:
                mActiveDetailPage = new ActiveDetailPage(mActivity);
                mFlThreeLevelContainer.addView(mActiveDetailPage.mRootView);
				break;
        
		case ConstantUtils.PAGE_ADD_BIAOQIAN:
			mCreateBiaoqianPage = new CreateBiaoqianPage(mActivity);
			mFlThreeLevelContainer.addView(mCreateBiaoqianPage.mRootView);
			break;
		case ConstantUtils.PAGE_TOPIC_DETAIL:
			mTopicDetailPage = new TopicDetailPage(mActivity);
			mFlThreeLevelContainer.addView(mTopicDetailPage.mRootView);
			break;
		case ConstantUtils.PAGE_DAZAHUI_DETAIL_PAGE:
			mDaZaHuiTopicDetailPage = new DaZaHuiTopicDetailPage(mActivity);
			mFlThreeLevelContainer.addView(mDaZaHuiTopicDetailPage.mRootView);
			break;
            case ConstantUtils.PAGE_SUCCESE_DETAIL:
                mSuccessDetailPage = new SuccessDetailPage(mActivity);
                mFlThreeLevelContainer.addView(mSuccessDetailPage.mRootView);
                break;
			case ConstantUtils.PAGE_ADD_ACTIVITY_BIAOQIAN:
				mCreateInterestBiaoqianPage = new CreateaActivityBiaoqianPage(mActivity);
				mFlThreeLevelContainer.addView(mCreateInterestBiaoqianPage.mRootView);
				break;
			case ConstantUtils.PAGE_ADD_FOOD_BIAOQIAN:
			mCreateFoodBiaoqianPage = new CreateFoodBiaoQianPage(mActivity);
			mFlThreeLevelContainer.addView(mCreateFoodBiaoqianPage.mRootView);
			break;
			case ConstantUtils.PAGE_ADD_SPORT_BIAOQIAN:
			mCreateSportBiaoqianPage = new CreateSportBiaoQianPage(mActivity);
			mFlThreeLevelContainer.addView(mCreateSportBiaoqianPage.mRootView);
			break;
		case ConstantUtils.PAGE_ADD_PLACE_BIAOQIAN:
			mCreatePlaceBiaoqianPage = new CreatePlaceBiaoQianPage(mActivity);
			mFlThreeLevelContainer.addView(mCreatePlaceBiaoqianPage.mRootView);
			break;
            case ConstantUtils.PAGE_ADD_MUSIC_BIAOQIAN:
                mCreateMusicBiaoQianPage = new CreateMusicBiaoQianPage(mActivity);
                mFlThreeLevelContainer.addView(mCreateMusicBiaoQianPage.mRootView);
                break;
            case ConstantUtils.PAGE_ADD_PET_BIAOQIAN:
                mCreatePetBiaoQianPage = new CreatePetBiaoQianPage(mActivity);
                mFlThreeLevelContainer.addView(mCreatePetBiaoQianPage.mRootView);
                break;
            case ConstantUtils.PAGE_ADD_MOVIE_BIAOQIAN:
                mCreateMovieBiaoQian = new CreateMovieBiaoqianPage(mActivity);
                mFlThreeLevelContainer.addView(mCreateMovieBiaoQian.mRootView);
                break;
		// No page is built, so every page field stays null.
		default:
			break;
		}

	}

	@Override
	public void initData() {
		// Read again rather than stored, so this relies on the activity's mPageNumber being
		// unchanged since initView.
		int mPageNumber = ((ThreeLevelActivity) getActivity()).mPageNumber;
		// Each case dereferences the field showRightPage set for the same number, so calling this
		// before initView would throw NullPointerException.
		switch (mPageNumber) {
            case ConstantUtils.PAGE_WRITE_LOVELY_CIRCLE:
                mWriteLovelyCirclePage.initData();
                break;
			case ConstantUtils.PAGE_VIDEO_LIST:
				mVideoListPage.initData();
				break;
			case ConstantUtils.PAGE_CONSULT_ITEM_PAGE:
				mConsultDynamicItemPage.initData();
				break;
			case ConstantUtils.PAGE_ACTIVE_DETAIL:
                mActiveDetailPage.initData();
                break;
            case ConstantUtils.PAGE_WRITE_TOPIC:
                mWriteTopicPage.initData();
                break;
            case ConstantUtils.PAGE_ADD_BIAOQIAN:
			mCreateBiaoqianPage.initData();
			break;
		case ConstantUtils.PAGE_TOPIC_DETAIL:
			mTopicDetailPage.initData();
			break;
			case ConstantUtils.PAGE_DAZAHUI_DETAIL_PAGE:
				mDaZaHuiTopicDetailPage.initData();
				break;
            case ConstantUtils.PAGE_SUCCESE_DETAIL:
                mSuccessDetailPage.initData();
                break;
			case ConstantUtils.PAGE_ADD_ACTIVITY_BIAOQIAN:
				mCreateInterestBiaoqianPage.initData();
				break;
			case ConstantUtils.PAGE_ADD_FOOD_BIAOQIAN:
			mCreateFoodBiaoqianPage.initData();
			break;
			case ConstantUtils.PAGE_ADD_SPORT_BIAOQIAN:
			mCreateSportBiaoqianPage.initData();
			break;
		case ConstantUtils.PAGE_ADD_PLACE_BIAOQIAN:
			mCreatePlaceBiaoqianPage.initData();
			break;
            case ConstantUtils.PAGE_ADD_MUSIC_BIAOQIAN:
                mCreateMusicBiaoQianPage.initData();
                break;
            case ConstantUtils.PAGE_ADD_PET_BIAOQIAN:
                mCreatePetBiaoQianPage.initData();
                break;
            case ConstantUtils.PAGE_ADD_MOVIE_BIAOQIAN:
                mCreateMovieBiaoQian.initData();
                break;
		// Matches the default in showRightPage: no page exists to load data into.
		default:
			break;
		}
	}

}
