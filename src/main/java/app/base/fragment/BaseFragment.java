/*
 * Keeps one inflated layout and the context it came from. inflate must run first, since findView
 * and getHostContext read fields that stay null until then.
 */
package app.base.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View delegate of a room screen: owns one layout, inflated by the activity or fragment that hosts it.
 */
public abstract class BaseFragment {
    public Context hostContext;
    public View contentView;

    public abstract int getLayoutId();

    public abstract void initView();

    public View inflate(Context context, ViewGroup parent) {
        this.hostContext = context;
        // attachToRoot is false, so the host decides where the view goes; parent only supplies the
        // layout params.
        this.contentView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        return contentView;
    }

    public <V extends View> V findView(int id) {
        return contentView.findViewById(id);
    }

    public Context getHostContext() {
        return hostContext;
    }
}
