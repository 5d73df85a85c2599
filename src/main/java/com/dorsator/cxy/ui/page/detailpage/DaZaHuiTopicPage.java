/*
 * Shows a list of topic categories fetched from the server and opens a detail screen for the
 * tapped one. initData starts an xUtils GET request, and its success callback hands the JSON text
 * to parseData. parseData maps the text with Gson into mTopicCategoryBean, attaches the adapter
 * and swaps the loading spinner for the list. The adapter and the click listener both read rows
 * from that shared bean. parseData relies on initContentView having already assigned the list and
 * spinner fields.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.TopicCategoryBean;
import com.dorsator.cxy.ui.activity.ThreeLevelActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class DaZaHuiTopicPage extends BasePage{

	/**
	 * Null until the first successful response is parsed; the adapter and the item click listener
	 * both index into its data list.
	 */
	private TopicCategoryBean mTopicCategoryBean;
	private ListView mLvTopicCategory;
	private ProgressBar mPbLoading;

	public DaZaHuiTopicPage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		getTopicCategory();
	}

	/**
	 * 1.请求类别列表
	 */
	private void getTopicCategory() {
		// 1.创建请求
		HttpUtils httpUtils = new HttpUtils();
		// A zero expiry means a cached earlier response is not reused, so each call goes to the
		// network.
		httpUtils.configCurrentHttpCacheExpiry(0L); // 设置缓存时间, 单位毫秒

		// 2.开始请求
		String url = "http://www.portal.example/index.php?m=Api&c=Thread&a=getCategoryByCatid&token=123";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The raw response body is passed on unchanged; all mapping happens in parseData.
				parseData(result); // 参数为json格式的字符串
			}

			// Nothing is done on failure, so the spinner set up in initContentView stays visible
			// and the list stays hidden.
			@Override
			public void onFailure(HttpException e, String s) {
			}
		});

	}

	/**
	 * 2.解析数据
	 */
	private void parseData(String jsonString) {
		Gson gson = new Gson();
		// Replaces any earlier bean, so the adapter created next always reads the newest response.
		mTopicCategoryBean = gson.fromJson(jsonString, TopicCategoryBean.class); // 将返回的结果转化成bean对象
		
		// 为listview设置数据适配器
		mLvTopicCategory.setAdapter(new TopicCategoryAdapter());
		// The list is only shown once it has an adapter, which keeps an empty list from appearing
		// while loading.
		mPbLoading.setVisibility(View.GONE);
		mLvTopicCategory.setVisibility(View.VISIBLE);
	}

	@Override
	public View initContentView() {
		View view = UIUtils.inflate(R.layout.layout_dazahui_topic);
		mLvTopicCategory = (ListView) view.findViewById(R.id.lv_topic_category);
		mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);		
		// Start in the loading state; parseData reverses these two visibilities.
		mPbLoading.setVisibility(View.VISIBLE);
		mLvTopicCategory.setVisibility(View.GONE);

		// 为listview设置该条目对应的点击事件的监听处理
		mLvTopicCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent targetIntent = new Intent(mActivity,
						ThreeLevelActivity.class);

				
				// The extra keys must match the ones
				// ThreeLevelActivity reads.
				targetIntent.putExtra("targetPage", ConstantUtils.PAGE_DAZAHUI_DETAIL_PAGE);
				// The list has no header view, so the click position indexes the bean's data list
				// directly, just as the adapter's getItem does.
				targetIntent.putExtra("catId", mTopicCategoryBean.getData()
						.get(position).getId());
				targetIntent.putExtra("title", mTopicCategoryBean.getData()
						.get(position).getCatname());

				mActivity.startActivity(targetIntent);
			}
		});
		return view;
	}

	private class TopicCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per category in the parsed bean; the adapter is only set after parsing, so
			// the bean is not null here.
			return mTopicCategoryBean.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return mTopicCategoryBean.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, not server ids; the click listener reads the server id
			// from the bean instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// A new row view is inflated only when the list has none to recycle; recycled views
			// carry their holder as the tag, saving repeat view lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = UIUtils.inflate(R.layout.lv_item_dazahui_topic);
				holder.ivTopicCategory = (ImageView) convertView.findViewById(R.id.iv_topic_category);
				holder.tvTopicCategoryTitle = (TextView) convertView.findViewById(R.id.tv_topic_category_title);
				holder.tvTopicCategoryLookCount = (TextView) convertView.findViewById(R.id.tv_topic_category_lookcount);
				holder.tvTopicCategoryCount = (TextView) convertView.findViewById(R.id.tv_topic_category_count);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// 给该条目填充数据
			String icon = mTopicCategoryBean.getData().get(position).getIcon();
			// The shared bitmap helper binds the icon address to the recycled image view, so each
			// row shows its own icon.
			BitmapHelper.getBitmapUtils()
					.display(holder.ivTopicCategory, icon);
			holder.tvTopicCategoryTitle.setText(mTopicCategoryBean.getData()
					.get(position).getCatname());
			// The count is joined with a fixed suffix, so a view count of 25 reads "25次浏览".
			holder.tvTopicCategoryLookCount.setText(mTopicCategoryBean
					.getData().get(position).getView_count() + "次浏览");
			// A thread count of 7 is shown as "话题(7)".
			holder.tvTopicCategoryCount.setText("话题("
					+ mTopicCategoryBean.getData().get(position)
							.getThread_count() + ")");
			return convertView;
		}
	}
	
	/**
	 * Holds the four child views of one row so getView can refill a recycled row without searching
	 * it again.
	 */
	public class ViewHolder {
		public ImageView ivTopicCategory;
		public TextView tvTopicCategoryTitle;
		public TextView tvTopicCategoryLookCount;
		public TextView tvTopicCategoryCount;
	}

}
