/*
 * Shows asset icons in a six-column grid under section titles and reports taps to a selection
 * listener. Items mixes HeaderItem and IconItem objects, and the class of each entry picks its
 * view type, span and holder. addCategory fills one section from an asset folder. onBindViewHolder
 * loads each drawable once through drawableCache and tints the cell background with iconColor.
 * darkMode, re-read from BillingManager by themeListener, decides which icons show the mark and
 * what a tap reports.
 */
package app.ui.eventtypes;

import app.listeners.ViewClickListener;

import app.compat.BillingManager;

import app.dialogs.ListenerRegistry;

import app.dialogs.StaticAssets;

import app.util.UiUtils;

import app.util.AssetUtils;

import app.util.Callback;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.taskagenda.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconPickerAdapter
        extends RecyclerView.Adapter {

    private Context context;

    private final List<Object> items =
            new ArrayList<>();

    private boolean darkMode;

    private int iconColor;

    /**
     * Keyed by iconName; an entry is stored even when loadIconDrawable returns null, and
     * containsKey then stops that path from being loaded again. Nothing here removes entries.
     */
    private Map<String, Drawable> drawableCache =
            new HashMap<>();

    private Callback selectionListener;

    private Callback themeListener =
            value -> onThemeChanged(value);

    public IconPickerAdapter(
            RecyclerView recyclerView,
            int iconColor
    ) {

        this.context =
                recyclerView.getContext();

        this.darkMode =
                BillingManager.hasAnyPurchase(context);

        // When the registry invokes themeListener, darkMode is re-read and every row is rebound.
        ListenerRegistry.register(themeListener);

        this.iconColor = iconColor;

        setupGrid(recyclerView);
    }

    private void setupGrid(
            RecyclerView recyclerView
    ) {

        GridLayoutManager layoutManager =
                new GridLayoutManager(context, 6);

        // A header returns span 6 and takes the whole row, while an icon takes one cell, so a
        // category of 14 icons fills rows of 6, 6 and 2.
        layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {

                        int type =
                                getItemViewType(position);

                        // Section titles take the whole row
                        return type == 1 ? 6 : 1;
                    }
                });

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private final int spacing =
                    UiUtils.dpToPx(8.0F);

            @Override
            public void getItemOffsets(
                    Rect outRect,
                    View view,
                    RecyclerView parent,
                    RecyclerView.State state
            ) {

                outRect.bottom = spacing;
            }
        });
    }

    private boolean isSelectable(
            IconItem item
    ) {

        // Checks keyword, the name as listed, not iconName with its lowercased file part; the
        // result is true only while darkMode is false.
        return !darkMode &&
                StaticAssets.imageNames.contains(item.keyword);
    }

    private void onThemeChanged(
            Object value
    ) {

        darkMode =
                BillingManager.hasAnyPurchase(context);

        notifyDataSetChanged();
    }

    public void addIcon(IconItem item) {

        items.add(item);
    }

    public void addHeader(HeaderItem header) {

        items.add(header);
    }

    /**
     * Appends a header, then one IconItem per asset listed under path, in listing order; an empty
     * folder leaves a header with no icons. keyword keeps the listed name, while iconName is
     * AssetUtils.joinPath of path and the lowercased name, so a listed Cat.png is loaded under
     * path joined with cat.png.
     */
    public void addCategory(
            String title,
            String path
    ) {

        addHeader(new HeaderItem(title));

        List<String> icons =
                AssetUtils.listAssets(context, path);

        for (String icon : icons) {

            addIcon(
                    new IconItem(
                            icon,
                            AssetUtils.joinPath(
                                    path,
                                    icon.toLowerCase()
                            )
                    )
            );
        }
    }

    public void setSelectionListener(
            Callback listener
    ) {

        selectionListener = listener;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        Object item = items.get(position);

        // Type 1 for a HeaderItem and 0 for anything else, matching onCreateViewHolder and the
        // span lookup.
        return item instanceof HeaderItem ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position
    ) {

        // Any holder that is not an IconViewHolder is treated as a title, so the entry at that
        // position has to be a HeaderItem or the cast throws ClassCastException.
        if (!(holder instanceof IconViewHolder)) {

            HeaderItem header =
                    (HeaderItem) items.get(position);

            TitleViewHolder titleHolder =
                    (TitleViewHolder) holder;

            titleHolder.titleView.setText(
                    header.title);

            return;
        }

        final IconItem item =
                (IconItem) items.get(position);

        Drawable drawable;

        String key = item.iconName;

        if (drawableCache.containsKey(key)) {

            drawable =
                    drawableCache.get(key);

        } else {

            drawable =
                    AssetUtils.loadIconDrawable(
                            context,
                            item.iconName
                    );

            drawableCache.put(key, drawable);
        }

        IconViewHolder iconHolder =
                (IconViewHolder) holder;

        iconHolder.iconView.setImageDrawable(drawable);

        // The constructor's iconColor tints the cell's background, not the icon drawable held in
        // the cache.
        UiUtils.tintDrawable(
                iconHolder.iconView.getBackground(),
                iconColor
        );

        boolean selectable =
                isSelectable(item);

        iconHolder.selectedMark.setVisibility(
                selectable ? View.VISIBLE : View.GONE
        );

        iconHolder.rootView.setOnClickListener(
                new ViewClickListener() {

                    @Override
                    public void onViewClick(View v) {

                        if (selectionListener != null) {

                            // A selectable icon reports Boolean false and any other icon reports
                            // its IconItem; IconPickerDialog tells them apart with instanceof.
                            // selectable is captured at bind time.
                            selectionListener.accept(
                                    selectable ? false : item
                            );
                        }
                    }
                }
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {

        // Type 0 inflates an icon cell; any other value inflates a section title.
        if (viewType == 0) {

            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.item_icon,
                                    parent,
                                    false
                            );

            return new IconViewHolder(view);
        }

        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(
                                R.layout.item_icon_section_title,
                                parent,
                                false
                        );

        return new TitleViewHolder(view);
    }

    static class IconViewHolder
            extends RecyclerView.ViewHolder {

        View rootView;

        ImageView iconView;

        View selectedMark;

        IconViewHolder(View view) {

            super(view);

            this.rootView = view;

            this.selectedMark =
                    view.findViewById(
                            R.id.viewMarkWhiteFillLayer);

            this.iconView =
                    view.findViewById(
                            R.id.imageViewIcon);
        }
    }

    static class TitleViewHolder
            extends RecyclerView.ViewHolder {

        TextView titleView;

        TitleViewHolder(View view) {

            super(view);

            titleView =
                    view.findViewById(
                            R.id.textViewSectionTitle1);
        }
    }
}
