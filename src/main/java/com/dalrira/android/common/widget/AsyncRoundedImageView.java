package com.dalrira.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * A round image view that loads its image in the background, from a URL or a local file.
 */
public class AsyncRoundedImageView extends AppCompatImageView {
    private final Path clip = new Path();

    public AsyncRoundedImageView(Context context) {
        super(context);
    }

    public AsyncRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the image at uri, a URL when remote is true, otherwise a file path. The callback may
     * be null.
     */
    public void displayImage(String uri, boolean remote, Callback callback) {
        Picasso picasso = Picasso.get();
        if (remote) {
            picasso.load(uri).into(this, callback);
        } else {
            picasso.load(new File(uri)).into(this, callback);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
