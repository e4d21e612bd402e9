/*
 * Shows a list of videos as cards in a RecyclerView and tracks which one is selected. Each bind
 * fills in the title, a thumbnail loaded with Glide, a rounded outline and several badges. A tap,
 * or a call to selectItem, moves selectedPosition, runs performAction and rebinds the old and new
 * rows. performAction flags the chosen VideoItem and starts playback through
 * AlbumScene.playWithCodeName. The on-screen highlight follows selectedPosition, while the early
 * return in performAction follows each item's isSelected flag, and the two are kept separately.
 */
package com.zenlavex.exoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.VideoViewHolder> {

    /**
     * Every field is fixed at construction except isSelected, which this adapter changes only
     * through performAction.
     */
    public static class VideoItem {

        protected final String code;
        protected final String title;
        protected final String iconPath;
        /**
         * Drives the top-right badge: -1 shows ico_vip, 0 hides the badge, and any other value,
         * such as 5, shows ico_video.
         */
        protected final int price;
        protected final boolean newVideo;
        /**
         * Starts false for every item, so no item is flagged until performAction runs, even though
         * row 0 is highlighted from the start.
         */
        protected boolean isSelected;

        public VideoItem(
            String code,
            String title,
            String iconPath,
            int price,
            boolean newVideo
        )
        {
            this.code = code;
            this.title = title;
            this.iconPath = iconPath;
            this.price = price;
            this.newVideo = newVideo;
            this.isSelected = false;
        }

        public String getCode(){
            return code;
        }

        public String getTitle() {
            return title;
        }

        public String getIconPath(){
            return iconPath;
        }

        public int getPrice(){
            return price;
        }

        /**
         * Returns newVideo, which decides whether the bottom-right badge is shown.
         */
        public boolean getNewLabel(){
            return newVideo;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

    }

    private Context context;
    /**
     * Starts at 0, so the first row draws as checked before any tap.
     */
    private int selectedPosition = 0;
    /**
     * Always overwritten with the old selectedPosition before it is read, so the initial -1 is
     * never passed to notifyItemChanged.
     */
    private int previousSelectedPosition = -1;
    private final List<VideoItem> videoList;
    private RecyclerView recyclerView;  // simpan referensi recyclerview

    public RecyclerViewAdapter(Context context, List<VideoItem> videoList, RecyclerView recyclerView) {
        this.context = context;
        this.videoList = videoList;
        this.recyclerView = recyclerView;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_layout, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoItem video = videoList.get(position);

        // Logs holder.codeName before it is overwritten below, so it shows the code of the item
        // this recycled holder last displayed, or null on a fresh holder.
        AlbumScene.debugLog(
            "\n\nonBindViewHolder =>" +
            "\n\t\tholder.codeName: " + holder.codeName +
            "\n\t\tvideo.getCode(): " + video.getCode() +
            "\n"
        );

        holder.titleTextView.setText(video.getTitle());
        holder.codeName = video.getCode();
        holder.adapterPosition = holder.getBindingAdapterPosition();

        // The placeholder shows while loading and the same drawable is shown if the path fails to
        // load.
        Glide.with(holder.thumbnailImageView.getContext())
            .load(video.getIconPath())
            .placeholder(R.drawable.ico_video_default)
            .error(R.drawable.ico_video_default)
            .into(holder.thumbnailImageView);

        // With selectedPosition 2, row 2 gets a black overlay at alpha 150 drawn over the image
        // with SRC_ATOP, plus the ico_check_on mark. Every other row is cleared explicitly,
        // because recycled holders may still carry the tint.
        if(position == selectedPosition){
            holder.thumbnailImageView.setColorFilter(Color.argb(150,0,0,0), PorterDuff.Mode.SRC_ATOP);
            holder.thumbMarkerTopLeft.setImageResource(R.drawable.ico_check_on);
        } else {
            holder.thumbnailImageView.clearColorFilter();
            holder.thumbMarkerTopLeft.setImageResource(R.drawable.ico_check_off);
        }

        // badge kanan atas
        if(video.price != -1){
            holder.thumbMarkerTopRight.setImageResource(R.drawable.ico_video);
        } else {
            holder.thumbMarkerTopRight.setImageResource(R.drawable.ico_vip);
        }

        // INVISIBLE keeps the badge's layout space, so the card layout does not shift between
        // items.
        if(video.price == 0){
            holder.thumbMarkerTopRight.setVisibility(View.INVISIBLE);
        } else {
            holder.thumbMarkerTopRight.setVisibility(View.VISIBLE);
        }

        // badge kanan bawah
        if(video.newVideo){
            holder.thumbMarkerBottomRight.setVisibility(View.VISIBLE);
        } else {
            holder.thumbMarkerBottomRight.setVisibility(View.INVISIBLE);
        }

        // Tambahan supaya lengkungan tampil
        View cardRoot = holder.itemView.findViewById(R.id.thumbnailImageViewParent);
        cardRoot.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is in raw pixels with no density scaling, so the visible curve
                // differs between screens.
                float corner = 22.5f; // radius dalam px
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
            }
        });
        // Without clipping to the outline, the children would still draw square corners.
        cardRoot.setClipToOutline(true);

        // A new listener replaces the old one on each bind, and it captures this bind's video.
        holder.itemView.setOnClickListener(v -> {
            AlbumScene.debugLog("holder.itemView.setOnClickListener..");

            previousSelectedPosition = selectedPosition;
            // Reads the position at click time, so it reflects any moves that happened after the
            // bind.
            selectedPosition = holder.getBindingAdapterPosition();

            // Runs before the rows are notified, so the selection flags and playback update before
            // the rebind.
            performAction(video); // logic bisnis

            // Both rows are rebound so the old highlight clears and the new one appears. Tapping
            // the same row twice just rebinds that row twice.
            notifyItemChanged(previousSelectedPosition);
            notifyItemChanged(selectedPosition);

            recyclerView.smoothScrollToPosition(selectedPosition);
        });

    }

    /**
     * Returns at once if the item is already flagged, so tapping the playing item does not restart
     * it. Otherwise it clears every flag and then sets this item's, which keeps at most one item
     * flagged before playback starts.
     */
    void performAction(VideoItem videoItem) {
        AlbumScene.debugLog("performAction..");
        if(videoItem.isSelected()){
            AlbumScene.debugLog("performAction - videoItem is Selected");
            return;
        }

        // Deselect all first
        for (VideoItem item : videoList) {
            item.setSelected(false);
        }
        videoItem.setSelected(true);

        AlbumScene.playWithCodeName(videoItem.code);

    }

    /**
     * Does the same as a tap, but from a given position. An index outside 0..size-1 is ignored
     * without any change.
     */
    public void selectItem(int position) {
        AlbumScene.debugLog("selectItem..");
        if (position < 0 || position >= videoList.size()) return;

        previousSelectedPosition = selectedPosition;
        selectedPosition = position;

        performAction(videoList.get(position)); // logic bisnis

        notifyItemChanged(previousSelectedPosition);
        notifyItemChanged(selectedPosition);
        recyclerView.smoothScrollToPosition(selectedPosition);

    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * codeName and adapterPosition are overwritten on each bind. onDrag is never set here, so it
     * stays false.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        ImageView thumbnailImageView;
        ImageView thumbMarkerTopLeft;
        ImageView thumbMarkerTopRight;
        ImageView thumbMarkerBottomRight;

        String codeName;
        /**
         * Set from getBindingAdapterPosition during bind, and not updated if the item later moves.
         */
        int adapterPosition;
        boolean onDrag;

        /**
         * Looks up the child views once per holder, so each bind can reuse them. Each id must
         * exist in album_item_layout, or the field is null.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);

            thumbnailImageView = itemView.findViewById(R.id.thumbnailImageView);
            thumbMarkerTopLeft = itemView.findViewById(R.id.badgeTopLeft);
            thumbMarkerTopRight = itemView.findViewById(R.id.badgeTopRight);
            thumbMarkerBottomRight = itemView.findViewById(R.id.badgeBottomRight);
        }

    }
}
