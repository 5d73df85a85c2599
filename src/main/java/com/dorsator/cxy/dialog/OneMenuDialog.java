/*
 * Base for single-list choice dialogs. The constructor wires a title, a loading spinner and a
 * list; a click on the list closes the dialog and then reports the clicked MenuData.
 * getDataFromServer shows the spinner, sends a GET, and either hands the raw body to the
 * subclass's parseData or toasts the error. The list and adapter fields are only stored and
 * returned here, for subclasses and callers to fill.
 */
package com.dorsator.cxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.adapter.MenuDialogAdapter;
import com.dorsator.cxy.domain.MenuData;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * A one-level choice list. Subclasses fill the list in parseData, either from the reply of
 * getDataFromServer or from fixed values; a click hands the item to the listener and closes.
 */
public abstract class OneMenuDialog extends Dialog {
    /**
     * Protected so subclasses can reach the context passed to the constructor.
     */
    protected Context mContext;
    private final TextView mTvTitle;
    private final ProgressBar mPbLoading;
    private final ListView mListView;
    private List<MenuData> mList;
    private MenuDialogAdapter mListView1Adapter;
    private MenuItemClickListener mListener;

    public interface MenuItemClickListener {
        void onMenuItemClick(MenuData menuData);
    }

    public OneMenuDialog(Context context) {
        super(context, R.style.my_dialog);
        mContext = context;
        setContentView(R.layout.dialog_one_menu);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mListView = (ListView) findViewById(R.id.lv_menu);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes whether or not a listener is set. The item comes from the
                // adapter's getItem and must be a MenuData for the cast.
                dismiss();
                if (mListener != null) {
                    mListener.onMenuItemClick((MenuData) parent.getItemAtPosition(position));
                }
            }
        });
    }

    /**
     * Called with the raw response body only on success, never on failure.
     */
    public abstract void parseData(String json);

    public void getDataFromServer(String url) {
        // The spinner is hidden in both callbacks, so it stays visible until the request ends
        // either way.
        mPbLoading.setVisibility(View.VISIBLE);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mPbLoading.setVisibility(View.GONE);
                parseData(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mPbLoading.setVisibility(View.GONE);
                // The library's error text is shown as is, and parseData is not called.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the layout's own title view; the window title is left unset because super is
        // not called.
        mTvTitle.setText(title);
    }

    public void setonItemClickListener(MenuItemClickListener listener) {
        mListener = listener;
    }

    public List<MenuData> getList() {
        return mList;
    }

    public void setList(List<MenuData> list) {
        mList = list;
    }

    /**
     * This class attaches no adapter to the list view, so items appear only after one is set
     * through this getter.
     */
    public ListView getmListView() {
        return mListView;
    }

    public MenuDialogAdapter getmListView1Adapter() {
        return mListView1Adapter;
    }

    /**
     * Stored only; this does not attach the adapter to the list view.
     */
    public void setmListView1Adapter(MenuDialogAdapter adapter) {
        mListView1Adapter = adapter;
    }
}
