package app.gallery;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draladex.photoframes.custom.CrossAppsModel;
import com.trendx.everest.mountain.everestphotoframes.R;

import java.util.List;

/**
 * Recycler adapter for a list of promoted apps; clicks are passed on to the hosting context.
 */
public class CrossAppsAdapter extends RecyclerView.Adapter<CrossAppsAdapter.PromoViewHolder> {
        public OnItemClickListener imageAdapter;
        public Context context;
        public int layoutRes;
        public List<CrossAppsModel> apps;

        public interface OnItemClickListener {
            void onItemClick(int p,CrossAppsModel model);
        }

        public CrossAppsAdapter(int layoutRes, List<CrossAppsModel> apps, Context context) {
            this.layoutRes = layoutRes;
            this.apps = apps;
            this.context = context;
            // The context must implement OnItemClickListener, otherwise this cast throws
            // ClassCastException while the adapter is being built.
            imageAdapter = (OnItemClickListener) context;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so the adapter shows no rows instead of failing.
            return apps == null ? 0 : apps.size();
        }

        public class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView logo;
            public TextView label;

            public PromoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                label = (TextView) view.findViewById(R.id.promo_label);
                logo = (ImageView) view.findViewById(R.id.promo_logo);
            }

            @Override
            public void onClick(View view) {
                // The same position is used both as the reported index and to look up the model,
                // so the two always refer to the same entry in apps.
                imageAdapter.onItemClick(k(),apps.get(k()));
            }
        }
    }
