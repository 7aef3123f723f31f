/*
 * Adapter for the check-in grid: one row per loaded ad. Drawing each row and tracking its clicks
 * are left to the ad SDK's view helper.
 */
package vip.earnjoy.ui.checkin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.common.log.Logger;

import com.alsatec.fineadsdk.MintegralViewHelper;
import com.alsatec.fineadsdk.entities.FineAdEntity;

import java.util.ArrayList;
import java.util.List;

import vip.earnjoy.gp.R;

public class CheckInAdapter extends RecyclerView.Adapter<CheckInAdapter.CheckInViewHolder> {

    private List<FineAdEntity> contents = new ArrayList<>();
    private Context context;

    public CheckInAdapter(Context context) {
        this.context = context;
    }

    public void setContentList(List<FineAdEntity> contents) {
        Logger.i("setContentList, size:" + contents.size());
        // Stores the caller's list itself, not a copy, so the adapter and the caller share the
        // same entities.
        this.contents = contents;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public CheckInViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the adapter's context. The RecyclerView attaches the row itself, hence
        // attachToRoot is false.
        View view = inflater.inflate(R.layout.check_in_item_detail_mtg, parent,  false);

        return new CheckInViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckInViewHolder holder, int position) {
        FineAdEntity adInfo = contents.get(position);
        // The row layout's root must be a ViewGroup for this cast. The helper registers the ad
        // against the whole row.
        ViewGroup itemView = (ViewGroup) holder.itemView;
        MintegralViewHelper.registerCampaignView(context, adInfo, itemView);
    }

    public class CheckInViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds no child views, because the helper binds the row as a whole.
         */
        public CheckInViewHolder(View itemView) {
            super(itemView);
        }
    }
}
