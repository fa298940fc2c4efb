/*
 * Reuses GameMachineAdapter unchanged under its own type; the constructor only passes the list
 * view and data through.
 */
package com.gz.goldcoin.ui.adapter.home;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.GameMachineBean;

import java.util.List;

/** The machine cards of the in-game list: the lobby's cards, whose tap reports the machine id to onOtherClick. */
public class InGameMachineAdapter extends GameMachineAdapter {
    public InGameMachineAdapter(RecyclerView view, List<GameMachineBean.GameMachineData> mData) {
        super(view, mData);
    }
}
