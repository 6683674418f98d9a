/*
 * Adapts a fixed list of Notification objects to rows inflated from notification_list_items, three
 * text views per row. No method swaps the list, so a caller that changes it must call a notify
 * method itself.
 */
package com.ralrizo.hindalco.egranth.DMS.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrizo.hindalco.egranth.DMS.entity.Notification;
import com.ralrizo.hindalco.egranth.R;

import java.util.List;

/**
 * One row a notification: its text, date and time.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.SingleItemRowHolder> {

    /**
     * May be null; getItemCount then returns 0 and onBindViewHolder is never reached.
     */
    private List<Notification> itemsList;
    private Context mContext;

    public NotificationListAdapter(Context context, List<Notification> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.notification_list_items, viewGroup, false);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {
        // Date and time are shown as stored, with no parsing or formatting.
        Notification notification = itemsList.get(i);
        holder.tvText.setText(notification.getDescription());
        holder.tvDate.setText(notification.getNotificationDate());
        holder.tvTime.setText(notification.getNotificationTime());
    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * The three view lookups happen once per inflated row, not per bind.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView tvText, tvDate, tvTime;

        public SingleItemRowHolder(View view) {
            super(view);
            this.tvText = (TextView) view.findViewById(R.id.nli_tv_text);
            this.tvDate = (TextView) view.findViewById(R.id.nli_tv_date);
            this.tvTime = (TextView) view.findViewById(R.id.nli_tv_time);
        }
    }
}
