/*
 * Wraps another RecyclerView adapter and inserts header rows, each with a title and subtitle, at
 * given positions. Headers are keyed in a SparseArray by their position in the combined list.
 * Every other row is delegated to the base adapter after subtracting the number of headers at or
 * before it. View types are shifted so that headers use 0 and each base type becomes base type
 * plus one.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvalia.ventasfds.R;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header view type. getItemViewType adds one to every base adapter type so that none of them
     * can equal this.
     */
    private static final int SECTION_TYPE = 0;

    private final LayoutInflater inflater;
    private final RecyclerView.Adapter mBaseAdapter;
    /**
     * Keyed by sectionedPosition, so a lookup by adapter position tells whether that row is a
     * header.
     */
    private final SparseArray<Section> mSections = new SparseArray<>();

    public SectionAdapter(Context context, RecyclerView.Adapter baseAdapter) {
        inflater = LayoutInflater.from(context);
        mBaseAdapter = baseAdapter;
    }

    /**
     * firstPosition is the index in the base adapter where the section starts; setSections fills
     * in sectionedPosition.
     */
    public static class Section {
        private final int firstPosition;
        private final String title;
        private final String subtitle;
        private int sectionedPosition;

        public Section(int firstPosition, String title, String subtitle) {
            this.firstPosition = firstPosition;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    private static class SectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView lbl_title;
        private final TextView lbl_subtitle;

        SectionViewHolder(View itemView) {
            super(itemView);
            lbl_title = (TextView) itemView.findViewById(R.id.lbl_section_title);
            lbl_subtitle = (TextView) itemView.findViewById(R.id.lbl_section_subtitle);
        }
    }

    /**
     * Expects the sections sorted by firstPosition, because the i-th header is pushed down by the
     * i headers before it. Example: firstPositions 0 and 3 give sectioned positions 0 and 4, so
     * base rows 0–2 sit at 1–3 and base row 3 sits at 5.
     */
    public void setSections(Section[] sections) {
        mSections.clear();
        for (int i = 0; i < sections.length; i++) {
            sections[i].sectionedPosition = sections[i].firstPosition + i;
            mSections.append(sections[i].sectionedPosition, sections[i]);
        }
        notifyDataSetChanged();
    }

    private boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    /**
     * Counts headers at or before the given position, relying on SparseArray iterating keys in
     * ascending order. With headers at 0 and 4, position 5 subtracts 2 to give base row 3, while
     * position 2 stops at the header at 4 and gives 1.
     */
    private int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            return new SectionViewHolder(inflater.inflate(R.layout.row_section, parent, false));
        }
        // Undoes the +1 offset added in getItemViewType before asking the base adapter to create
        // the holder.
        return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            Section section = mSections.get(position);
            ((SectionViewHolder) holder).lbl_title.setText(section.title);
            ((SectionViewHolder) holder).lbl_subtitle.setText(section.subtitle);
        } else {
            // The unchecked raw call hands the base adapter a holder that its own
            // onCreateViewHolder produced for this view type.
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionHeaderPosition(position)) {
            return SECTION_TYPE;
        }
        return mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount() {
        // The base rows plus one row per header; for example, 5 documents and 2 sections give 7
        // rows.
        return mBaseAdapter.getItemCount() + mSections.size();
    }
}
