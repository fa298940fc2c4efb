/*
 * Binds each personal-page entry into one grid cell: the icon loaded from its address, the name,
 * and the 已认证 mark. All cells share one layout.
 */
package com.gz.goldcoin.ui.adapter.person;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.PersonalBean;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;

import java.util.List;

import lib.ui.core.base.adapter.RecyclerViewHolder;
import lib.ui.core.base.adapter.RecyclerAdapter;

/** The personal page's icon grid: icon, name and the "已认证" mark. */
public class PersonalAdapter extends RecyclerAdapter<PersonalBean.PersonalIndex> {

    public PersonalAdapter(RecyclerView view, List<PersonalBean.PersonalIndex> data) {
        super(view, data);
    }

    @Override
    public int getItemLayoutResId(PersonalBean.PersonalIndex item, int position) {
        return R.layout.ttl_adapter_personal_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, PersonalBean.PersonalIndex item, int position) {
        ((NetWorkImageView) holder.getView(R.id.iv_icon)).setImageURI(item.getIcon_img());
        holder.setText(R.id.tv_name, item.getIcon_name());
        // Only is_authentication "1" shows the mark. Any other value, null included, hides it with
        // GONE, so the mark takes no space.
        holder.getView(R.id.tv_auth).setVisibility("1".equals(item.getIs_authentication()) ? View.VISIBLE : View.GONE);
    }
}
