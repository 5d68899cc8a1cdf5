/*
 * Binds EnterpriseRights rows to item views holding three text fields. The activity builds it with
 * an empty list; resetData swaps in a new list and redraws every row, while updateData appends to
 * the held list and reports only the inserted range. The list passed in is kept by reference, not
 * copied, so later changes to it by either side are shared.
 */
package com.galvenor.wcb.enterprise.home.enterpriserights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;

import java.util.List;

/**
 *
 * 企业权益页面中展示详情控件 <br/>
 *
 */
public class EnterpriseRightsAdapter extends RecyclerView.Adapter<EnterpriseRightsAdapter.ViewHolder> {

    private Context context;

    /**
     * Holds only the most recently inflated item view; each onCreateViewHolder overwrites it.
     */
    private View mView;

    private List<EnterpriseRights> listEnterpriseRights;

    /**
     * 有参构造
     * @param context
     * @param listEnterpriseRights
     */
    public EnterpriseRightsAdapter(Context context, List<EnterpriseRights> listEnterpriseRights) {
        this.context = context;
        this.listEnterpriseRights = listEnterpriseRights;
    }

    /**
     * 创建企业权益视图
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the view itself; the parent is still
        // passed so the layout's params are resolved against it.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_enterprise_rights, parent, false);

        //创建视图工具类
        ViewHolder holder = new ViewHolder(mView);

        return holder;
    }

    /**
     * 视图工具类绑定值
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        //获取实体类
        EnterpriseRights enterpriseRights = listEnterpriseRights.get(position);

        //展示具体信息

        holder.tvRightsName.setText(enterpriseRights.getRightsName());
        holder.tvRightsTimes.setText(enterpriseRights.getRightsTimes());
        holder.tvRightsUnit.setText(enterpriseRights.getRightsUnit());

    }

    @Override
    public int getItemCount() {
        return listEnterpriseRights.size();
    }

    /**
     * 重置数据
     *
     * @param list
     */
    public void resetData(List<EnterpriseRights> list) {
        // The given list becomes the adapter's own list, so a later updateData appends into that
        // same list object.
        this.listEnterpriseRights = list;
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     *
     * @param list
     */
    public void updateData(List<EnterpriseRights> list) {
        //原来数据的大小
        int orginalSize = listEnterpriseRights.size();
        // addAll returns false when nothing was added, e.g. for an empty list, so no notification
        // is sent; with 10 rows held and 5 new ones, positions 10 to 14 are reported as inserted.
        // The held list must support addAll.
        if (listEnterpriseRights.addAll(list)) {
            notifyItemRangeInserted(orginalSize, list.size());
        }
    }

    /**
     * 该类工具作用：提高界面展示性能 <br/>
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View enterpriseRights;

        TextView tvRightsName;
        TextView tvRightsTimes;
        TextView tvRightsUnit;

        /**
         * The three TextViews are looked up once here, so binding a row only sets text.
         */
        public ViewHolder(View enterpriseRights) {
            super(enterpriseRights);
            this.enterpriseRights = enterpriseRights;
            tvRightsName = enterpriseRights.findViewById(R.id.tv_enterprise_rights_name);
            tvRightsTimes = enterpriseRights.findViewById(R.id.tv_enterprise_rights_times);
            tvRightsUnit = enterpriseRights.findViewById(R.id.tv_enterprise_rights_unit);
        }
    }
}
