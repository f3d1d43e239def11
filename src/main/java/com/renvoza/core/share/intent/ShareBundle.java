/*
 * Holds a share payload (title, message, link, file URI and MIME type) that is produced only
 * through its nested Builder. build() checks that a title exists and that the bundle can be shared
 * either as a link or as a file. ShareUtils turns the result into a send intent.
 */
package com.renvoza.core.share.intent;

import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;

public class ShareBundle {
    private String mTitle;
    private String mMessage;
    private String mUrl;
    private String mFileUri;
    private String mFileType;

    /**
     * Private so that instances come only from Builder, which writes the fields directly.
     */
    private ShareBundle() {}

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFileUri() {
        return mFileUri;
    }

    public String getFileType() {
        return mFileType;
    }

    @Override
    public String toString() {
        return "ShareBundle{" +
                "mTitle='" + mTitle + '\'' +
                ", mMessage='" + mMessage + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mFileUri='" + mFileUri + '\'' +
                ", mFileType='" + mFileType + '\'' +
                '}';
    }

    /**
     * Fills one bundle instance in place. build() returns that same instance, so setters called
     * after build() still change it.
     */
    public static class Builder {
        private ShareBundle bundle;

        public Builder() {
            bundle = new ShareBundle();
        }

        public Builder setTitle(String title) {
            bundle.mTitle = title;
            return this;
        }

        public Builder setMessage(String mMessage) {
            bundle.mMessage = mMessage;
            return this;
        }

        public Builder setFileUri(String mFileUri) {
            bundle.mFileUri = mFileUri;
            return this;
        }

        public Builder setFileType(String mFileType) {
            bundle.mFileType = mFileType;
            return this;
        }

        public Builder setUrl(String url) {
            bundle.mUrl = url;
            return this;
        }

        /**
         * Copies the file URI, MIME type and server share URL from the mix; the MIME type is null
         * for formats other than MP3 and WAV. Later setUrl, setFileUri or setFileType calls
         * override these values, and this call overrides earlier ones.
         */
        public Builder fromMix(RenvozaMix mix) {
            bundle.mFileUri = mix.getDataUri();
            bundle.mFileType = ShareUtils.mimeTypeOf(mix.getAudioFormat());
            bundle.mUrl = mix.getServerShareUrl();
            return this;
        }

        public ShareBundle build() {
            if(bundle.mTitle == null || bundle.mTitle.isEmpty())
                throw new IllegalArgumentException("title can't be null or empty");
            if((bundle.mUrl == null || bundle.mUrl.isEmpty())
                    && (bundle.mFileUri == null || bundle.mFileUri.isEmpty() || bundle.mFileType == null || bundle.mFileType.isEmpty()))
                throw new IllegalArgumentException("url or fileUri and fileType can't be null or empty");

            return bundle;
        }
    }
}
