package app.ui.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps another RecyclerView adapter and forwards view creation, binding, counts, view types, ids
 * and lifecycle callbacks to it. It adds entry animations built by the subclass's createAnimators.
 * lastPosition holds the highest position animated so far and starts at -1, so position 0
 * animates. While firstOnly is true, only positions above that mark animate. Rows bound again at
 * lower positions are reset to a plain state instead.
 */
public abstract class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;
    /**
     * Length in milliseconds given to every animator.
     */
    public int duration = 250;

    public Interpolator interpolator = new LinearInterpolator();
    public int lastPosition = -1;

    /**
     * When false, every bind animates and lastPosition only records the latest position.
     */
    public boolean firstOnly = true;


    public WrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
        this.wrapped = wrapped;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
        // The check uses getAdapterPosition, not the position argument. For example, with
        // lastPosition 4, binding 5 animates and sets the mark to 5, while scrolling back to 3
        // takes the reset branch.
        int adapterPosition = holder.getAdapterPosition();
        if(!firstOnly||adapterPosition>lastPosition){
            for (Animator anim : createAnimators(holder.itemView)) {
                anim.setDuration(duration).start();
                anim.setInterpolator(interpolator);
            }
            lastPosition = adapterPosition;
        }else{
            // reset the item view to its unanimated state
            View itemView = holder.itemView;
            itemView.setAlpha(1.0F);
            itemView.setScaleY(1.0F);
            itemView.setScaleX(1.0F);
            itemView.setTranslationY(0.0F);
            itemView.setTranslationX(0.0F);
            itemView.setRotation(0.0F);
            itemView.setRotationY(0.0F);
            itemView.setRotationX(0.0F);
            // Pivots return to the centre from the measured size using integer halves, so a width
            // of 101 gives a pivot of 50.
            itemView.setPivotY(itemView.getMeasuredHeight() / 2);
            itemView.setPivotX(itemView.getMeasuredWidth() / 2);
            // Clears any interpolator and start delay left on the view's property animator.
            ViewCompat.animate(itemView).setInterpolator(null).setStartDelay(0L);
        }
    }

    /**
     * Returns the animators to run for one item view. Each one gets duration and interpolator
     * here.
     */
    public abstract Animator[] createAnimators(View view);



    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }


    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        wrapped.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrapped.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Unlike the other lifecycle hooks, recycling calls the wrapped adapter before the base
        // class.
        wrapped.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        wrapped.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        wrapped.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        wrapped.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        wrapped.onDetachedFromRecyclerView(recyclerView);
    }

}
