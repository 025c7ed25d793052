/*
 * Lists the promoted apps from SharedState.getAds() in a shuffled RecyclerView with two section
 * headers, and each app row opens its store page when tapped. Without an ads list the activity
 * finishes at once. The adapter builds the headers itself by inserting null entries into its list
 * while rows bind and then scheduling a full rebind. Leaving needs two back presses within 2
 * seconds.
 */
package com.misanix.allinonesuits.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.misanix.allinonesuits.Data.Ads;
import com.misanix.allinonesuits.R;
import com.misanix.allinonesuits.Utils.SharedState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreActivity extends AppCompatActivity {
    static List<String> labels = null;
    static int adStep = 0;
    static int adCounter = 0;
    static int lastAdIndex = 0;
    private RecyclerView moreList;
    static int[] resourceIds = null;
    /**
     * True for 2 seconds after the first back press.
     */
    private boolean backPressed = false;

    @Override
    public void onBackPressed() {
        // A second press inside the window closes the screen.
        if (backPressed) {
            super.onBackPressed();
            finish();
        } else {
            backPressed = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so a later press starts over with the toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        getSupportActionBar().setTitle("More Apps(Ads)");
        moreList = findViewById(R.id.morelist);
        moreList.setLayoutManager(new LinearLayoutManager(this));
        if (SharedState.getAds() != null) {
            // Shuffles a copy of the shared list, as the adapter later inserts null header entries
            // into it. The second header goes at half the size: 9 ads give position 4.
            List<Ads> ads = new ArrayList<Ads>(SharedState.getAds());
            Collections.shuffle(ads);
            AdsAdapter adapter = new AdsAdapter(ads, ads.size() / 2);
            moreList.setAdapter(adapter);
        } else {
            finish();
        }
    }

    /**
     * Backs a list that mixes Ads entries with null entries, where null marks a header row; the
     * list grows as headers are inserted during binding.
     */
    private class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Ads> ads;
        /**
         * Row index where the second header goes, fixed when the adapter is created.
         */
        private int adPosition = 0;

        /** Rebinds every row; notifying the list while it lays out throws. */
        private final Runnable rebindRows = new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        };

        public AdsAdapter(List<Ads> ads, int ad_position) {
            adPosition = ad_position;
            this.ads = ads;
        }

        @Override
        public int getItemViewType(int position) {

            // Ad rows are type 1 and header rows (null entries) are type 0.
            if (ads.get(position) != null) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final RecyclerView.ViewHolder holder;
            if (viewType == 1) {
                View itemView = LayoutInflater.from(MoreActivity.this).inflate(R.layout.add_item, viewGroup, false);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A row that is being changed has no adapter position yet.
                        if (moreList.getChildAdapterPosition(itemView) == RecyclerView.NO_POSITION) {
                            return;
                        }
                        try {
                            // The market scheme opens the store app with the entry's getLink()
                            // value as the id; if no app handles it, the web store page opens
                            // instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ads.get(moreList.getChildAdapterPosition(itemView)).getLink())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ads.get(moreList.getChildAdapterPosition(itemView)).getLink())));
                        }
                    }
                });
                holder = new AdViewHolder(itemView);
            } else {
                View view = LayoutInflater.from(MoreActivity.this).inflate(R.layout.other_item, viewGroup, false);
                holder = new HeaderViewHolder(view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            if (holder instanceof AdViewHolder) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;

                // Glide loads the icon asynchronously and keeps it in its disk cache for later
                // binds.
                Glide.with(MoreActivity.this).load(ads.get(position).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(adViewHolder.iconView);

                adViewHolder.numberView.setText(String.valueOf(position + 1));

                adViewHolder.nameView.setText(ads.get(position).getName());

                adViewHolder.descView.setText(ads.get(position).getDesc());

                // a null entry is inserted to show a section header row
                try {
                    // Binding row 0 inserts a header and shifts the first ad to row 1. All rows
                    // rebind once this layout is over; row 0 then holds null and becomes a header,
                    // so it is inserted only once. Example: 10 ads give adPosition 5, and after
                    // both inserts there are 12 rows with headers at 0 and 5.
                    if (position == 0) {
                        ads.add(position, null);
                        moreList.post(rebindRows);
                    } else if (position == adPosition) {
                        ads.add(position, null);
                        moreList.post(rebindRows);
                    }
                } catch (Exception e) {

                }

            } else {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                try {
                    // The header at row 0 gets the first title; any other header gets the second.
                    if (position == 0) {
                        headerViewHolder.titleView.setText("Recommended for You");
                    } else {
                        headerViewHolder.titleView.setText("New Updated Apps");
                    }
                } catch (Exception e) {

                }

            }
        }

        @Override
        public int getItemCount() {
            // Counts header entries too, so the size grows by one with each insert.
            return ads == null ? 0 : ads.size();
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        /**
         * Holds the four views of an app row, looked up once per created row.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {

            public TextView numberView;
            public ImageView iconView;
            public TextView nameView;
            public TextView descView;

            public AdViewHolder(View v) {
                super(v);
                numberView = v.findViewById(R.id.number);
                iconView = v.findViewById(R.id.add);
                nameView = v.findViewById(R.id.name);
                descView = v.findViewById(R.id.desc);
            }
        }

        /**
         * Holds the title view of a header row.
         */
        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public HeaderViewHolder(View v) {
                super(v);
                titleView = v.findViewById(R.id.ad);
            }
        }
    }
}
