package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareVideoContent (not served): a video to share.
 */
public final class ShareVideoContent extends ShareContent {

    private final ShareVideo video;

    private ShareVideoContent(ShareVideo video) {
        this.video = video;
    }

    public static final class Builder {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(video);
        }
    }
}
