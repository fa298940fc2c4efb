/*
 * Hosts HelpQuestionDetailsFragment, passing it the answer text from the content extra and this
 * activity.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.gz.goldcoin.ui.fragment.HelpQuestionDetailsFragment;

import app.ui.base.BaseFragmentActivity;

/** One help answer; the answer page sets the title. */
public class HelpQuestionDetailsActivity extends BaseFragmentActivity<HelpQuestionDetailsFragment> {

    public static void startActivity(Activity activity, String content) {
        activity.startActivity(new Intent(activity, HelpQuestionDetailsActivity.class).putExtra("content", content));
    }

    @Override
    public HelpQuestionDetailsFragment getFragment() {
        // getStringExtra returns null when the activity was started without content, and that null
        // is what the fragment receives.
        return new HelpQuestionDetailsFragment(getIntent().getStringExtra("content"), this);
    }

    /**
     * Nothing to load, because the answer arrives complete in the Intent.
     */
    @Override
    public void initData() {
    }
}
