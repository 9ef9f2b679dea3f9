// Stand-in for the GDT ad SDK's video options.
package com.qq.e.ads.cfg;

public class VideoOption {

    public final boolean autoPlayMuted;
    public final int autoPlayPolicy;

    VideoOption(Builder builder) {
        autoPlayMuted = builder.mAutoPlayMuted;
        autoPlayPolicy = builder.mAutoPlayPolicy;
    }

    public static class Builder {

        private boolean mAutoPlayMuted;
        private int mAutoPlayPolicy;

        public Builder setAutoPlayMuted(boolean muted) {
            mAutoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            mAutoPlayPolicy = policy;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
