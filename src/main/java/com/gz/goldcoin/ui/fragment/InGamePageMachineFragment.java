/*
 * Reuses PageMachineFragment's group pages but fills each group with an InGameMachineFragment
 * built from the group's id and type.
 */
package com.gz.goldcoin.ui.fragment;

import androidx.fragment.app.Fragment;

/** The machine groups shown inside a room (btn_chuansong): PageMachineFragment with InGameMachineFragment pages. */
public class InGamePageMachineFragment extends PageMachineFragment {
    @Override
    public Fragment newPage(String groupId, String groupType) {
        return new InGameMachineFragment(groupId, groupType);
    }
}
