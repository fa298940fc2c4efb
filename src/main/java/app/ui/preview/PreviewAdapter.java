/*
 * Shows a strip of LocalMedia items, one row per item, each inflated from a layout holding an
 * image, a play icon and a border. items is set from outside and may be null, which gives zero
 * rows. Binding shows the border for checked items, shows the play icon when the mime type has
 * video, loads a thumbnail through the shared image engine and reports clicks to listener.
 */
package app.ui.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import app.base.engine.PictureImageEngine;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter {

    /**
     * Receives the row's current adapter position, the media and the clicked view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, LocalMedia media, View itemView);
    }

    public PictureSelectionConfig config;
    public List<LocalMedia> items;
    public OnItemClickListener listener;

    public PreviewAdapter(PictureSelectionConfig config) {
        this.config = config;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_wechat_preview_gallery, parent, false);
        return new ImageViewHolder(inflate);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {


        public ImageView imageView, playIcon;
        public View borderView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            playIcon = itemView.findViewById(R.id.ivPlay);
            borderView = itemView.findViewById(R.id.viewBorder);
        }
    }

    public LocalMedia getItem(int position) {
        // Returns null when items is null or empty. Otherwise an out-of-range position throws from
        // List.get.
        return items!=null&&items.size()>0 ? items.get(position): null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        Context context = viewHolder.itemView.getContext();
        final LocalMedia media = getItem(position);
        if (media != null) {
                viewHolder.borderView.setVisibility(media.isChecked() ? View.VISIBLE : View.GONE);
                // Thumbnails load only when config is non-null and PictureSelectionConfig.imageEngine is
                // set. Otherwise the view keeps whatever the recycled holder last showed.
                if (config!=null&&PictureSelectionConfig.imageEngine != null)
                    ((PictureImageEngine) PictureSelectionConfig.imageEngine).loadImage(context, media.getPath(), viewHolder.imageView);
                // The play icon is set on every bind, so a recycled row never keeps the icon of an
                // earlier video.
                viewHolder.playIcon.setVisibility(PictureMimeType.isHasVideo(media.getMimeType()) ? View.VISIBLE : View.GONE);
            // The click reports the holder's current position but fetches the media with the
            // position captured at bind time. The callback is skipped when getAdapterPosition is
            // negative, for example once the row is removed.
            viewHolder.itemView.setOnClickListener(v -> {
                if (listener != null && viewHolder.getAdapterPosition() >= 0) {
                    listener.onItemClick(viewHolder.getAdapterPosition(), getItem(position), v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is not reached while items is null.
        return items != null ? items.size() : 0;
    }

}
