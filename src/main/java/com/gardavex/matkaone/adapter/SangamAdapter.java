/*
 * Holds the row logic shared by the sangam bet lists. Subclasses say how to get a bet's label and
 * points, and this class binds them and handles deletes. The adapter works on the list it was
 * given, so a delete changes the caller's list directly, and the total in tv_total is recomputed
 * from what remains.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.R;

import java.util.ArrayList;

/**
 * Lists the queued sangam bets of the half and full sangam screens. The delete icon removes an
 * entry from the fragment's list and shows the new sum in tv_total the way the fragments'
 * RecalculateTotal does.
 */
public abstract class SangamAdapter<M> extends RecyclerView.Adapter<SangamAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * This is the list that was passed in, not a copy, so removals here change it for the caller
     * too.
     */
    private ArrayList<M> arraylist;
    TextView tv_total;

    SangamAdapter(Activity context, ArrayList<M> data, TextView tv) {
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = data;
            this.tv_total = tv;
        }
    }

    abstract String getText(M model);

    abstract int getAmount(M model);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_sangam, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        M model = arraylist.get(position);
        holder.tv_text.setText(getText(model));
        holder.tv_amount.setText(getAmount(model) + " Points");
        // A new listener is set on each bind, replacing the one left from the row's previous item.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, since earlier removals shift the rows.
                int pos = holder.getBindingAdapterPosition();
                // NO_POSITION is returned when the row is no longer bound, for example while it is
                // being removed, so a late tap does nothing.
                if (pos != RecyclerView.NO_POSITION) {
                    arraylist.remove(pos);
                    notifyDataSetChanged();
                    // The sum is a long, so many large stakes cannot wrap. For example, stakes 50,
                    // 20 and 30 with 20 deleted give "Total Point: 80".
                    long tot = 0;
                    for (int i = 0; i < arraylist.size(); i++) {
                        tot = tot + getAmount(arraylist.get(i));
                    }
                    tv_total.setText("Total Point: " + tot);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_text, tv_amount;
        ImageView img_delete;

        ViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            img_delete = itemView.findViewById(R.id.img_delete);
        }
    }
}
