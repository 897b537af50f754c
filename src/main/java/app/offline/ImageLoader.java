/*
 * Loads a value of type T for a URL by trying a cached file on disk first and then a network
 * download, and hands the first decoded value, or the error, to a weakly held view and listener on
 * the Android main thread. fromDiskCache finds the cache file by a name derived from the URL and
 * decodes it through the decoder. fromNetwork downloads into a numbered temporary file and decodes
 * it. It then, on one shared thread, moves that file into the cache or deletes it when an
 * equal-length copy is already cached. The view, listener and errorResource are read only when
 * delivery happens, so they should be set before load() can finish.
 */
package app.offline;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class ImageLoader<T> {

    /**
     * One thread shared by every loader; saveToDisk runs here, so cache writes from concurrent
     * loads happen one at a time.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Weak so a pending load does not keep the listener or view reachable; both stay null until
     * their setters are called.
     */
    public WeakReference<ImageCallback<T>> listenerRef;
    public WeakReference<ImageView> imageViewRef;

    public final Context context;
    public final ImageTarget<T> decoder;
    public final String url;
    public final int width;
    public final int height;
    /** Drawable resource the view shows when the load fails; 0 leaves the view as it is. */
    public int errorResource;
    /**
     * Counter shared by all instances; fromNetwork increments it under the class lock to pick a
     * temporary file slot.
     */
    public static int sequence = 0;

    public ImageLoader(Context context, String url, int width, int height, ImageTarget<T> decoder) {
        // The application context is kept rather than the passed one, so the loader holds no
        // reference to the caller's context.
        this.context = context.getApplicationContext();
        this.url = url;
        this.width = width;
        this.height = height;
        this.decoder = decoder;
    }

    /**
     * concat subscribes to the network source only after the disk source completes, and a disk
     * error is turned into an empty completion so it falls through to the network. firstOrError
     * keeps the first value and disposes the rest; if both sources complete empty, deliverError
     * receives a NoSuchElementException.
     */
    public Cancelable load() 
    {
        // disk cache first, then the network; the first decoded result is delivered on the main thread
        Disposable disposable = Observable.concat(fromDiskCache(url).onErrorResumeNext(e -> (ObservableSource<T>) emptyOnError(e)), fromNetwork(url)).firstOrError()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> deliverResult(o), e -> deliverError(e));
        return new DisposableWrapper(disposable);
    }

    /**
     * Raw static accessor through which the anonymous source in decoderSource reaches the decoder.
     */
    public static ImageTarget decoderOf(ImageLoader loader) {
        return loader.decoder;
    }

    private ObservableSource<T> toFileObservable(File file) {
        return Observable.create(decoderSource(context, file, width, height));
    }

    /**
     * Only status 200 copies the body, through the callable from VideoCacheManager.copyToFile, to
     * the path in requestUrl (the temporary file path) on the io scheduler. Any other code gives
     * an empty source, so that download adds nothing to load's result.
     */
    public static ObservableSource<File> decodeResponse(String requestUrl, HttpClient.DownloadResult response) {
        if (response.code == 200) {
            final InputStream inputStream = (InputStream) response.body;
            return Single.fromCallable(VideoCacheManager.copyToFile(inputStream, requestUrl)).subscribeOn(Schedulers.io()).toObservable();
        } else {
            return Observable.empty();
        }
    }

    /**
     * Used in load so that any disk-cache error becomes an empty source.
     */
    public static ObservableSource emptyOnError(Throwable e) {
        return Observable.empty();
    }

    /**
     * requestUrl is the temporary file path here, while the cache entry is keyed by the url field.
     * If the cache already holds a file of the same length, the temporary file is deleted;
     * otherwise it is handed to saveFile.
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

    /**
     * Emits the cache file only if it exists and then always completes, so a missing file gives an
     * empty source and load moves on to the network.
     */
    private void checkDiskCache(String requestUrl, ObservableEmitter<File> subscriber) {
        final AssetCache assetCache = AssetCache.getInstance(context);
        final String fileNameFor = AssetCache.fileNameFor(requestUrl);
        final File file = new File(assetCache.getDirectory(), fileNameFor);

        if (file.exists()) {
            subscriber.onNext(file);
        }
        subscriber.onComplete();
    }

    private ObservableSource<T> decodeFromFile(File file) {
        return Observable.create(decoderSource(context, file, width, height));
    }

    public final Observable<T> fromDiskCache(String requestUrl) {
        return Observable.<File>create(emitter -> checkDiskCache(requestUrl, emitter))
                .flatMap(file -> toFileObservable(file)).subscribeOn(Schedulers.io());
    }

    /**
     * decode runs on the subscribing thread. A null result completes without a value, and an
     * exception thrown by decode reaches the emitter as an error through Observable.create.
     */
    public final ObservableOnSubscribe<T> decoderSource(Context context, File file, int width, int height) {
        return new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<T> emitter) {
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

    public void setListener(ImageCallback<T> listener) {
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Called on the main thread; the view is updated before the listener is told, and either step
     * is skipped when unset or collected.
     */
    public final void deliverResult(T result) {
        if (imageViewRef != null) {
            ImageView view = imageViewRef.get();
            if (view != null) {
                decoder.displayInto(view, result);
            }
        }
        if (listenerRef != null) {
            ImageCallback<T> callback = listenerRef.get();
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }

    /**
     * Each call takes the next sequence number and maps it to one of 100 suffixes: 123 gives slot
     * 23 and ".23.tmp", 200 gives ".00.tmp". After the int wraps past Integer.MAX_VALUE, next %
     * 100 is negative, for example -5 formats as ".-5.tmp". The download uses the url field and
     * the file name uses requestUrl; load passes url for both. The save step runs on the shared
     * executor after decoding and before load moves delivery to the main thread.
     */
    public final Observable<T> fromNetwork(String requestUrl) {
        AssetCache assetCache = AssetCache.getInstance(context);
        int next;
        synchronized (ImageLoader.class) {
            next = ++sequence;
        }
        // temporary download file, suffix cycles through 100 slots
        int slot = next % 100;
        String suffix = String.format(Locale.ENGLISH, ".%02d.tmp", Integer.valueOf(slot));
        String fileName = AssetCache.fileNameFor(requestUrl) + suffix;
        String absolutePath = new File(assetCache.getDirectory(), fileName).getAbsolutePath();
        return Single.fromCallable(Downloader.download(url)).subscribeOn(Schedulers.io()).toObservable()
                .flatMap(result -> decodeResponse(absolutePath, result))
                .flatMap(file -> decodeFromFile(file))
                .observeOn(Schedulers.from(ImageLoader.executor))
                .doOnNext(o -> saveToDisk(absolutePath, assetCache, o));
    }

    /**
     * The view shows the error resource, if any, and the listener gets onFailure without the
     * throwable.
     */
    public final void deliverError(Throwable e) {
        // When errorResource is 0 the view is left unchanged; the listener is notified either way.
        e.printStackTrace();
        if (errorResource != 0 && imageViewRef != null) {
            ImageView view = imageViewRef.get();
            if (view != null) {
                view.setImageResource(errorResource);
            }
        }
        if (listenerRef != null) {
            ImageCallback<T> callback = listenerRef.get();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
