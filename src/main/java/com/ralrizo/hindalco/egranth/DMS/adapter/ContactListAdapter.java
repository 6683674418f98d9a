/*
 * Adapts a list of Contact objects to RecyclerView rows inflated from contact_list_items. Each
 * holder finds its six text views once and reuses them on every rebind. The adapter keeps the
 * caller's list reference, so changes to that list show only after updateList or a notify call.
 */
package com.ralrizo.hindalco.egranth.DMS.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrizo.hindalco.egranth.DMS.entity.Contact;
import com.ralrizo.hindalco.egranth.R;

import java.util.List;

/**
 * One row a colleague: name, department, employee code, email, mobile and address.
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.SingleItemRowHolder> {

    /**
     * May be null; getItemCount then reports 0 and no row is bound.
     */
    private List<Contact> itemsList;
    private Context mContext;

    public ContactListAdapter(Context context, List<Contact> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    /**
     * Takes the grown list after a further page and redraws.
     */
    public void updateList(List<Contact> list) {
        // notifyDataSetChanged rebinds every visible row, not just the added ones. Passing null
        // empties the view.
        itemsList = list;
        notifyDataSetChanged();
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.contact_list_items, viewGroup, false);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {
        // The position is an index into itemsList as it stands now, so the list must not shrink
        // without a notify call.
        Contact contact = itemsList.get(i);
        holder.tvName.setText(contact.getName());
        holder.tvDept.setText(contact.getDept_name());
        holder.tvCode.setText(contact.getEmployeeCode());
        holder.tvEmail.setText(contact.getEmail());
        holder.tvMobile.setText(contact.getMobile());
        holder.tvAddress.setText(contact.getAddress());
    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView tvName, tvDept, tvCode, tvEmail, tvMobile, tvAddress;

        public SingleItemRowHolder(View view) {
            super(view);
            this.tvName = (TextView) view.findViewById(R.id.cli_tv_name);
            this.tvDept = (TextView) view.findViewById(R.id.cli_tv_dept);
            this.tvCode = (TextView) view.findViewById(R.id.cli_tv_code);
            this.tvEmail = (TextView) view.findViewById(R.id.cli_tv_email);
            this.tvMobile = (TextView) view.findViewById(R.id.cli_tv_mobile);
            this.tvAddress = (TextView) view.findViewById(R.id.cli_tv_address);
        }
    }
}
