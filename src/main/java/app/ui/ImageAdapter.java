/*
 * Binds each RecyclerView row to a bead image and two thread images, restyling every row from
 * SharedPreferences on each bind. Because of this, theme changes show once the data set is
 * refreshed. The holder caches the three image views. onCreateViewHolder reloads the bead count
 * and the bounce animation, so those fields are only set after a first holder exists. A single
 * position, derived from the stored bead count, differs from the others by showing the thread and
 * not bouncing.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.meditationmala.R;

/*
 * Endless list of mala beads drawn with the bead and thread themes saved in the preferences
 */
public final class ImageAdapter extends RecyclerView.Adapter {

    public int malaCount;
    public SharedPreferences prefs;
    public Animation bounceAnimation;
    public Context context;
    public static final class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView rudraImage;
        public ImageView threadImage;
        public ImageView threadShadow;

        public ImageViewHolder(View itemView) {
            super(itemView);
            rudraImage = (ImageView) itemView.findViewById(R.id.rudra_image);
            threadImage = (ImageView) itemView.findViewById(R.id.thread_img);
            threadShadow = (ImageView) itemView.findViewById(R.id.thread_shadow);
        }
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE makes the list practically unbounded. Positions are never wrapped, so
        // the special thread row appears only once, at malaCount + 2: position 110 with the
        // default count of 108.
        return Integer.MAX_VALUE;
    }

    public ImageAdapter(Context ctx) {
        context = ctx;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_adapter_layout, parent, false);
        // Re-read on each holder creation, so a changed MALA_COUNT takes effect only after
        // RecyclerView creates a new holder. Until then, binds use the count read last.
        malaCount = prefs.getInt("MALA_COUNT", 108);
        // Loaded again for every new holder, but stored in one adapter field, so all rows bound
        // later share the most recent instance.
        bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        return new ImageViewHolder(view);
}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ImageViewHolder imageHolder = (ImageViewHolder) holder;
		// Names matching no case, such as "green_thread", leave whatever images a recycled holder
		// last had. The null check guards the switch, which would throw on null.
		String threadImageName = prefs.getString("THREAD_THEME_IMAGE", "yellow_thread");
		if (threadImageName != null) {
			switch (threadImageName) {
			case "yellow_thread":
				imageHolder.threadImage.setImageResource(R.drawable.yellow_thread);
				imageHolder.threadShadow.setImageResource(R.drawable.yellow_thread_shadow);
				break;
			case "red_thread":
				imageHolder.threadImage.setImageResource(R.drawable.red_thread);
				imageHolder.threadShadow.setImageResource(R.drawable.red_thread_shadow);
				break;

			case "blue_thread":
				imageHolder.threadImage.setImageResource(R.drawable.blue_thread);
				imageHolder.threadShadow.setImageResource(R.drawable.blue_thread_shadow);
				break;
			}
		}

		// Same rule as the thread theme: an unknown bead name leaves the recycled holder's
		// previous bead image unchanged.
		String malaImageName = prefs.getString("THEME_IMAGE", "ruthracham_mala");
		if (malaImageName != null) {
			switch (malaImageName) {
			case "ruthracham_mala":
				imageHolder.rudraImage.setImageResource(R.drawable.ruthracham_mala);
				break;
			case "spadigam_mala":
				imageHolder.rudraImage.setImageResource(R.drawable.spadigam_mala);
				break;
			case "thulasi_mala":
				imageHolder.rudraImage.setImageResource(R.drawable.thulasi_mala);
				break;
			case "jade_mala":
				imageHolder.rudraImage.setImageResource(R.drawable.jade_mala);
				break;
			case "karungali_mala":
				imageHolder.rudraImage.setImageResource(R.drawable.karungali_mala);
				break;
			case "red_mala":
				imageHolder.rudraImage.setImageResource(R.drawable.red_mala);
				break;
			case "rosewood_mala":
				imageHolder.rudraImage.setImageResource(R.drawable.rosewood_mala);
				break;

			}
		}

		// Started on every bind and cleared only for the thread row. A recycled holder that last
		// showed the thread therefore bounces again at any other position.
		imageHolder.rudraImage.startAnimation(bounceAnimation);
		// Only the item at malaCount + 2 shows the thread and stays still
		if (position == malaCount + 2) {
			imageHolder.rudraImage.clearAnimation();
			imageHolder.threadImage.setVisibility(View.VISIBLE);
			imageHolder.threadShadow.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so ordinary rows reserve no layout space for the thread
			// images.
			imageHolder.threadImage.setVisibility(View.GONE);
			imageHolder.threadShadow.setVisibility(View.GONE);
		}
	}

}
