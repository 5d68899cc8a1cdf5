/*
 * Binds a list of UserTask objects to RecyclerView rows. Each row shows the task's name, progress
 * text, reward and icon, and its button opens the task's screen class unless the task is done. The
 * activity swaps in a whole new list through resetData, which redraws every row. Each holder gets
 * its click listener once, at creation, and that listener reads the current list when tapped.
 */
package com.galvenor.wcb.enterprise.user.task;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvenor.wcb.enterprise.R;

import java.util.List;

public class UserTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and replaced only by resetData; getItemCount and both lookups read it, so
     * it must not be null.
     */
    private List<UserTask> listUserTask;
    /**
     * The most recently inflated row; bind and click code use it only for its Context and
     * Resources.
     */
    private View mView;
    private Context context;

    public UserTaskAdapter(Context context, List<UserTask> list_UserTask) {
        this.context = context;
        listUserTask = list_UserTask;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself, while passing the
        // parent still gives the row its layout params.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_user_task, parent, false);
        final ViewHolder holder = new ViewHolder(mView);
        holder.tvUserTaskOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, not bind time, so the click follows the row
                // after resetData. It is NO_POSITION (-1) until the next layout, and the tap is
                // then skipped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                UserTask userTask = listUserTask.get(position);
                // The task's Class becomes an explicit Intent, so the tapped row decides which
                // screen opens.
                Intent intent = new Intent(mView.getContext(), userTask.getOperationClassName());
                mView.getContext().startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Every field is set on each bind, so nothing left from a recycled row's earlier task
            // survives.
            UserTask userTask = listUserTask.get(position);
            ((ViewHolder) holder).tvUserTaskName.setText(userTask.getTaskName());
            ((ViewHolder) holder).tvUserTaskDescribe.setText(userTask.getTaskDescribe());
            // Done rows get grey colours and undone rows the layout's, so a recycled holder
            // takes the look of its task.
            if (userTask.isDone()) {
                ((ViewHolder) holder).tvUserTaskOperate.setText("已完成");
                ((ViewHolder) holder).tvUserTaskOperate.setEnabled(false);
                ((ViewHolder) holder).tvUserTaskOperate.setTextColor(mView.getResources().getColor(R.color.grey_c));
                ((ViewHolder) holder).tvUserTaskOperate.setBackgroundColor(mView.getResources().getColor(R.color.greyMainBackground));
            } else {
                ((ViewHolder) holder).tvUserTaskOperate.setText(userTask.getOperationName());
                ((ViewHolder) holder).tvUserTaskOperate.setEnabled(true);
                ((ViewHolder) holder).tvUserTaskOperate.setTextColor(mView.getResources().getColor(R.color.white));
                ((ViewHolder) holder).tvUserTaskOperate.setBackgroundColor(mView.getResources().getColor(R.color.colorToolbar));
            }
            ((ViewHolder) holder).tvUserTaskScore.setText("+" + userTask.getTaskScore() + "旺宝");
            // A path of "" counts as absent. With neither a path nor an id above 0, the icon is
            // cleared, so a recycled view shows no previous icon.
            if (userTask.getTaskIconPath() != null && !"".equals(userTask.getTaskIconPath())) {
                // Glide loads the image asynchronously into the icon view.
                Glide.with(mView.getContext()).load(userTask.getTaskIconPath()).into(((ViewHolder) holder).civUserTaskIcon);
            } else if (userTask.getTaskIconId() > 0) {
                ((ViewHolder) holder).civUserTaskIcon.setImageResource(userTask.getTaskIconId());
            } else {
                ((ViewHolder) holder).civUserTaskIcon.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows whichever list resetData last set.
        return listUserTask.size();
    }

    public void resetData(List<UserTask> list_NewUserTask) {
        listUserTask = list_NewUserTask;
        // Rebinds every visible row without per-item change info, so rows redraw with no item
        // animations.
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once, so binding does no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView civUserTaskIcon;
        View vUserTask;
        TextView tvUserTaskName, tvUserTaskDescribe, tvUserTaskOperate, tvUserTaskScore;

        public ViewHolder(View itemView) {
            super(itemView);
            vUserTask = itemView;
            tvUserTaskName = itemView.findViewById(R.id.tv_user_task_name);
            tvUserTaskDescribe = itemView.findViewById(R.id.tv_user_task_describe);
            tvUserTaskOperate = itemView.findViewById(R.id.tv_user_task_operation);
            tvUserTaskScore = itemView.findViewById(R.id.tv_user_task_score);
            civUserTaskIcon = itemView.findViewById(R.id.civ_user_task_icon);
        }
    }
}
