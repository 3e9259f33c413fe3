/*
 * Binds a list of media entries to RecyclerView grid cells, each sized from the screen dimensions
 * and showing a video thumbnail, a duration label and a selection overlay. The list passed to the
 * constructor is held directly, so clear() and getItemCount() act on the caller's own list.
 * onBindViewHolder reads each entry's path, duration and selection flag. Taps are handed to the
 * AdapterItemClick callback with an action code: 1 for a click and 2 for a long press.
 */
package com.app.android.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.android.R;
import com.app.android.interfaces.AdapterItemClick;
import com.app.android.models.mediafile;
import com.app.android.utils.common;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class mediafileadapter extends RecyclerView.Adapter<mediafileadapter.MyViewHolder> {
    Context context;
    /**
     * The constructor always replaces this initial empty list with its argument.
     */
    List<mediafile> mItemList = new ArrayList<mediafile>();
    AdapterItemClick mItemClick;

    public mediafileadapter(Context context, List<mediafile> mItemList, AdapterItemClick mItemClick) {
        this.context = context;
        this.mItemList = mItemList;
        this.mItemClick = mItemClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the layout the RecyclerView's layout
        // params while leaving attachment to the RecyclerView.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_mediafile, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    public void clear() {
        mItemList.clear();
        notifyItemRangeRemoved(0, mItemList.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Cell height is screen height / 2.5, and the thumbnail decode size is half the screen
        // width by that height. For a 1080 by 2000 screen that gives a 540 by 800 request and an
        // 800-pixel row.
        int width = common.getScreenwidth();
        double height = common.getScreenHeight() / 2.5;

        double dw = width / 2D;
        double dh = height;
        // getPath() must not be null, since it is trimmed here. A blank path makes an empty
        // placeholder cell with no thumbnail, duration or tap handling.
        if (!mItemList.get(position).getPath().trim().isEmpty()) {
            holder.img_thumbnail.setVisibility(View.VISIBLE);

            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            // Frame 0 asks Glide for the first frame of the video as the still image.
            requestOptions.frame(0);
            requestOptions.override((int) dw, (int) dh);

            Uri uri;
            // Only an existing local .mp4 file gets a Glide thumbnail. Anything else shows a white
            // background with the image and any pending load cleared, so the cell does not keep a
            // previous item's picture.
            if (new File(mItemList.get(position).getPath()).exists() && mItemList.get(position).getPath().endsWith(".mp4")) {
                uri = Uri.fromFile(new File(mItemList.get(position).getPath()));
                Glide.with(context)
                        .load(uri)
                        .apply(requestOptions)
                        .thumbnail(1)
                        .into(holder.img_thumbnail);
            } else {
                Glide.with(context).clear(holder.img_thumbnail);
                holder.img_thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                holder.img_thumbnail.setImageResource(0);
            }

            // A blank duration hides the label, so a recycled cell shows no leftover text.
            if (mItemList.get(position).getDuration().trim().isEmpty()) {
                holder.txt_duration.setVisibility(View.GONE);
            } else {
                holder.txt_duration.setVisibility(View.VISIBLE);
                holder.txt_duration.setText(mItemList.get(position).getDuration());
            }

            // Action code 1 marks a normal tap. The path is checked again when the tap happens,
            // against the entry at the bound position at that time.
            holder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mItemList.get(position).getPath().trim().isEmpty()) {
                        mItemClick.onItemClicked(mItemList.get(position), 1);
                    }
                }
            });

            holder.root_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!mItemList.get(position).getPath().trim().isEmpty()) {
                        mItemClick.onItemClicked(mItemList.get(position), 2);
                    }
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        } else {
            holder.img_thumbnail.setVisibility(View.GONE);
            holder.img_overlay.setVisibility(View.GONE);
            // A recycled cell keeps the listeners of the item it showed before.
            holder.root_view.setOnClickListener(null);
            holder.root_view.setOnLongClickListener(null);
            holder.txt_duration.setVisibility(View.GONE);
        }

        // This runs for blank paths too, so a selected blank entry shows the overlay again after
        // the branch above hid it.
        if (mItemList.get(position).isSelection()) {
            holder.img_overlay.setVisibility(View.VISIBLE);
        } else {
            holder.img_overlay.setVisibility(View.GONE);
        }

        // The height is set on every bind, so recycled cells keep the same fixed height whatever
        // they showed before.
        holder.root_view.getLayoutParams().height = (int) height;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * Looks up each child view once when the cell is created, so binding does not search the
     * layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_title, txt_duration;
        public ImageView img_thumbnail, img_overlay;
        public RelativeLayout root_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            root_view = itemView.findViewById(R.id.root_view);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_duration = itemView.findViewById(R.id.txt_duration);
            img_thumbnail = itemView.findViewById(R.id.img_thumbnail);
            img_overlay = itemView.findViewById(R.id.img_overlay);
        }
    }
}
