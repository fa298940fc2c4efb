/*
 * Shows each entry of a raw list as a square avatar ImageView that is built in code, sized by
 * room_viewer_size, and loaded from the entry's user_img through ImageLoader. data is public and
 * read on every bind, so whoever replaces or changes it must also notify the adapter.
 */
package app.room.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.huwang.live.qisheng.R;

import java.util.List;
import java.util.Map;

import app.image.load.core.ImageLoader;

/**
 * The avatars of the people watching a room (the room answer's roomData, each with its user_img).
 */
public class RoomViewerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List data;
    public String userImg;

    public RoomViewerAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.room_viewer_size);
        ImageView avatar = new ImageView(context);
        avatar.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(avatar) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = data.get(position);
        // An entry that is not a Map, or that lacks user_img, gets an empty URL, with the default
        // avatar as the placeholder.
        Object img = item instanceof Map ? ((Map) item).get("user_img") : null;
        ImageLoader.loadWithPlaceholder((ImageView) holder.itemView, img == null ? "" : img.toString(), R.drawable.ttl_default_avatar);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
