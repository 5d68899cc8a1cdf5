/*
 * A RecyclerView adapter that shows a list of DemandClassify entries. Each row shows the entry's
 * name and a check mark that is visible only while the entry is checked. Row clicks go to an
 * optional OnItemClickListener along with the row's adapter position. The adapter binds the list
 * it was given and never changes it. Callers change the checked flags through getData and then
 * call a notify method so the rows redraw.
 */
package com.galvenor.wcb.enterprise.grab.make;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.grab.pictureselect.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DemandClassifyAdapter extends RecyclerView.Adapter<DemandClassifyAdapter.ViewHolder> {
    /**
     * The constructor stores the caller's list reference without copying it, so edits the caller
     * makes are what onBindViewHolder reads after a notify call.
     */
    private List<DemandClassify> listDemandClassify;
    /**
     * This field holds only the most recently inflated row; each ViewHolder keeps its own row
     * view.
     */
    private View mView;
    private OnItemClickListener onItemClickListener;

    public DemandClassifyAdapter(List<DemandClassify> newDemandClassifyList){
        listDemandClassify = newDemandClassifyList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        View demandClassify;
        TextView tvDemandClassifyName;
        ImageView ivDemandChecked;

        public ViewHolder(View view){
            super(view);
            demandClassify = view;
            tvDemandClassifyName = view.findViewById(R.id.tv_demand_classify_name);
            ivDemandChecked = view.findViewById(R.id.iv_demand_classify_checked);
        }
    }

    @Override
    public DemandClassifyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false takes the row's layout params from the
        // RecyclerView but leaves adding the row to the RecyclerView itself.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_demand_classify,
                parent,
                false);
        final ViewHolder holder = new ViewHolder(mView);

        // The listener is attached once per holder when it is created, not on every bind, so
        // recycled rows do not collect extra listeners.
        holder.demandClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so it
                // stays right after items move; a click while the adapter is updating, when it is
                // NO_POSITION (-1), is ignored.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION){
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(DemandClassifyAdapter.ViewHolder holder, int position) {
        DemandClassify demandClassify = listDemandClassify.get(position);
        // Both branches are needed because holders are recycled: without the GONE branch, a reused
        // row would keep the check mark of the item it last showed. GONE also frees the icon's
        // space.
        if (demandClassify.isChecked()){
            holder.ivDemandChecked.setVisibility(View.VISIBLE);
        } else {
            holder.ivDemandChecked.setVisibility(View.GONE);
        }
        holder.tvDemandClassifyName.setText(demandClassify.getDemandName());
    }

    @Override
    public int getItemCount() {
        return listDemandClassify.size();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<DemandClassify> getData(){
        // When the list is null, a new empty list is returned and not stored, so anything added to
        // it never reaches the adapter.
        return listDemandClassify == null ? new ArrayList<>() : listDemandClassify;
    }
}
