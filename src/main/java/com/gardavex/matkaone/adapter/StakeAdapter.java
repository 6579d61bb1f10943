package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.InputFilterMin;
import com.gardavex.matkaone.R;

/**
 * Rows of numbers with a stake field each, for the single, jodi and triple patti grids. Stakes are
 * kept in array_edt by row index, and the sum of the stakes of 10 or more is shown in tv_total as
 * "Total Point: N".
 */
public abstract class StakeAdapter extends RecyclerView.Adapter<StakeAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * One stake per row, by row index; the fragments send index y as the number.
     */
    public int[] array_edt;
    TextView tv_total;

    StakeAdapter(Activity context, int rows, TextView tv) {
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.array_edt = new int[rows];
            this.tv_total = tv;
        }
    }

    /** The number shown on the row. */
    abstract String getNumber(int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_single, parent, false);
        return new ViewHolder(view, new MyCustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_num.setText(getNumber(position));
        // The watcher must point at this row before setText fires it.
        holder.myCustomEditTextListener.updatePosition(position);
        if (array_edt[position] > 0) {
            holder.edt_num.setText("" + array_edt[position]);
        } else {
            holder.edt_num.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return array_edt.length;
    }

    /**
     * Empties every EditText under group and resets the stakes and the total.
     */
    public void clearForm(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).setText("");
            } else if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                clearForm((ViewGroup) view);
            }
        }
        for (int i = 0; i < array_edt.length; i++) {
            array_edt[i] = 0;
        }
        updateTotal();
    }

    private void updateTotal() {
        long total = 0;
        for (int i = 0; i < array_edt.length; i++) {
            if (array_edt[i] >= 10) {
                total = total + array_edt[i];
            }
        }
        if (tv_total != null) {
            tv_total.setText("Total Point: " + total);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_num;
        EditText edt_num;
        public MyCustomEditTextListener myCustomEditTextListener;

        ViewHolder(View itemView, MyCustomEditTextListener editTextListener) {
            super(itemView);
            tv_num = itemView.findViewById(R.id.tv_num);
            edt_num = itemView.findViewById(R.id.edt_num);
            edt_num.setFilters(new InputFilter[]{new InputFilterMin(10)});
            myCustomEditTextListener = editTextListener;
            edt_num.addTextChangedListener(myCustomEditTextListener);
        }
    }

    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            int val = 0;
            if (charSequence.length() > 0) {
                try {
                    val = Integer.parseInt(charSequence.toString());
                } catch (NumberFormatException e) {
                    val = 0;
                }
            }
            array_edt[position] = val;
            updateTotal();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
