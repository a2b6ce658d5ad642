/*
 * Shows a grid of color swatches grouped under section titles and reports taps to a selection
 * listener. Items is one flat list of strings: a value starting with # is a color, anything else a
 * title. getItemViewType, the span lookup and both holder methods all pick the row kind from that
 * prefix. darkMode holds BillingManager.hasAnyPurchase and, with StaticAssets.colorPalette,
 * decides which swatches show the mark and what a tap reports. The registered themeListener
 * re-reads it and rebinds every row.
 */
package app.ui.eventtypes;

import app.listeners.ViewClickListener;

import app.compat.BillingManager;

import app.dialogs.ListenerRegistry;
import app.dialogs.StaticAssets;

import app.util.UiUtils;

import app.util.Callback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.CustomViews.CirculoView;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter
        extends RecyclerView.Adapter {

    private final Context context;

    /**
     * Filled only by addHeader and addSection, in display order; since titles and colors share the
     * list, a title starting with # would be drawn as a color.
     */
    private final List<String> items =
            new ArrayList<>();

    private boolean darkMode;

    private Callback selectionListener;

    private Callback themeListener =
            value -> onThemeChanged(value);

    public ColorPickerAdapter(RecyclerView recyclerView) {

        this.context = recyclerView.getContext();

        // Read here and again each time themeListener runs; rows already bound keep the old result
        // until notifyDataSetChanged rebinds them.
        this.darkMode =
                BillingManager.hasAnyPurchase(context);

        // Register with listener registry
        ListenerRegistry.register(themeListener);

        setupGrid(recyclerView);
    }

    private void setupGrid(RecyclerView recyclerView) {

        GridLayoutManager layoutManager =
                new GridLayoutManager(context, 5);

        // With five columns a title returns span 5 and fills its row, while each color takes one
        // cell, so a section of twelve colors lays out as rows of 5, 5 and 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                int type = getItemViewType(position);

                // Section titles take the whole row
                return type == 1 ? 5 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private final int spacing = UiUtils.dpToPx(8.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view,
                    RecyclerView parent,
                    RecyclerView.State state) {

                // Only the bottom offset is set, giving 8 dp between rows and no added gap between
                // columns.
                outRect.bottom = spacing;
            }
        });
    }

    /**
     * True only when darkMode is false and the color is in StaticAssets.colorPalette; the result
     * sets both the mark's visibility and the value a tap reports.
     */
    private boolean isSelectable(String model) {

        return !darkMode &&
                StaticAssets.colorPalette.contains(model);
    }

    private void onThemeChanged(Object value) {

        darkMode =
                BillingManager.hasAnyPurchase(context);

        notifyDataSetChanged();
    }

    public void addHeader(String title) {

        items.add(title);
    }

    public void addSection(String title,
            List<String> colors) {

        addHeader(title);
        items.addAll(colors);
    }

    public void setSelectionListener(Callback listener) {

        this.selectionListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Colors start with "#", anything else is a section title
    @Override
    public int getItemViewType(int position) {
        String value = items.get(position);
        // Type 0 is a color row and type 1 a title row; onCreateViewHolder and the span lookup use
        // the same values.
        return value.startsWith("#") ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position
    ) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            ColorViewHolder viewHolder =
                    (ColorViewHolder) holder;
            final String color = items.get(position);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // every color added has to be a valid hex color such as #RRGGBB.
            viewHolder.colorCircle.setCorDesenho(
                    Color.parseColor(color));
            boolean selectable = isSelectable(color);
            viewHolder.selectedMark.setVisibility(
                    selectable ? View.VISIBLE : View.GONE);
            viewHolder.rootView.setOnClickListener(new ViewClickListener() {

                @Override
                public void onViewClick(View view) {
                    if (selectionListener != null) {
                        // A selectable swatch reports null and any other swatch reports its color
                        // string; selectable is captured at bind time, so a theme change reaches
                        // taps only after the rebind.
                        selectionListener.accept(
                                selectable ? null : color);
                    }
                }
            });
        } else {
            TitleViewHolder viewHolder =
                    (TitleViewHolder) holder;
            viewHolder.titleView.setText(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {

        if (viewType == 0) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.item_color,
                                    parent,
                                    false
                            );

            return new ColorViewHolder(view);
        }

        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(
                                R.layout.item_color_section_title,
                                parent,
                                false
                        );

        return new TitleViewHolder(view);
    }

    static class ColorViewHolder
            extends RecyclerView.ViewHolder {

        View rootView;

        CirculoView colorCircle;

        View selectedMark;

        ColorViewHolder(View view) {

            super(view);

            this.rootView = view;
            this.selectedMark = view.findViewById(R.id.viewMarkWhiteFillLayer);
            this.colorCircle = view.findViewById(R.id.viewColorCircle);
        }
    }

    static class TitleViewHolder
            extends RecyclerView.ViewHolder {

        TextView titleView;

        TitleViewHolder(View view) {

            super(view);
            titleView = view.findViewById(R.id.textViewSectionTitle1);
        }
    }
}
