/*
 * Shows clickable banner images in a RecyclerView, such as a slider. onCreateViewHolder captures
 * the parent's Context. onBindViewHolder later uses it both to load each banner's image_url with
 * Glide and to open its click_url in a viewer activity when the image is tapped.
 */
package com.renvabex.io.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvabex.io.R;
import com.renvabex.io.model.Banner;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {
    private Banner[] banners;
    /**
     * Set in onCreateViewHolder. RecyclerView creates a holder before binding it, so this is set
     * by the time onBindViewHolder reads it.
     */
    private Context context;

    public SliderAdapter(Banner[] banners) {
        this.banners = banners;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.slider_item, parent, false);
        return new SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        Banner banner = banners[position];
        Glide.with(context).load(banner.image_url).into(holder.imageView);
        // A tap does nothing when click_url is null or empty. Otherwise it starts an ACTION_VIEW
        // intent for the parsed URL.
        holder.imageView.setOnClickListener(v -> {
            if (banner.click_url != null && !banner.click_url.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.click_url));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return banners.length;
    }

    static class SliderViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.slider_image);
        }
    }
}
