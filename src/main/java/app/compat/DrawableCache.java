/*
 * Holds the active event types and per-type drawables used to draw them. The constructor starts a
 * background load of event types, and getItems falls back to loading them on the calling thread if
 * that load has not delivered yet. Icons are cached by icon name and tinted swatches by event type
 * id, each map created on first use, so repeated lookups return the same Drawable instance.
 */
package app.compat;

import callbacks.Consumer;
import callbacks.SerializableSupplier;

import app.util.AssetUtils;
import app.util.AsyncLoader;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.bratavio.taskagenda.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import agenda.model.EventType;

public class DrawableCache {
    private Context context;

    private List items;

    private Map iconCache;

    private Map tintedCache;

    private AsyncTask loadTask;

    public DrawableCache(Context context) {
        this.context = context;

        loadTask = AsyncLoader.load(new SerializableSupplier() {
            @Override
            public List get() {
                return loadItems();
            }
        }, new Consumer() {
            public void accept(Object result) {
                handle((List) result);
            }

            public void handle(List result) {
                setItems(result);
            }
        });
    }

    private List loadItems() {
        return EventTypeDefaults.loadEventTypes(context);
    }

    private void setItems(List items) {
        this.items = items;
    }

    /**
     * A swatch is tinted once, when first created. Later calls for the same id return the cached
     * drawable with that first color, even if the event type's color has changed since.
     */
    public Drawable getTintedIcon(
            Context context,
            EventType eventType) {
        if (tintedCache == null) {
            tintedCache = new HashMap();
        }
        String key = eventType.getId();
        Drawable drawable;
        if (tintedCache.containsKey(key)) {
            drawable = (Drawable) tintedCache.get(key);
        } else {
            drawable =
                    context.getResources().getDrawable(R.drawable.tabela_cor);
            drawable.setColorFilter(
                    eventType.getColor(), PorterDuff.Mode.SRC_ATOP);

            tintedCache.put(key, drawable);
        }

        return drawable;
    }

    public Drawable getIcon(
            Context context,
            EventType eventType) {
        if (iconCache == null) {
            iconCache = new HashMap();
        }
        // Keyed by icon name, so event types that share an icon also share one drawable.
        String key = eventType.getIconName();
        Drawable drawable;
        if (iconCache.containsKey(key)) {
            drawable = (Drawable) iconCache.get(key);
        } else {
            drawable = AssetUtils.loadIconDrawable(context, key);
            iconCache.put(key, drawable);
        }

        return drawable;
    }

    public List getItems() {
        // If the background load has not delivered yet, it is cancelled and the types are loaded
        // on the calling thread. That load may also seed the default types through
        // EventTypeDefaults.
        if (items == null) {
            loadTask.cancel(true);
            setItems(loadItems());
        }

        return items;
    }
}
