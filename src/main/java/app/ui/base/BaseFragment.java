/*
 * Base fragment that inflates the subclass layout, binds its views with ButterKnife and, if the
 * subclass asks, registers with EventBus in onCreateView and unregisters in onDestroyView.
 * onActivityCreated runs initView, then initData, then initListener. With lazy loading on,
 * initData is delayed until the view is set up and setUserVisibleHint(true) has arrived, in either
 * order. It runs once per view, because onDestroyView clears both flags.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.dialog.LoadingDialog;
import app.common.util.ToastUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * fragment 基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 获取布局资源id
     */
    public abstract int getLayoutId();

    /**
     * Lazy-load state: data loads once per view, after the view is set up and the fragment is visible.
     */
    public boolean isVisibleToUser;

    /**
     * Set in onActivityCreated on the lazy path and cleared in onDestroyView.
     */
    public boolean isViewInitiated;

    /**
     * Guards prepareFetchData so initData runs at most once for each created view.
     */
    public boolean isDataInitiated;

    /**
     * Holds the ButterKnife binding made in onCreateView; it is released in onDestroyView.
     */
    public Unbinder unbinder;
    public View mView = null;

    public LoadingDialog loadingDialog;

    /**
     * 初始化view
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化监听器
     */
    public abstract void initListener();

    /**
     * 加载布局的父布局
     */
    public ViewGroup getViewParent() {
        // Returning null inflates without a parent, so the layout_* attributes on the layout's
        // root are not applied.
        return null;
    }

    //设置是否是懒加载 默认false 不懒加载
    public Boolean isLazyLoad(){return false;}

    /**
     * Checked in both onCreateView and onDestroyView, so it must give the same answer both times
     * or register and unregister fall out of step.
     */
    public abstract boolean isRegisterEventBus();

    @Subscribe
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a positive layout id inflates, binds and registers; otherwise the superclass view
        // is returned and mView is left unset.
        if (getLayoutId() > 0) {
            if(isRegisterEventBus())EventBus.getDefault().register(this);
            mView = inflater.inflate(getLayoutId(), getViewParent(), false);
            unbinder = ButterKnife.bind(this, mView);
            return mView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before initData on both paths, so data code can use the views found here.
        initView();
        if (isLazyLoad()){
            // The view is marked ready first; prepareFetchData loads now only if the visible hint
            // has already arrived, and otherwise setUserVisibleHint triggers it later.
            isViewInitiated=true;
            prepareFetchData();
        }else {
            initData();
        }
        initListener();
    }

    @Subscribe
    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters each time a view is destroyed, so the next onCreateView can register again.
        if(isRegisterEventBus())EventBus.getDefault().unregister(this);
        // A lazy fragment loads its data again into the next view.
        isViewInitiated = false;
        isDataInitiated = false;
        if (unbinder != null) {
            // Releases ButterKnife's view references for the destroyed view.
            unbinder.unbind();
        }

    }

    /**
     * 动态添加fragment
     */
    public void addFragment(int containerViewId, Fragment fragment) {
        // Uses the child fragment manager, so the added fragment follows this fragment's lifecycle
        // and the container id is looked up in this fragment's view.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.commit();
    }


    /**
     * Prepare to Fetch data
     */
    public void prepareFetchData() {
        // Runs initData once per view, after both onActivityCreated and a visible hint, whichever
        // comes last.
        if(isVisibleToUser && isViewInitiated && !isDataInitiated) {
            initData();
            isDataInitiated = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The value is stored even when lazy loading is off, but only the lazy path reads it.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isLazyLoad()) {
            prepareFetchData();
        }
    }

    public void showLoading() {
        // Reuses the existing dialog until dissmissLoading clears the field.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    public void dissmissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 显示提示
     */
    public void showToast(String msg) {
        // No toast is shown when the fragment has no activity or its activity is destroyed.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(getActivity(), msg);
                }
            });
        }
    }

}
