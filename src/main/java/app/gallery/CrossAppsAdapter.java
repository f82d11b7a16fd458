/*
 * Shows a list of apps in a RecyclerView, each row inflated from a layout chosen by the caller,
 * with a name label and a logo loaded by Glide. The constructor casts the given context to
 * OnItemClickListener, so that context must implement the interface or construction throws
 * ClassCastException. A tap on a row goes from the holder's click handler to that listener,
 * carrying the row position and the model at that position.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draladex.photoframes.custom.CrossAppsModel;
import com.trendx.everest.mountain.everestphotoframes.R;

import java.util.List;

public class CrossAppsAdapter extends RecyclerView.Adapter<CrossAppsAdapter.PromoViewHolder> {
        public OnItemClickListener itemClickListener;
        public Context context;
        public int layoutRes;
        public List<CrossAppsModel> apps;

        public interface OnItemClickListener {
            void onItemClick(int position,CrossAppsModel model);
        }

        /**
         * layoutRes must contain views with the ids promo_label and promo_logo, because the holder
         * looks them up by those ids.
         */
        public CrossAppsAdapter(int layoutRes, List<CrossAppsModel> apps, Context context) {
            this.layoutRes = layoutRes;
            this.apps = apps;
            this.context = context;
            itemClickListener = (OnItemClickListener) context;
        }

        @Override
        public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PromoViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
        }

        @Override
        public void onBindViewHolder(PromoViewHolder holder, int position) {
            CrossAppsModel app = apps.get(position);
            holder.label.setText(app.getAppName());
            Glide.with(context).load(app.getAppLogo()).into(holder.logo);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so RecyclerView never asks to bind or create a holder
            // for it.
            return apps == null ? 0 : apps.size();
        }

        public class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView logo;
            public TextView label;

            public PromoViewHolder(View view) {
                super(view);
                // The holder itself is the click handler for the whole row view, so the row needs
                // no separate listener per bind.
                view.setOnClickListener(this);
                label = view.findViewById(R.id.promo_label);
                logo = view.findViewById(R.id.promo_logo);
            }

            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than stored at bind time, so a
                // recycled holder reports the row it currently shows.
                itemClickListener.onItemClick(getAdapterPosition(),apps.get(getAdapterPosition()));
            }
        }
    }
