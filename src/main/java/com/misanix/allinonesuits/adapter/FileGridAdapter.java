package com.misanix.allinonesuits.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

/**
 * Grid adapter with one ImageView cell per image file. Each image is decoded on the UI thread,
 * sampled down to about THUMBNAIL_SIZE px on its longer side.
 */
public class FileGridAdapter extends BaseAdapter {

    private static final int THUMBNAIL_SIZE = 300;
    private final Context context;
    private final List<File> files;
    /**
     * When true every cell is as tall as it is wide; otherwise a cell takes its image's height.
     */
    private final boolean squareCells;

    public FileGridAdapter(Context context, List<File> files, boolean squareCells) {
        this.context = context;
        this.files = files;
        this.squareCells = squareCells;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, squareCells ? widthMeasureSpec : heightMeasureSpec);
                }
            };
        }
        String path = files.get(position).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The decoder rounds this down to a power of two.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        return imageView;
    }
}
