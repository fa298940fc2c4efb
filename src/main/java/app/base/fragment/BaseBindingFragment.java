/*
 * Builds the fragment view from a reflectively created delegate, then, once the view exists,
 * registers itself through type checks rather than overrides. Registration in onViewCreated runs
 * before initListeners, and onDestroy detaches from the view factory before the superclass
 * teardown.
 */
package app.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.game.GameActivity;
import app.listener.FragmentCallback;
import app.view.core.game.GameView;
import app.view.factory.ViewFactory;

/**
 * Room fragment whose layout is owned by its view delegate T. It hands itself to the host as the screenshot saver
 * and to ViewFactory as the game view when it plays those roles.
 */
public abstract class BaseBindingFragment<T extends BaseFragment> extends Fragment {
    public T binding;

    public abstract Class<T> getBindingClass();

    public void initListeners() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // T needs an accessible no-argument constructor; failure stops view creation with an
            // IllegalStateException.
            binding = getBindingClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        View view = binding.inflate(getActivity(), container);
        binding.initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both checks must hold, and a later qualifying fragment replaces the saver that an
        // earlier one set.
        if (this instanceof FragmentCallback && getActivity() instanceof GameActivity) {
            ((GameActivity<?>) getActivity()).screenshotSaver = (FragmentCallback) this;
        }
        if (this instanceof GameView) {
            ViewFactory.INSTANCE.attach(this);
        }
        initListeners();
    }

    @Override
    public void onDestroy() {
        ViewFactory.INSTANCE.detach(this);
        super.onDestroy();
    }

    public void openRecharge() {
        ((GameActivity<?>) getActivity()).openRecharge();
    }

    /**
     * The default action opens recharge, which casts the host, so the fragment must live in a
     * GameActivity.
     */
    public void performAction() {
        openRecharge();
    }
}
