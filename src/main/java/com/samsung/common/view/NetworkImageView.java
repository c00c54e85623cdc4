/*
 * Shows an image fetched by URL through Universal Image Loader inside an ImageView. loadImage
 * stores the requested URL in the image_tag tag and skips empty or repeated URLs. It then picks a
 * decode size from the target size attributes or the view's own size, and builds display options
 * with memory and disk caching. Finally it rewrites the URL with encodeUri and hands it to
 * ImageLoader. The listener callbacks set the loading and error drawables as background resources
 * and run the subclass hooks onImageLoaded and onImageLoadFailed before any caller listener. A
 * failure clears the tag so the same URL can be retried. onMeasure can derive the height from the
 * width through dimensRatio.
 */
package com.samsung.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetworkImageView extends ImageView {
    private static final String logTag = NetworkImageView.class.getSimpleName();

    /**
     * Replaced on each loadImage call before the request starts; bitmapProcessor logs the view
     * size only once it is set.
     */
    private ImageAware imageAware;

    /**
     * -1 means no drawable; any other value is a resource id that is set as the background.
     */
    protected int errorImageRes = -1;
    protected int loadingImageRes = -1;
    private BitmapDisplayer bitmapDisplayer;

    /**
     * Divides the target size when both target dimensions are set; at 1f the target size passes
     * through unchanged.
     */
    private static float displayScale = 1f;

    /**
     * 0 turns ratio-based measuring off; see onMeasure.
     */
    private float dimensRatio = 0;
    /**
     * Read from XML attributes. Both this and targetHeight must be positive for the fixed-size
     * path in loadImage and for EXACTLY scaling.
     */
    private int targetWidth = 0;
    private int targetHeight = 0;

    /**
     * Returns the bitmap unchanged and only logs bitmap and view sizes when logging is enabled.
     */
    private BitmapProcessor bitmapProcessor = new BitmapProcessor() {
        @Override
        public Bitmap process(Bitmap bitmap) {
            if (MLog.isEnabled()) {
                String message = "";
                if (bitmap != null) {
                    message = "[bitmap]w-" + bitmap.getWidth() + ", h-" + bitmap.getHeight() + ", byte - " + bitmap.getByteCount();
                }

                if (imageAware != null) {
                    message += "\n[view]w-" + getWidth() + ", h-" + getHeight();
                }
                MLog.debug(logTag, "process", message);
            }
            return bitmap;
        }
    };

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    public String getLogTag() {
        // The hash code is appended so log lines from different instances can be told apart.
        return logTag + hashCode();
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.NetworkImageView);

            // Only attributes actually set in XML are visited. Styleable index 0 is the error
            // drawable, 1 the loading drawable, and 2 and 3 are the target width and height in
            // pixels.
            int attrCount = typedArr.getIndexCount();
            for(int i = 0; i < attrCount; i++) {
                int attr = typedArr.getIndex(i);
                if (attr == 0) {
                    setShowImageOnError(typedArr.getResourceId(attr, -1));
                } else if (attr == 1) {
                    setShowImageOnLoading(typedArr.getResourceId(attr, -1));
                } else if (attr == 2) {
                    targetWidth = typedArr.getDimensionPixelSize(attr, 0);
                } else if (attr == 3) {
                    targetHeight = typedArr.getDimensionPixelSize(attr, 0);
                }
            }

            // recycle returns the TypedArray to the framework, so it must not be read after this.
            typedArr.recycle();
        }
    }

    public void setShowImageOnError(int res) {
        this.errorImageRes = res;
    }

    public void setShowImageOnLoading(int res) {
        this.loadingImageRes = res;
    }

    public void loadImage(String url) {
        loadImage(url, null);
    }

    public void loadImage(String requestUrl, boolean shouldResetImage, final ImageLoadingListener loadingListener) {
        // The previous URL is read before the tag is overwritten, so the repeat check below
        // compares against the last request.
        Object currentImageUrl = getTag(R.id.image_tag);
        setTag(R.id.image_tag, requestUrl);
        // The tag already holds the new value here, so an empty request also replaces the last
        // URL.
        if (requestUrl == null || requestUrl.isEmpty()) {
            setImageBitmap(null);
            MLog.error(logTag, "loadImage", "url is null!!");
            if (errorImageRes != -1) {
                this.setBackgroundResource(errorImageRes);
            }

            return;
        }

        if (currentImageUrl instanceof String) {
            // A repeat of the last request returns at once. The tag is cleared only on failure, so
            // a failed URL is loaded again, while a successful, pending or cancelled one is
            // skipped.
            if ( ((String) currentImageUrl).equals(requestUrl) ) {
                MLog.debug(logTag, "loadImage", "image is same does not need to load again");
                return;
            }

            if (shouldResetImage) {
                // 이미지를 바꾸는 중이므로, 지웠다가 다시 씌운다.
                setImageBitmap(null);
            }
        }

        //일단 targetWidth/Height 둘다 세팅해 놓은 경우가 먼저 다
        // 한 후에 그 뷰 자체내에서 확인 하는 원래 방식으로
        if (getTargetWidth() > 0 && getTargetHeight() > 0) {
            //default display scale
            this.imageAware = new MeasuredImageViewAware(this, getTargetWidth(), getTargetHeight(), displayScale);
        } else {
            // otherwise use the view's own size
            this.imageAware = new MeasuredImageViewAware(this, getViewWidth(), getViewHeight(), 1f);
        }

        // Logs the size MeasuredImageViewAware reports. Example: targets of 300×200 with
        // displayScale 1 log 300 and 200, while a view that is not laid out (0×0) falls back to
        // ImageViewAware's own measurement.
        MLog.debug(logTag, "loadImage", "width - " + imageAware.getWidth() + ", height - " + imageAware.getHeight());

        // Every load is cached in memory and on disk, honours EXIF orientation and passes each
        // decoded bitmap through bitmapProcessor.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(this.getImageScaleType())
                .postProcessor(bitmapProcessor)
                .considerExifParams(true);

        // Set the BitmapDisplayer for animation.
        if (shouldResetImage) {
            // The fade displayer is used only when the image is being replaced; otherwise the
            // loader's default display applies.
            builder.displayer(getBitmapDisplayer());
        }

        final DisplayImageOptions options = builder.build();

        // The loader receives only the encoded form, while the tag keeps the raw URL for the
        // repeat check.
        String encodedUrl = encodeUri(requestUrl);
        ImageLoader.getInstance().displayImage(encodedUrl, imageAware, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // While the request runs, the bitmap is cleared and the loading drawable is shown
                // as the background. This is skipped when no loading resource is set.
                if (loadingImageRes != -1 && view instanceof ImageView) {
                    ImageView refreshView = (ImageView) view;
                    refreshView.setImageBitmap(null);
                    refreshView.setBackgroundResource(loadingImageRes);
                }

                if (loadingListener != null) {
                    loadingListener.onLoadingStarted(imageUri, view);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onImageLoadFailed(imageUri, view, failReason);

                // Clearing the tag lets a later loadImage call with the same URL pass the repeat
                // check.
                view.setTag(R.id.image_tag, null);

                MLog.error(logTag, "onLoadingFailed", "imageUri - " + imageUri + ", res - " + errorImageRes);

                if (loadingListener != null) {
                    loadingListener.onLoadingFailed(imageUri, view, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The subclass hook runs before the caller's listener.
                onImageLoaded(imageUri, view, loadedImage);

                if (loadingListener != null) {
                    loadingListener.onLoadingComplete(imageUri, view, loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (loadingListener != null) {
                    loadingListener.onLoadingCancelled(imageUri, view);
                }
            }
        });
    }

    /**
     * Empty hook that subclasses override to react to a loaded bitmap.
     */
    protected void onImageLoaded(String imageUri, View view, Bitmap loadedImage){

    }

    protected void onImageLoadFailed(String imageUri, View view, FailReason failReason){
        // By default the bitmap is swapped for the error drawable as the background. Nothing
        // happens when errorImageRes is -1.
        if (errorImageRes != -1 && view instanceof ImageView) {
            ImageView refreshView = (ImageView) view;
            refreshView.setImageBitmap(null);
            refreshView.setBackgroundResource(errorImageRes);
        }
    }

    public void loadImage(String url, ImageLoadingListener loadingListener) {
        // The overloads without a reset flag always clear the old image and fade the new one in.
        loadImage(url, true, loadingListener);
    }

    protected int getTargetWidth() {
        return this.targetWidth;
    }

    protected int getTargetHeight() {
        return this.targetHeight;
    }

    /**
     * Returns 0 until the view has been laid out; subclasses can override it to supply a size
     * earlier.
     */
    protected int getViewWidth() {
        return getWidth();
    }

    protected int getViewHeight() {
        return getHeight();
    }

    public void setBitmapDisplayer(BitmapDisplayer bitmapDisplayer) {
        this.bitmapDisplayer = bitmapDisplayer;
    }

    /**
     * Example: targets of 300×200 give EXACTLY; a target of 0 on either side gives
     * IN_SAMPLE_POWER_OF_2.
     */
    protected ImageScaleType getImageScaleType() {
        // return sized size when target image is set to widget
        return (getTargetWidth() > 0 && getTargetHeight() > 0) ? ImageScaleType.EXACTLY : ImageScaleType.IN_SAMPLE_POWER_OF_2;
    }

    protected BitmapDisplayer getBitmapDisplayer() {
        // Created lazily once and then reused; setBitmapDisplayer replaces it.
        if (bitmapDisplayer == null) {
            bitmapDisplayer = new FadeInBitmapDisplayer(500) {// 0.5sec of fade-in effect
                @Override
                public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                    // Memory-cache hits are set directly, while images from other sources fade in
                    // over 500 ms.
                    if (loadedFrom != LoadedFrom.MEMORY_CACHE) {
                        super.display(bitmap, imageAware, loadedFrom);
                    } else {
                        imageAware.setImageBitmap(bitmap);
                    }
                }
            };
        }

        return bitmapDisplayer;
    }

    public void setDimensRatio(float dimensRatio) {
        this.dimensRatio = dimensRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width spec size of 360 with ratio 0.5625 gives ceil(202.5) = 203 as the
        // height. With a width of 0 the height spec size is kept. Both sizes come from the specs
        // whatever their mode.
        if (this.dimensRatio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int finalWidth = width;
            int finalHeight = height;
            if (width > 0) {
                finalHeight = (int)Math.ceil(width * dimensRatio);
            }

            setMeasuredDimension(finalWidth, finalHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Percent-encodes only the last path segment, keeping earlier slashes and the authority (host
     * and port); the fragment is not carried into the result.
     */
    private String encodeUri(String requestUrl) {
        Uri uri = Uri.parse(requestUrl);
        // getPath returns the decoded path, so earlier segments stay in decoded form and the last
        // one is re-encoded from decoded text.
        String path = uri.getPath();
        String query = uri.getEncodedQuery();
        String authority = uri.getEncodedAuthority();
        String scheme = uri.getScheme();

        if (path.contains("/")) {
            int lastSpacerIndex = path.lastIndexOf("/");
            if (path.length() > lastSpacerIndex) {
                String firstPart = path.substring(0, lastSpacerIndex + 1);
                String secondPart = path.substring(lastSpacerIndex + 1, path.length());
                try {
                    path = firstPart + URLEncoder.encode(secondPart, "UTF-8").replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // The URL is rebuilt from scheme, authority and path, and the encoded query is appended
        // only when it is non-empty.
        String resultUri = scheme + "://" + authority + path;
        if (!TextUtils.isEmpty(query)) {
            resultUri += "?" + query;
        }

        MLog.debug(logTag, "encodeUri", "Encoding URI : " + resultUri);

        return resultUri;
    }

    /**
     * Reports a chosen decode size to ImageLoader instead of only the view's measured size.
     */
    public final class MeasuredImageViewAware extends ImageViewAware {
        private float scale = 2.0f;
        private int width;
        private int height;

        public MeasuredImageViewAware(ImageView imageView, int width, int height, float scale) {
            // The true flag is ImageViewAware's checkActualViewSize, used whenever the super
            // getters below are reached.
            super(imageView, true);
            this.width = width;
            this.height = height;
            this.scale = scale;
        }

        @Override
        public int getWidth() {
            // Example: a width of 300 with scale 2 gives 150; a width of 0 defers to
            // ImageViewAware.
            return (width > 0) ? (int) (width / scale) : super.getWidth();
        }

        @Override
        public int getHeight() {
            return (height > 0) ? (int) (height / scale) : super.getHeight();
        }
    }
}
