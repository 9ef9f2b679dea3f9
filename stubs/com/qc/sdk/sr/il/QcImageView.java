// Stand-in for the QC ad SDK's image view that loads its image from a url (through Picasso).
package com.qc.sdk.sr.il;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class QcImageView extends ImageView {

    public interface ImageLoadListener {

        void onLoaded();

        void onFailed();
    }

    private ImageLoadListener mListener;

    public QcImageView(Context context) {
        super(context);
    }

    public QcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        mListener = listener;
    }

    public void setImageUrl(String url) {
        Picasso.get().load(url).into(this, new Callback() {
            @Override
            public void onSuccess() {
                if (mListener != null) {
                    mListener.onLoaded();
                }
            }

            @Override
            public void onError(Exception e) {
                if (mListener != null) {
                    mListener.onFailed();
                }
            }
        });
    }
}
