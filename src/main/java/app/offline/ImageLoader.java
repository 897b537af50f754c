package app.offline;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import w8.b0;

public final class ImageLoader<T> {

    /**
     * One thread shared by all loaders, so work moved onto it runs one at a time.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Weak references, so a pending load does not keep the view or the listener alive; if either
     * is collected, delivery to it is skipped.
     */
    public WeakReference<Callback3<T>> listenerRef;
    public WeakReference<ImageView> imageViewRef;

    public final Context context;
    public final ImageLoader2<T> decoder;
    public final String url;
    public final int width;
    public final int height;
    public static int sequence = 0;

    public ImageLoader(Context context, String url, int width, int height, ImageLoader2<T> decoder) {
        // Keeps the application context so a short-lived context is not held.
        this.context = context.getApplicationContext();
        this.url = url;
        this.width = width;
        this.height = height;
        this.decoder = decoder;
    }

    public Subscriptionless load() 
    {
        ImageLoader<T> loader = this;
        // disk cache first, then the network; the first decoded result is delivered on the main thread
        b9.c_2 disposable = b0.w0(fromDiskCache(url).c4(e -> emptyOnError(e)), fromNetwork(url)).h2()
                .F0(z8.a_2.b()).Y0(o -> loader.deliverResult(o), e -> loader.deliverError(e));
        return new DisposableWrapper(disposable);
    }

    public static ImageLoader2 decoderOf(ImageLoader l) {
        return l.decoder;
    }

    private w8.g0_2 toFileObservable(File file) {
        return b0.p1(decoderSource(context, file, width, height));
    }

    /**
     * Only status 200 writes the body to a file; any other code yields an empty result.
     */
    public static w8.g0_2 decodeResponse(String requestUrl, HttpClient2.DownloadResult response) {
        if (response.code == 200) {
            final InputStream inputStream = (InputStream) response.body;
            return w8.k0_2.B(VideoCacheManager.copyToFile(inputStream, requestUrl)).a1(z9.b_2.c()).t1();
        } else {
            return b0.b2();
        }
    }

    public static w8.g0_2 emptyOnError(Throwable e) {
        return b0.b2();
    }

    /**
     * requestUrl is the temporary file path, while the cache key is the url field. A cached file
     * of equal length counts as the same image, and the temporary file is deleted.
     */
    private void saveToDisk(String requestUrl, AssetCache assetCache, Object result) {
        File file = new File(requestUrl);

        if (!file.exists()) {
            return;
        }

        File existing = assetCache.getFile(url);

        if (existing != null && existing.length() == file.length()) {
            Log.w("ImageLoader", "save image, already exists.");
            file.delete();
        } else {
            assetCache.saveFile(url, new File(requestUrl));
        }
    }

    private void checkDiskCache(String requestUrl, w8.d0_2 subscriber) {
        final AssetCache assetCache = AssetCache.getInstance(context);
        final String fileNameFor = AssetCache.fileNameFor(requestUrl);
        final File file = new File(assetCache.getDirectory(), fileNameFor);

        // Completes empty when nothing is cached, so only the network result can be delivered.
        if (file.exists()) {
            subscriber.onNext(file);
        }
        subscriber.onComplete();
    }

    private w8.g0_2 decodeFromFile(File file) {
        return b0.p1(decoderSource(context, file, width, height));
    }

    public final b0<T> fromDiskCache(String requestUrl) {
        ImageLoader<T> loader = this;
        return b0.<File>p1(emitter -> loader.checkDiskCache(requestUrl, emitter))
                .i2(file -> loader.toFileObservable(file)).G5(z9.b_2.c());
    }

    public final w8.e0_2<T> decoderSource(Context context, File file, int width, int height) {
        return new w8.e0_2<T>() {
            @Override
            public void a(@a9.f_2 w8.d0_2<T> emitter) {
                // A null from decode completes without a value.
                Object decoded = ImageLoader.decoderOf(ImageLoader.this).decode(context, file, width, height);
                if (decoded != null) {
                    emitter.onNext((T) decoded);
                }
                emitter.onComplete();
            }
        };
    }

    public void setImageView(ImageView view) {
        imageViewRef = new WeakReference<>(view);
    }

    public void setListener(Callback3<T> listener) {
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * The view is bound before the listener is told.
     */
    public final void deliverResult(T result) {
        Reference viewRef = this.imageViewRef;
        if (viewRef != null) {
            ImageView view = (ImageView) viewRef.get();
            if (view != null) {
                decoder.bind(view, result);
            }
        }
        Reference listener = this.listenerRef;
        if (listener != null) {
            Callback3 callback = (Callback3) listener.get();
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }

    /**
     * The download always uses the url field; requestUrl only names the temporary file.
     */
    public final b0<T> fromNetwork(String requestUrl) {
        AssetCache assetCache = AssetCache.getInstance(context);
        int next;
        synchronized (ImageLoader.class) {
            // Guarded by the class lock because sequence is static and shared by every loader.
            next = ++sequence;
        }
        // temporary download file, suffix cycles through 100 slots
        int slot = next % 100;
        // E.g. sequence 7 gives ".07.tmp" and 123 gives ".23.tmp", so downloads 100 apart reuse a
        // name. Once the counter passes Integer.MAX_VALUE the slot is negative, e.g. -5 formats as
        // ".-5.tmp".
        String suffix = String.format(Locale.ENGLISH, ".%02d.tmp", Integer.valueOf(slot));
        String fileName = AssetCache.fileNameFor(requestUrl) + suffix;
        String absolutePath = new File(assetCache.getDirectory(), fileName).getAbsolutePath();
        ImageLoader<T> loader = this;
        return w8.k0_2.B(Downloader.download(url)).a1(z9.b_2.c()).t1()
                .i2(result -> decodeResponse(absolutePath, result))
                .i2(file -> loader.decodeFromFile((File) file))
                .Y3(z9.b_2.b(ImageLoader.executor))
                .V1(o -> loader.saveToDisk(absolutePath, assetCache, o));
    }

    /**
     * The listener gets onFailure without the throwable.
     */
    public final void deliverError(Throwable e) {
        e.printStackTrace();
        Reference listener = this.listenerRef;
        if (listener != null) {
            Callback3 callback = (Callback3) listener.get();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
