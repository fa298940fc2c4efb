/*
 * Ties a horizontal list of titles to a ViewPager for subclasses that supply pages and titles.
 * initView builds the tab adapter with tab 0 highlighted, then the pager adapter. A tab tap moves
 * the pager. Every page change, whether from a tap or a swipe, moves the highlight, so both stay
 * in step. getFragments and getTabTitles must have the same length and order, because position i
 * of one is paired with position i of the other.
 */
package com.gz.goldcoin.ui.fragment.base;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.adapter.title.GameListTitleTabAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.adapter.TabPagerAdapter;

/** A row of title tabs over a pager: one page per fragment of getFragments(), titled by getTabTitles(). */
public abstract class BaseRecyclerTitleViewPagerFragment extends BaseFragment {
    public RecyclerView titleRlv;
    public ViewPager mViewPager;

    public abstract List<BaseFragment> getFragments();

    public abstract List<String> getTabTitles();

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_page_machine;
    }

    @Override
    public void initView() {
        titleRlv = mView.findViewById(R.id.rlv_title);
        mViewPager = mView.findViewById(R.id.vp_rank);
        titleRlv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The last argument, 0, is the tab highlighted at start, matching the pager's first page.
        GameListTitleTabAdapter titleTabAdapter = new GameListTitleTabAdapter(titleRlv, getTabTitles(), 0);
        titleRlv.setAdapter(titleTabAdapter);
        titleTabAdapter.setOnItemClickListener((v, pos) -> mViewPager.setCurrentItem(pos));
        // The subclass's list is copied into a new ArrayList before it reaches the adapter.
        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), new ArrayList<>(getFragments())));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The whole list is redrawn so the old tab loses its highlight as the new one
                // gains it.
                titleTabAdapter.setCurrentNum(position);
                titleTabAdapter.notifyDataSetChanged();
            }
        });
    }
}
