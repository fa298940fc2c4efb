/*
 * Hosts HomeTaskFragment under the title 任务 and has no start helper of its own.
 */
package com.gz.goldcoin.ui.activity;

import com.gz.goldcoin.ui.fragment.HomeTaskFragment;

import app.ui.base.BaseFragmentActivity;

/** Tasks and daily sign-in; reached by name from the rooms, with the extra is_baoji that the task page reads. */
public class HomeTaskActivity extends BaseFragmentActivity<HomeTaskFragment> {

    @Override
    public HomeTaskFragment getFragment() {
        return new HomeTaskFragment();
    }

    @Override
    public void initData() {
        // The title is set in initData, so it is applied together with the screen's data setup.
        setTitle("任务");
    }
}
