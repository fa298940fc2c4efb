/*
 * Binds game machine cards to a list, choosing one of three row layouts for each item from its
 * machine type codes and the app-wide style setting. bindData resets a recycled card, then draws
 * its VIP level badge, the overlapping row of watching users, the name, price and cover image. It
 * then walks the seat maps, keyed by 1-based seat numbers, to show avatars, frames and idle or
 * maintenance labels. Seat areas and the cover report taps through onOtherClickListener with a
 * machine id stored as the view tag. The mMachinedata field holds the item being bound and is read
 * by clearUi, so it must be set before clearUi runs.
 */
package com.gz.goldcoin.ui.adapter.home;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.GameMachineBean;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.adapter.index.IndexUserAdapter;

import app.util.HttpUtils;
import lib.ui.core.base.adapter.RecyclerAdapter;
import lib.ui.core.base.adapter.RecyclerViewHolder;
import app.ui.config.AppGlobals;
import common.sdk.app.core.util.DisplayUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class GameMachineAdapter extends RecyclerAdapter<GameMachineBean.GameMachineData> {
    /**
     * Holds the last item passed to bindData; clearUi and the seat loop read its machine_type, so
     * it reflects only the row bound most recently.
     */
    public GameMachineBean.GameMachineData mMachinedata;

    public GameMachineAdapter(RecyclerView view, List<GameMachineBean.GameMachineData> mData) {
        super(view, mData);
    }

    @Override
    public int getItemLayoutResId(GameMachineBean.GameMachineData item, int pos) {

        // The checks run in the same order as isTbjType, which is true exactly where a dralelor
        // layout is returned here. Change both together, since bindData looks for table_layout
        // only when isTbjType is true.
        if (item.getMachine_types().equals("9003") || item.getMachine_types().equals("9004")) {
            return R.layout.ttl_adapter_game_dralelor_machine_style2;
        }
        if (AppGlobals.isStyle2Machine(item)) {
            return R.layout.ttl_adapter_game_machine_style2;
        }
        // Style "0" gives the plain layout for anything not caught above; style "1" gives the
        // dralelor layout only for machine_type "1" or "2".
        if (AppUtil.getStyle().equals("0")) {
            return R.layout.ttl_adapter_game_machine;

        } else if (AppUtil.getStyle().equals("1")) {
            if (item.getMachine_type().equals("2")) {
                return R.layout.ttl_adapter_game_dralelor_machine_style2;
            } else if (item.getMachine_type().equals("1")) {
                return R.layout.ttl_adapter_game_dralelor_machine_style2;
            } else {
                return R.layout.ttl_adapter_game_machine_style2;
            }
        }
        // Any style value other than "0" or "1" falls back to the plain layout.
        return R.layout.ttl_adapter_game_machine;
    }

    /**
     * Resets all eight seat slots, indices 0 to 7: the seat container, avatar and avatar frame are
     * hidden, and in style "1" the label goes back to the idle text in green. Views are looked up
     * by resource name at runtime, and each lookup is null-checked before use.
     */
    public void clearUi(RecyclerViewHolder holder) {
        for (int j = 0; j < 8; ++j) {
            ConstraintLayout constraintLayout = null;
            constraintLayout = (ConstraintLayout) holder.getView(getContext().getResources().getIdentifier(HttpUtils.concat("user", j), "id", getContext().getPackageName()));
            if (constraintLayout != null) constraintLayout.setVisibility(View.GONE);
            NetWorkImageView netWorkImageView = null;
            netWorkImageView = (NetWorkImageView) holder.getView(getContext().getResources().getIdentifier(HttpUtils.concat("netWorkImageView", j), "id", getContext().getPackageName()));
            if (netWorkImageView != null) netWorkImageView.setVisibility(View.GONE);
            //头像框
            netWorkImageView = (NetWorkImageView) holder.getView(getContext().getResources().getIdentifier(HttpUtils.concat("netWorkFrameView", j), "id", getContext().getPackageName()));
            if (netWorkImageView != null) netWorkImageView.setVisibility(View.GONE);
            //空闲中
            if (AppUtil.getStyle().equals("1")) {
                TextView textView = (TextView) holder.getView(getContext().getResources().getIdentifier(HttpUtils.concat("textView", j), "id", getContext().getPackageName()));
                if (textView != null) {
                    // For machines whose type is not "2" the label carries the 1-based seat
                    // number, so j = 0 gives 空闲中1P; type "2" shows the bare text.
                    if(mMachinedata!=null&&!mMachinedata.getMachine_type().equals("2")) {
                        textView.setText(HttpUtils.newBuilder("空闲中").append(j+1).append("P").toString());
                    }else{
                        textView.setText("空闲中");
                    }
                    textView.setTextColor(Color.parseColor("#3fbe78"));
                }
            }
        }
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, final GameMachineBean.GameMachineData datum, final int position) {
        // Must be set before clearUi, which reads it to choose the idle label format.
        mMachinedata = datum;
        LinearLayout game_machine_layout = (LinearLayout) holder.getView(R.id.layout);
        // The card background is reset on every bind so that the gold highlight applied below for
        // seat status "3" does not stay on a recycled view. Dralelor layouts put it on
        // table_layout instead of the outer layout.
        if (isTbjType(datum)) {
            FrameLayout game_tbj_layout = (FrameLayout) holder.getView(R.id.table_layout);
            if (game_tbj_layout != null)
                game_tbj_layout.setBackgroundResource(R.drawable.shape_corner_ff292d3f_5_bg);
        } else {
            game_machine_layout.setBackgroundResource(R.drawable.shape_corner_ff292d3f_5_bg);
        }
        // 执勤人员


        LinearLayout layout = (LinearLayout) holder.getView(R.id.ll_user);
        LinearLayout game_machine_level = (LinearLayout) holder.getView(R.id.game_machine_level);
        TextView level = (TextView) holder.getView(R.id.level);
        // Reset to INVISIBLE first; it is shown again only when the watcher list has exactly three
        // entries.
        holder.getView(R.id.more).setVisibility(View.INVISIBLE);
        // Level 0 means no restriction; any other level, for example 3, yields 限VIP3及以上 in the
        // brown style, and only then is the badge made visible.
        game_machine_level.setBackgroundResource(datum.getMember_level()==0 ? R.drawable.shape_bottomleft_topright_4dda7e_5_10_bg : R.drawable.shape_bottomleft_topright_6e3307_5_10_bg);
        level.setText(datum.getMember_level()==0 ? "无限制" : String.format("限VIP%d及以上", datum.getMember_level()));
        level.setTextColor(Color.parseColor(datum.getMember_level()==0 ? "#134826" : "#6E3307"));
        if (datum.getMember_level()==0) {
            holder.getView(R.id.game_machine_level).setVisibility(View.GONE);
            holder.getView(R.id.level).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.game_machine_level).setVisibility(View.VISIBLE);
            holder.getView(R.id.level).setVisibility(View.VISIBLE);
        }
        if (datum.getLookUserImg() != null && datum.getLookUserImg().size() > 0) {
            //执勤人员
            holder.getView(R.id.more).setVisibility(datum.getLookUserImg().size() == 3 ? View.VISIBLE : View.INVISIBLE);
            layout.setVisibility(View.VISIBLE);
            RecyclerView recyclerUserView = (RecyclerView) holder.getView(R.id.rlv_user);
            // The holder may be recycled, so earlier decorations are removed first; otherwise each
            // bind would add another negative offset and the avatars would crowd closer every
            // time.
            while (recyclerUserView.getItemDecorationCount() > 0) {
                recyclerUserView.removeItemDecorationAt(0);
            }

            // A new manager and adapter are attached on every bind, so the nested list always
            // shows this item's watchers.
            LinearLayoutManager lm = new LinearLayoutManager(getContext());
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);
            lm.setStackFromEnd(true);
            lm.setReverseLayout(true);
            recyclerUserView.setLayoutManager(lm);
            recyclerUserView.setAdapter(new IndexUserAdapter(recyclerUserView, datum.getLookUserImg()));
            recyclerUserView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every item except the last gets a -7 dp left offset so neighbouring avatars
                    // overlap; with three watchers, positions 0 and 1 are shifted and position 2
                    // is not.
                    int itemPosition = parent.getChildLayoutPosition(view);
                    if (itemPosition != datum.getLookUserImg().size() - 1)
                        outRect.left = DisplayUtil.dp2px(getContext(), -7);
                }
            });
        } else {
            layout.setVisibility(View.INVISIBLE);
        }
        holder.setText(R.id.tv_name, datum.getMachine_name());


        // Appending an empty string turns the price into text before it reaches setText.
        holder.setText(R.id.tv_coin, datum.getMachine_price() + "");


        final ImageView iv_bg = (ImageView) holder.getView(R.id.iv_bg);
        // Style "1" shows the detail image and other styles show the logo, each with its own
        // placeholder while loading.
        if (AppUtil.getStyle().equals("1")) {
            Glide.with(getContext()).load(datum.getMachine_detail_img()).placeholder(R.mipmap.table_ejjm_zz_2).into(iv_bg);
        } else {
            Glide.with(getContext())
                    .load(datum.getMachine_logo())
                    .placeholder(R.mipmap.table_ejjm_zz)
                    .into(iv_bg);
        }
        // machineId starts as seat 1's id and becomes the cover's tap target; skipId records the
        // first free seat found, and autoSeat stops later seats from replacing it.
        String machineId = null;
        String skipId = "";
        boolean autoSeat = false;
        machineId=datum.getMachineIdS().get(Integer.toString(1));
        // Seats are cleared before the loop because only seats present in the seat avatar map are
        // visited below.
        clearUi(holder);
        for (final String key : datum.getSeatUserImg().keySet()) {
            // Map keys are 1-based seat numbers as strings and must parse as integers. Key "3"
            // gives j = 2, so views user2, di2 and textView2 are used while the maps are queried
            // with "3".
            final int j = Integer.valueOf(key) - 1;
            String idKey = datum.getMachineIdS().get(Integer.toString(j + 1));
            final ConstraintLayout constraintLayout = (ConstraintLayout) holder.getView(getContext().getResources().getIdentifier(HttpUtils.concat("user", j), "id", getContext().getPackageName()));
            if (constraintLayout != null) {
                constraintLayout.setVisibility(View.VISIBLE);
                // The seat's machine id travels in the view tag and is passed to onOtherClick on
                // release.
                constraintLayout.setTag(datum.getMachineIdS().get(Integer.toString(j + 1)));
                constraintLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true for earlier events keeps the gesture coming, so ACTION_UP
                        // is delivered; the up event itself returns false. Without a listener,
                        // every event is consumed.
                        if (onOtherClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                            onOtherClickListener.onOtherClick(holder.itemView, constraintLayout.getTag());
                            return false;
                        }

                        return true;
                    }
                });
            }
            String name = datum.getMachineZt().get(Integer.toString(j + 1));

            // In style "1" the seat base starts green; status "0" turns it grey with a maintenance
            // label, and status "3" gives the whole card the gold background.
            if (AppUtil.getStyle().equals("1")) {
                ImageView di = (ImageView) holder.getView(getContext().getResources().getIdentifier(HttpUtils.concat("di", j), "id", getContext().getPackageName()));
                if(di!=null) {
                    di.setImageResource(R.drawable.shape_corner_973fbe78_8_bg);
                }
                if (name != null && name.equals("0")) {
                    TextView textView = (TextView) holder.getView(getContext().getResources().getIdentifier(HttpUtils.concat("textView", j), "id", getContext().getPackageName()));

                    // Same label rule as clearUi: type "2" machines omit the seat number, and
                    // others read, for example, 维护中2P for j = 1.
                    if( mMachinedata!=null&&!mMachinedata.getMachine_type().equals("2")) {
                        textView.setText("维护中"+(j + 1)+"P");
                    }else{
                        textView.setText("维护中");
                    }
                    textView.setTextColor(Color.parseColor("#b2b2b2"));
                    if(di!=null) {
                        di.setImageResource(R.drawable.shape_corner_97b2b2b2_8_bg);
                    }
                }

                if (name != null && name.equals("3")) {
                    if (isTbjType(datum) ) {
                        FrameLayout game_tbj_layout = (FrameLayout) holder.getView(R.id.table_layout);
                        if (game_tbj_layout != null)
                            game_tbj_layout.setBackgroundResource(R.drawable.shape_corner_ce9e5f_dda17f_f5d69f_8_top_bg);
                    } else {
                        game_machine_layout.setBackgroundResource(R.drawable.shape_corner_ce9e5f_dda17f_f5d69f_8_top_bg);
                    }

                }

            }
            // A non-empty avatar URL marks the seat as taken. The avatar is shown, and the frame
            // appears only when the same seat has a non-empty frame URL; otherwise the frame stays
            // INVISIBLE.
            if (datum.getSeatUserImg().size() > 0  && datum.getSeatUserImg().get(Integer.toString(j + 1)) != null && !datum.getSeatUserImg().get(Integer.toString(j + 1)).equals("")) {

                NetWorkImageView netWorkImageView = (NetWorkImageView) holder.getView(getContext().getResources().getIdentifier(HttpUtils.concat("netWorkImageView", j), "id", getContext().getPackageName()));

                netWorkImageView.setVisibility(View.VISIBLE);

                netWorkImageView.setImageURI(datum.getSeatUserImg().get(Integer.toString(j + 1)));
                //头像框
                NetWorkImageView netWorkFrameView = null;
                netWorkFrameView = (NetWorkImageView) holder.getView(getContext().getResources().getIdentifier(HttpUtils.concat("netWorkFrameView", j), "id", getContext().getPackageName()));
                netWorkFrameView.setVisibility(View.INVISIBLE);
                if (datum.getSeatUserFrameImg().get(Integer.toString(j + 1)) != null && !datum.getSeatUserFrameImg().get(Integer.toString(j + 1)).equals("")) {
                    netWorkFrameView.setImageURI(datum.getSeatUserFrameImg().get(Integer.toString(j + 1)));
                    netWorkFrameView.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty seat whose status is present and not "0" becomes the auto-join target,
                // taking the first such seat in keySet order; type "2" machines never set it.
                if (name != null && !name.equals("0") && !autoSeat) {
                    if( mMachinedata!=null&&!mMachinedata.getMachine_type().equals("2")) {
                        autoSeat = true;
                        skipId = idKey;
                    }
                }
            }

            // machineId is replaced here only when it is an empty string and the seat status is
            // neither "5" nor "0"; a null machineId is left as it is.
            if (name != null && !name.equals("5") && !name.equals("0")) {
                if (machineId != null && machineId.isEmpty())
                    machineId = idKey;
            }
        }

        // Type "2" machines always send seat 1's id from the cover; others prefer the auto-join
        // seat when one was found. For example, with seat 1 taken and seat 2 free with status "1",
        // the cover sends seat 2's id.
        if (mMachinedata.getMachine_type().equals("2")) {
            machineId=datum.getMachineIdS().get(Integer.toString(1));
        }else {
            if (skipId != null && !skipId.isEmpty()) {
                machineId = skipId;
            }
        }
        final ImageView iv_bg_final = (ImageView) holder.getView(R.id.iv_bg);
        iv_bg_final.setTag(machineId);
        // Same touch handling as the seat areas, carrying machineId as the tag.
        iv_bg_final.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (onOtherClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                    onOtherClickListener.onOtherClick(holder.itemView, iv_bg_final.getTag());
                    return false;
                }

                return true;
            }
        });
    }

    /**
     * Mirrors getItemLayoutResId: true exactly for rows given the dralelor layout. Keep both in
     * step.
     */
    public boolean isTbjType(GameMachineBean.GameMachineData item) {
        if (item.getMachine_types().equals("9003") || item.getMachine_types().equals("9004")) {
            return true;
        }
        if (AppGlobals.isStyle2Machine(item)) {
            return false;
        }
        if (AppUtil.getStyle().equals("0")) {
            return false;
        }

        if (AppUtil.getStyle().equals("1")) {
            if (item.getMachine_type().equals("2")) {
                return true;
            } else if (item.getMachine_type().equals("1")) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }
}
