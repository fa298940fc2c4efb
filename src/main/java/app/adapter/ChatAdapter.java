/*
 * Turns each entry of the caller's chat list into a single TextView row. The list reference is
 * kept, not copied, so rows reflect its current contents once the owner adds messages and calls
 * notifyDataSetChanged.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.bean.GameStartReturn;

import java.util.List;

/**
 * The room chat: one line per message, "nickname: text".
 */
public class ChatAdapter extends BaseAdapter {
    public final Context context;
    public final List<GameStartReturn.ChatDataBean> list;
    public final String userNickname;
    public final String userImg;

    public ChatAdapter(Context context, List<GameStartReturn.ChatDataBean> list, String userNickname, String userImg) {
        this.context = context;
        this.list = list;
        this.userNickname = userNickname;
        this.userImg = userImg;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when entries are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only if it is a TextView; null or any other view gets a new one.
        TextView line = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        GameStartReturn.ChatDataBean chat = list.get(position);
        line.setText(chat.getUser_nickname() + ": " + chat.getInfo());
        return line;
    }
}
