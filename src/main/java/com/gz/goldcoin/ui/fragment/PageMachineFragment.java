/*
 * Hosts one page per group from AppUtil's index group list in a ViewPager, with a horizontal row
 * of group names above it that acts as tabs. A tap on a name selects that page. A page change
 * moves the highlight to the matching name and scrolls the row to it. The group-id constructor
 * picks the page to open first, and initView applies that choice after the adapter is set.
 */
package com.gz.goldcoin.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.adapter.title.GameListTitleTabAdapter;

import lib.tab.model.entity.TabEntity;
import lib.shared.app.core.adapter.TabPagerAdapter;
import lib.ui.core.base.adapter.RecyclerAdapter;
import app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PageMachineFragment extends BaseFragment {

	public ViewPager mViewPager;
	public CommonTabLayout mTabLayout;
	public String[] mTitles = {"娃娃机榜", "推币机榜", "万圣夜榜",};

	public List<TabEntity> data = new ArrayList<>();
	public int mIndex = 0;

	public RecyclerView titleRlv;

	/**
	 * mIndex ends as the position of the first group whose id equals groupId, or 0 if no group
	 * matches or the list is empty. For ids [a, b, c] and groupId b: x = 0 sets 0, then x = 1
	 * matches, sets 1 and stops.
	 */
	public PageMachineFragment(String groupId, String groupType) {
		for (int x = 0; x < AppUtil.getIndexGroupList().size(); x++) {
			if (AppUtil.getIndexGroupList().get(x).getGroup_id().equals(groupId)) {
				mIndex = x;
				break;
			} else {
				mIndex = 0;
			}
		}
	}

	public PageMachineFragment() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.ttl_fragment_page_machine;
	}

	@Override
	public void initView() {
		mViewPager = mView.findViewById(R.id.vp_rank);
		titleRlv = mView.findViewById(R.id.rlv_title);
		titleRlv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		// A name's position is used directly as the page number, so the names list has to keep the
		// same order as the group list that builds the pages.
		GameListTitleTabAdapter titleTabAdapter = new GameListTitleTabAdapter(titleRlv, AppUtil.getIndexGroupStringNameList(), 0);
		titleRlv.setAdapter(titleTabAdapter);
		titleTabAdapter.setOnItemClickListener(new RecyclerAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View v, int pos) {
				// The tap highlights the name and switches the page, and the page listener below
				// then sets the highlight again with the same position.
				titleTabAdapter.setCurrentNum(pos);
				titleTabAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(pos);
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				titleTabAdapter.setCurrentNum(position);
				titleTabAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		ArrayList<Fragment> mFragments = new ArrayList<>();
		for (int i = 0; i < AppUtil.getIndexGroupList().size(); i++) {
			mFragments.add(newPage(AppUtil.getIndexGroupList().get(i).getGroup_id(), AppUtil.getIndexGroupList().get(i).getGroup_type()));
		}
		TabPagerAdapter mAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments);
		// A limit equal to the page count keeps every group's page alive, so switching tabs does
		// not recreate its list.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(mIndex);
		titleRlv.scrollToPosition(mIndex);
	}

	/** One page of the pager: the lobby's machine list of a group. */
	public Fragment newPage(String groupId, String groupType) {
		return new GameMachineFragment(groupId, groupType);
	}

	@Override
	public void initListener() {
		// This second page listener only scrolls the name row so that the selected page's name is
		// on screen, while the listener in initView moves the highlight.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				titleRlv.scrollToPosition(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public boolean isRegisterEventBus() {
		return false;
	}

}
