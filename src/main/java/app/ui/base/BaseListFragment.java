/*
 * Base for paged list screens. initView wires a RecyclerView, its adapter, pull-to-refresh and
 * load-more to refreshData and requestListData, which enqueue the subclass's Retrofit call and
 * hand each success to resultLoadData. setList takes the items: it replaces or appends adapter
 * data, advances mPage and decides when no pages remain. isRefresh blocks overlapping refreshes,
 * loadingMore blocks overlapping page loads, and a page answer that arrives after a refresh began
 * is discarded. Failures go to showError, which picks the no-network or error status view.
 */
package app.ui.base;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classic.common.MultipleStatusView;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import lib.ui.core.base.adapter.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseListFragment<Bean, Item> extends BaseFragment {

    public MultipleStatusView mLayoutStatusView;
    public SmartRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public LinearLayout ll_base_view;

    /**
     * 是否下接刷新成功过
     */
    public boolean isSuccessLoadedData = false;
    /**
     * True from refreshData until its request answers or fails; while it is set, refreshData and
     * load-more both return at once.
     */
    public boolean isRefresh = false;
    /**
     * True while a page load is in flight, so a second onLoadMore is ignored.
     */
    public boolean loadingMore = false;
    /**
     * Cleared by any added header, footer, top or bottom view; after that, an empty first page
     * shows content instead of the empty view.
     */
    public boolean isShowEmpty = true;
    public RecyclerAdapter<Item> mAdapter;
    /**
     * Count of pages applied so far. Zero means the next list replaces the adapter data, and a
     * higher value means it is appended; refreshData resets it to zero.
     */
    public int mPage = 0;

    /**
     * Marks the last page: with load-more on, a page with fewer than mSize items ends paging. Left
     * at 0, no page is ever short, so paging stops only on an empty page.
     */
    public int mSize = 0;//分页数量
    /**
     * When set, load-more is switched off after every successful answer.
     */
    public boolean isLoadSinglePage = false;//单页加载

    //请求的数据
    public HttpBody mHttpBody = HttpBody.getBody();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_refresh_list;
    }

    @Override
    public void initView() {
        // mView must already be inflated, and these ids come from the default layout, so a
        // getLayoutId override must keep them.
        mLayoutStatusView = mView.findViewById(R.id.multipleStatusView);
        mRefreshLayout = mView.findViewById(R.id.mRefreshLayout);
        mRecyclerView = mView.findViewById(R.id.mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        ll_base_view = mView.findViewById(R.id.ll_base_view);


        mAdapter = initAdapter();
        // isLoadMore is checked only here, so the load-more listener is installed only if it
        // returns true during view setup.
        if (isLoadMore()) {
            mAdapter.setOnLoadMoreListener(new RecyclerAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // No page is requested while a refresh or another page is pending.
                    if (loadingMore || isRefresh) {
                        return;
                    }
                    // Cleared again in setMoreData, showNoMoreData, a failed request and the
                    // null-call branch of requestListData.
                    loadingMore = true;
                    requestListData(false);
                }

                @Override
                public void onRetry() {
                    // Retrying a failed page reloads from page 0 without the full-screen loading
                    // view.
                    refreshData(false);
                }
            });
        }
        if (mAdapter != null) {

            mAdapter.setOnItemClickListener(new RecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    onClickItemView(v.getId(), position);
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Pull-to-refresh also switches the status view to its loading state.
                    refreshData(true);
                }
            });

        }
    }

    public abstract RecyclerAdapter<Item> initAdapter();

    public void addHeaderView(View view) {
        // Each of these adders clears isShowEmpty before adding its view.
        isShowEmpty = false;
        mAdapter.addHeaderView(view);
    }

    public void addFooterView(View view) {
        isShowEmpty = false;
        mAdapter.addFooterView(view);
    }

    public void addTopView(View view) {
        isShowEmpty = false;
        ll_base_view.addView(view, 0);
    }


    public void addBottomView(View view) {
        isShowEmpty = false;
        // Index 1 places the view right after the first child of ll_base_view.
        ll_base_view.addView(view, 1);
    }

    public void removeTopView() {
        // Removes the first child only when more than one exists, so the last remaining child is
        // kept.
        if (ll_base_view.getChildCount() > 1) {
            ll_base_view.removeViewAt(0);
        }
    }


    public boolean isShowEmpty() {
        return isShowEmpty;
    }

    @Override
    public void addFragment(int containerViewId, Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.commit();
    }

    public void refreshData(boolean showLoadingState) {
        // Ignored while a refresh runs. A load-more already in flight is dropped when it answers.
        if (isRefresh) {
            return;
        }
        isRefresh = true;
        // Resetting the page before the request makes the answer land as page 0 and replace the
        // adapter data.
        mPage = 0;
        mAdapter.showLoadComplete();
        requestListData(showLoadingState);
    }

    /**
     * 请求数据接口
     */
    public abstract Call<JsonResult<Bean>> getRequestApi();


    public void requestListData(boolean showLoadingState) {

        if (showLoadingState) {
            //显示加载视图
            mLayoutStatusView.showLoading();
        }
        Log.i("BaseListFragment", "requestListData");
        Call<JsonResult<Bean>> resultCall = getRequestApi();
        // A null call means nothing is fetched: all flags are cleared and content is shown as
        // after a success, but resultLoadData is not called.
        if (resultCall == null) {
            isRefresh = false;
            isSuccessLoadedData = true;
            mLayoutStatusView.showContent();
            loadingMore = false;
            mAdapter.showLoadComplete();
            return;
        }

        // A later page whose answer comes while a refresh started since is on its way is stale.
        final boolean refreshing = isRefresh;
        resultCall.enqueue(new MyRetrofitCallback<Bean>() {
            @Override
            public void onSuccess(Bean result, String msg) {
                // Example: a page load starts with isRefresh false, and a pull-to-refresh then
                // sets it to true. When the page answers, refreshing is false and isRefresh is
                // true, so the page is dropped and only loadingMore is cleared.
                if (!refreshing && isRefresh) {
                    loadingMore = false;
                    return;
                }
                isRefresh = false;
                isSuccessLoadedData = true;
                resultLoadData(result);
                // Runs after resultLoadData has applied the data.
                if (isLoadSinglePage) {
                    mAdapter.isLoadMore(false);
                }
            }

            @Override
            public void onFailure(String msg, String errorCode) {
                isRefresh = false;
                loadingMore = false;
                // errorCode must hold an integer; any other text makes parseInt throw
                // NumberFormatException.
                showError(msg, Integer.parseInt(errorCode));
            }
        });
    }

    /**
     * 需要在子类实现数据结果处理
     */
    public abstract void resultLoadData(Bean result);

    /**
     * Example with load-more on and mSize 20: a first page of 20 items replaces the data, mPage
     * becomes 1 and paging stays on. A next page of 7 is appended, mPage becomes 2, and because 7
     * is under 20, paging ends.
     */
    public void setList(List<Item> lists) {
        dismissLoading();
        if (lists == null || lists.isEmpty()) {
            // An empty answer clears the list and may show the empty view only on the first page;
            // on later pages it just ends paging.
            if (mPage == 0) {
                //刷新空数据
                mAdapter.setDataLists(new ArrayList<>());
                if (isShowEmpty()) { //显示空数据
                    mLayoutStatusView.showEmpty();
                }
            }
            showNoMoreData();
            return;
        }
        setMoreData(lists);
        // Incremented after setMoreData, which reads mPage to choose between replacing (0) and
        // appending.
        mPage++;
        if (isLoadMore()) {
            if (lists.size() < mSize) {
                showNoMoreData();
            }
        } else {
            showNoMoreData();
        }
    }

    public void setMoreData(List<Item> lists) {
        mLayoutStatusView.showContent();
        loadingMore = false;
        mAdapter.showLoadComplete();
        if (isLoadMore()) {
            if (mPage == 0) {
                mAdapter.setDataLists(lists);
            } else {
                mAdapter.addAll(lists);
            }
        } else {
            mAdapter.setDataLists(lists);
        }
    }

    public void dismissLoading() {
        // Called on both success and failure, it switches to the content view and ends the
        // pull-to-refresh animation.
        mLayoutStatusView.showContent();
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    public void showError(String msg, int errorCode) {
        dismissLoading();
        showToast(msg);
        mAdapter.showLoadError();
        // Error code 1004 selects the no-network view; any other code shows the generic error
        // view.
        if (errorCode == 1004) {
            //显示无网络视图
            mLayoutStatusView.showNoNetwork();
        } else {
            //显示错误视图
            mLayoutStatusView.showError();
        }
    }

    public void onClickItemView(int viewId, int position) {
    }

    public void showNoMoreData() {
        // Clearing loadingMore here lets the onLoadMore guard pass again.
        loadingMore = false;
        mAdapter.isLoadMore(false);
        mAdapter.showLoadComplete();
    }

    /**
     * 是否加载更多，由子类实现
     */
    public abstract boolean isLoadMore();


    /**
     * 获取请求数据
     */
    public HttpBody getRequestBody() {
        return mHttpBody;
    }

    public HttpBody addRequestBody(String name, String value) {
        return mHttpBody.add(name, value);
    }

    public HttpBody addRequestBody(HttpBody body) {
        // Copies each key of the given body into mHttpBody through add, then returns mHttpBody
        // rather than the argument.
        for (String name : body.keySet()) {
            mHttpBody.add(name, body.get(name));
        }
        return mHttpBody;
    }

    @Override
    public void initListener() {
        // Retrying from the error or no-network view reloads from page 0 with the loading view
        // shown; subclasses that override initListener lose this unless they call super.
        mLayoutStatusView.setOnRetryClickListener(retryView -> refreshData(true));
    }
}
