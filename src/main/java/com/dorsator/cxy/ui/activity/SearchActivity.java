/*
 * Search screen that keeps up to ten past queries in SharedPreferences under keys share0 to
 * share9, with shareindex naming the next slot to write. getlist inflates one row for each
 * non-empty slot. Tapping a row or the cancel button returns that query to the caller as a SEARCH
 * result under "key" and finishes. The clean button blanks all ten slots.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;

public class SearchActivity extends Activity{

	private TextView clean;
	private TextView cancel;
	private LinearLayout add_layout;
	private EditText search;
	private ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.search_layout);
		initView();
		initData();
	}
	private void initView() {
		clean=(TextView) findViewById(R.id.search_clean);
		cancel=(TextView) findViewById(R.id.cancel_search);
		search=(EditText) findViewById(R.id.search_edit);
		add_layout=(LinearLayout) findViewById(R.id.add_layout);
		img=(ImageView) findViewById(R.id.search_img);
	}
	private void initData() {
		// The rows are cleared before getlist so the history is never listed twice.
		add_layout.removeAllViews();
		getlist();
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		clean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each slot is blanked rather than removed, because getlist skips empty strings;
				// shareindex is left unchanged.
				for(int i=0;i<10;i++){
					SharedPrefrenceUtil.putString(SearchActivity.this,"share"+i,"");
				}
				add_layout.removeAllViews();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				if(!search.getText().toString().equals("")){
					// shareindex is stored as a string and parsed here, defaulting to "0" when it
					// was never set.
					int index=Integer.parseInt(SharedPrefrenceUtil.getString(SearchActivity.this,"shareindex","0"));
					
					// 最多保存10条记录，满了从头覆盖
					if(index<10){
						SharedPrefrenceUtil.putString(SearchActivity.this, "share"+index,search.getText().toString());
						index++;
						SharedPrefrenceUtil.putString(SearchActivity.this, "shareindex", index+"");
					}else{
						index=0;
						SharedPrefrenceUtil.putString(SearchActivity.this, "share"+index,search.getText().toString());
						index++;
						SharedPrefrenceUtil.putString(SearchActivity.this, "shareindex", index+"");
					}
					Intent intent = new Intent(SearchActivity.this,MainActivity.class);
	                intent.putExtra("key", search.getText().toString());
	                setResult(ConstantUtils.SEARCH,intent);
				}else{
					Intent intent = new Intent(SearchActivity.this,MainActivity.class);
	                intent.putExtra("key", "");
	                setResult(ConstantUtils.SEARCH,intent);

				}
				
				add_layout.removeAllViews();
				getlist();
				search.setText("");
				SearchActivity.this.finish();
			}
		});
		
	}
	public void getlist(){
		for(int i=0;i<10;i++){
			View v= LayoutInflater.from(this).inflate(R.layout.search_list_item, null);
			TextView  add_text=(TextView) v.findViewById(R.id.add_text);
			final String s=SharedPrefrenceUtil.getString(SearchActivity.this,"share"+i,"");
			// Empty slots get no row, so cleared or unused slots leave no gaps in the list.
			if(!s.equals("")){
				add_text.setText(s);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SearchActivity.this,MainActivity.class);
		                intent.putExtra("key", s);
		                setResult(ConstantUtils.SEARCH,intent);
		                search.setText("");
		                SearchActivity.this.finish();
					}
				});
				add_layout.addView(v);
			}
			
		}
	}
}
