/*
 * Binds category (Briefcase) rows in one of two modes, chosen by the viewType string. "Folder"
 * shows card rows, and tapping one opens MyBriefcaseFolderActivity for that category at folder
 * "0". Any other value shows drawer rows, highlighted when they match
 * SplashActivity.briefcaseSelectedCat; a tap closes the drawer, updates that selection, tells the
 * FolderListener and redraws. Binding and clicks both read catListFiltered, which starts as
 * itemsList and is replaced by the results of getFilter().
 */
package com.ralrizo.hindalco.egranth.DMS.adapter;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.LruCache;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivityOld;
import com.ralrizo.hindalco.egranth.DMS.entity.Briefcase;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.R;
import com.ralrizo.hindalco.egranth.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class BriefcaseCatListAdapter extends RecyclerView.Adapter<BriefcaseCatListAdapter.SingleItemRowHolder> implements Filterable {

    private static final int NOTIFICATION = 543;
    private static final String TAG = "HomeListAdapter";
    String docView;
    NotificationCompat.Builder mBuilder;
    NotificationManager mNotifyManager;
    private List<Briefcase> itemsList;
    private List<Briefcase> catListFiltered;
    private Context mContext;
    /**
     * Optional. When null, a drawer-row tap still updates the selection and redraws but reports
     * nothing.
     */
    FolderListener mListener;
    String ViewType;

    public void setFolderListener(FolderListener listener) {

        mListener = listener;
    }

    /**
     * Receives the tapped category id, and the folder id, which drawer rows always pass as "0".
     */
    public interface FolderListener {
        public void returnDocData(String catId, String folderId);
    }

    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    ProgressDialog progressDialog;

    public BriefcaseCatListAdapter(Context context, List<Briefcase> itemsList, String viewType) {
        this.itemsList = itemsList;
        // Starts as the same list object as itemsList. Filtering replaces this reference and never
        // changes itemsList.
        this.catListFiltered = itemsList;
        this.mContext = context;
        ViewType = viewType;
        progressDialog = TbsindUtil.getProgressDialog(mContext);

        mRequestQueue = AppController.getInstance().getRequestQueue();
        // The image cache keeps up to 10 bitmaps in memory, keyed by URL, with least-recently-used
        // eviction.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap>
                    mCache = new LruCache<String, Bitmap>(10);

            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }

            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }
        });

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.active_briefcase_cat_list_items, viewGroup, false);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(BriefcaseCatListAdapter.SingleItemRowHolder holder, final int i) {

        // position indexes the filtered list, not itemsList.
        final Briefcase briefcase = catListFiltered.get(i);

        holder.tvCount.setText(briefcase.getDocCount());
        holder.tvName.setText(briefcase.getCatName());
        holder.tvCatName.setText(briefcase.getCatName());

        Log.d(TAG," briefcase.getCatId() = "+briefcase.getCatId());
        Log.d(TAG," HomeActivity.briefcaseSelectedCat = "+ SplashActivity.briefcaseSelectedCat);
        // SplashActivity.briefcaseSelectedCat must be non-null here, because equals is called on
        // it.
        if(SplashActivity.briefcaseSelectedCat.equals(briefcase.getCatId())){
            holder.llCat.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryLighttrans));
        }else{
            holder.llCat.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }

        // The match is exact and case-sensitive: only "Folder" selects card mode, and any other
        // value selects drawer rows.
        if (ViewType.equals("Folder")) {
            holder.llCat.setVisibility(View.GONE);
            holder.llParent.setVisibility(View.VISIBLE);
        } else {
            holder.llCat.setVisibility(View.VISIBLE);
            holder.llParent.setVisibility(View.GONE);
        }
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads catListFiltered at tap time, using the position captured when
                // the row was bound.
                Briefcase cat = catListFiltered.get(i);
                Intent intent = new Intent(mContext, MyBriefcaseFolderActivity.class);
                intent.putExtra("cat_id", cat.getCatId());
                intent.putExtra("folder_id", "0");
                mContext.startActivity(intent);
            }
        });
        holder.llCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the static drawer on MyBriefcaseFolderActivityOld, so that activity's
                // drawer must be set before a drawer row is tapped.
                MyBriefcaseFolderActivityOld.drawer.closeDrawer(GravityCompat.START);
                Briefcase cat = catListFiltered.get(i);
                SplashActivity.briefcaseSelectedCat = cat.getCatId();
                Log.d(TAG,  " cat = "+cat.getCatId());
                if (mListener != null) {
                    mListener.returnDocData(cat.getCatId(), "0");
                }
                // Redraws every row so the old selection loses its highlight and the new one gains
                // it.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != catListFiltered ? catListFiltered.size() : 0);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast needs an ArrayList. With an empty constraint, results.values is
                // itemsList itself, so itemsList must be an ArrayList too.
                catListFiltered = (ArrayList<Briefcase>) results.values;
                notifyDataSetChanged();
            }


            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty constraint restores the full list. Otherwise the match is a
                // case-insensitive substring check on category name; for example, "fin" matches
                // "Finance". This runs off the UI thread, so the shown list changes only in
                // publishResults.
                String charString = constraint.toString();
                List<Briefcase> result;
                if (charString.isEmpty()) {
                    result = itemsList;
                } else {
                    List<Briefcase> filteredList = new ArrayList<>();
                    for (Briefcase row : itemsList) {

                        // Every category name must be non-null, or toLowerCase throws during
                        // filtering.
                        if (row.getCatName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }


        };
    }


    /**
     * Holds views for both layouts; onBindViewHolder shows one and hides the other.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected LinearLayout llCat;
        protected CardView llParent;
        protected TextView tvName, tvCount;
        protected TextView tvCatName;


        public SingleItemRowHolder(View view) {
            super(view);

            llParent = (CardView) view.findViewById(R.id.abli_ll_parent);
            llCat = (LinearLayout) view.findViewById(R.id.abli_ll_nav_cat);

            this.tvName = (TextView) view.findViewById(R.id.abli_tv_cat);
            this.tvCatName = (TextView) view.findViewById(R.id.abli_tv_cat_name);
            this.tvCount = (TextView) view.findViewById(R.id.abli_tv_doc_count);


        }

    }

    public class MyBounceInterpolator implements Interpolator {
        double mAmplitude = 1;
        double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        /**
         * Computes 1 - e^(-t/amplitude) * cos(frequency * t). It gives 0 at t = 0 and settles
         * toward 1 as the swing decays. For example, with amplitude 1 and frequency 10 at t = 1: 1
         * - 0.368 * (-0.839) ≈ 1.309, an overshoot above 1.
         */
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }


}
