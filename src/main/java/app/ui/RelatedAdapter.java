/*
 * RecyclerView adapter for a list of AdItem entries, each shown with an image, a title, original
 * and offer prices and an info button. onCreateViewHolder inflates one row layout and wraps it in
 * RelatedViewHolder, which finds the row's child views once. onBindViewHolder fills those views
 * from the item at the given position. It attaches new LinkClickListener instances carrying the
 * adapter and the item, so a recycled row never keeps the previous item's handlers.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dranevia.meditationmala.R;

import java.util.ArrayList;

import unnamed.LinkClickListener;

public final class RelatedAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * The list is held by reference, not copied, so changes to the caller's list show up in
     * getItemCount.
     */
    public ArrayList<AdItem> items;
    public SharedPreferences prefs;



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object item = items.get(position);
        AdItem relatedItem = (AdItem)item;
        ((RelatedViewHolder)holder).titleText.setText(relatedItem.title);
        // Each price text is a space, the price_symbol string, a space and the price; for a symbol
        // S and a price of 499 the text is " S 499".
        StringBuilder builder = (new StringBuilder()).append(" ");
        Context ctx = context;

        ((RelatedViewHolder)holder).originalPrice.setText(builder.append(ctx.getString(R.string.price_symbol)).append(" ").append(relatedItem.originalPrice).toString());
        builder = (new StringBuilder()).append(" ");
        ctx = context;

        ((RelatedViewHolder)holder).offerPrice.setText(builder.append(ctx.getString(R.string.price_symbol)).append(" ").append(relatedItem.offerPrice).toString());
        // The price row is visible only when this check of isShowPrice against "Y" passes;
        // otherwise it takes no space.
        if (kotlin.text.StringsKt.equals(relatedItem.isShowPrice,"Y",true)){
            (((RelatedViewHolder)holder).priceLayout).setVisibility(View.VISIBLE);
        }else {
            (((RelatedViewHolder)holder).priceLayout).setVisibility(View.GONE);
        }

        ctx = context;

        // The image loads through the application context, so the request follows the app's
        // lifecycle rather than an activity's. The launcher foreground icon shows until the image
        // arrives, and centerCrop fills the view.
        RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(ctx.getApplicationContext()).load(relatedItem.image).centerCrop()).placeholder(R.mipmap.ic_launcher_foreground);

        request.into(((RelatedViewHolder)holder).image);

        (((RelatedViewHolder)holder).infoButton).setOnClickListener(new LinkClickListener(0, this, relatedItem));

        (((RelatedViewHolder)holder).itemLayout).setOnClickListener(new LinkClickListener(1, this, relatedItem));
    }

    /**
     * The row is inflated with the parent only for its layout parameters and is not attached,
     * because RecyclerView attaches it. Every holder created here is a RelatedViewHolder, which
     * the casts in onBindViewHolder rely on.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.rudra_related_content, parent, false);
        return new RelatedViewHolder(v);
    }

    public RelatedAdapter(Context ctx, ArrayList<AdItem> arrayList) {
        super();

        context = ctx;
        items = arrayList;
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Finds the row's child views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static final class RelatedViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public LinearLayout itemLayout;

        public TextView titleText;

        public TextView originalPrice;
        public TextView offerPrice;
        public ImageView infoButton;
        public LinearLayout priceLayout;

        public RelatedViewHolder(View itemView) {
            super(itemView);

            View view = itemView.findViewById(R.id.rudra_image);
            image = (ImageView)view;
            view = itemView.findViewById(R.id.title_text);
            titleText = (TextView)view;
            view = itemView.findViewById(R.id.original_price);
            originalPrice = (TextView)view;
            view = itemView.findViewById(R.id.offer_price);
            offerPrice = (TextView)view;
            TextView buyNow = (TextView)itemView.findViewById(R.id.buynow);
            view = itemView.findViewById(R.id.info_btn);
            infoButton = (ImageView)view;
            view = itemView.findViewById(R.id.rudra_layout);
            itemLayout = (LinearLayout)view;
            view = itemView.findViewById(R.id.price_layout);
            priceLayout = (LinearLayout)view;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
