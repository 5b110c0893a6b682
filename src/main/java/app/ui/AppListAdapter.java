/*
 * Shows a list of AppInfo entries as tappable cards backed by a BaseAdapter over a caller-owned
 * list. getView builds each card from scratch, shows either a one-letter placeholder on a coloured
 * background or a Glide-loaded image with a blurred copy behind it, and wires two listeners. A tap
 * shows the owning fragment's dialog and asks AdManager for an interstitial whose
 * InterstitialCallback then handles the chosen app id. A touch listener grows the card while
 * pressed and restores it otherwise. The listener passed in must be an AppSelectHandler, because
 * the click code casts it.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvilia.core.AppInfo;
import com.dorvobex.universal.remotecontrol.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import ads.AdManager;
import animation.ScaleHelper;
import apps.AppSelectHandler;
import apps.AppsFragment;
import apps.InterstitialCallback;
import imaging.BlurFilter;

public class AppListAdapter extends BaseAdapter {
    public final Context context;
    public final List<AppInfo> apps;
    /**
     * Read only at click time, so replacing it later changes what rows already built will call;
     * null makes taps do nothing.
     */
    public OnAppSelectListener listener;

    public interface OnAppSelectListener {
    }

    // Constructor with listener
    public AppListAdapter(Context context, List<AppInfo> apps, OnAppSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.apps = apps;

    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, as getView does too.
        return (AppInfo) apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is reordered or items are
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables", "ViewHolder"})
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final AppInfo app = (AppInfo) apps.get(position);
        // The context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // A new row is inflated on every call and the passed-in contentView is not reused, so the
        // holder tagged below is never read back here.
        contentView = inflater.inflate(R.layout.channel_list, parent, false);
        AppViewHolder holder = new AppViewHolder();
        holder.channelImageView = (CircleImageView) contentView.findViewById(R.id.channelImage);
        holder.nameView = (TextView) contentView.findViewById(R.id.txtChannelName);
        holder.placeholderView = (TextView) contentView.findViewById(R.id.placeholder);
        holder.cardView = (CardView) contentView.findViewById(R.id.channelItemView);
        holder.blurImageView = (ImageView) contentView.findViewById(R.id.blurImage);
        contentView.setTag(holder);

        // Set app name
        if (app.getName() != null && !app.getName().isEmpty()) {
            // The name gets a leading space; a null or empty name leaves the layout's default
            // text.
            holder.nameView.setText(" " + app.getName());
        }

        // A null or empty value means no colour and no image, so only the small placeholder
        // drawable is shown.
        if (app.getAppIconColor() == null || app.getAppIconColor().isEmpty()) {
            holder.channelImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.image_placeholder_small));
        } else {
            // A value starting with "#" is treated as a colour; anything else is treated as an
            // image source for Glide.
            if (app.getAppIconColor().startsWith("#")) {
                // Only this exact lowercase string is swapped for the fixed colour; an uppercase
                // form of the same colour goes to parseColor unchanged.
                if (app.getAppIconColor().equals("#ffffff")) {
                    holder.blurImageView.setBackgroundColor(Color.parseColor("#432379"));
                } else {
                    // Color.parseColor throws IllegalArgumentException for a malformed colour
                    // string such as "#12".
                    holder.blurImageView.setBackgroundColor(Color.parseColor(app.getAppIconColor()));
                }
                holder.placeholderView.setVisibility(View.VISIBLE);
                holder.channelImageView.setVisibility(View.GONE);
                // A null or empty name leaves the placeholder's default text.
                if (app.getName() != null && !app.getName().isEmpty()) {
                    // Shows the first character of the name, so for "Movies" the placeholder reads
                    // "M".
                    holder.placeholderView.setText((app.getName().toString().substring(0, 1)));
                }
            } else {
                // The image path hides the letter placeholder and shows the round image view
                // instead.
                holder.placeholderView.setVisibility(View.GONE);
                holder.channelImageView.setVisibility(View.VISIBLE);
                // The same source is loaded twice: once through BlurFilter(25) into the background
                // view, once unblurred into the round image.
                Glide.with(context)
                        .load(app.getAppIconColor())
                        .apply(new RequestOptions()
                                .transform(new BlurFilter(25)))
                        .into(holder.blurImageView);
                Glide.with(context)
                        .load(app.getAppIconColor())
                        .placeholder(R.drawable.image_placeholder_small)
                        .into(holder.channelImageView);


            }
        }


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is copied to a local before the null check, so the check and the cast
                // use the same reference.
                OnAppSelectListener selectListener = listener;
                if (selectListener != null) {
                    String id = app.getId();
                    // The listener is always an AppSelectHandler; its type picks the ad callback
                    AppSelectHandler handler = (AppSelectHandler) selectListener;
                    // Both branches show the dialog and an ad; the callback then launches the app
                    // (the rewarded-callback name of type 1 is the same InterstitialCallback).
                    switch (handler.type) {
                        case 0:
                            {
                                AppsFragment fragment = handler.fragment;
                                Dialog dialog = fragment.dialog;
                                if (dialog != null) {
                                    dialog.show();
                                }
                                // requireActivity throws IllegalStateException if the fragment is
                                // no longer attached when the tap arrives.
                                FragmentActivity activity = fragment.requireActivity();
                                AdManager.helper.showInterstitialAd(activity, false, new InterstitialCallback(id, fragment));
                                break;
                            }
                        default:
                            {
                                AppsFragment fragment = handler.fragment;
                                Dialog dialog = fragment.dialog;
                                if (dialog != null) {
                                    dialog.show();
                                }
                                FragmentActivity activity = fragment.requireActivity();
                                AdManager.helper.showInterstitialAd(activity, false, new InterstitialCallback(id, fragment));
                                break;
                            }
                    }
                }
            }
        });
        holder.cardView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Only the press grows the card; every other action (move, up, cancel) runs the
                // else branch and resets it to 1.0.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ScaleHelper.scale = 1.07f;
                    ScaleHelper.setScale(view, 1.07f);
                    ScaleHelper.applyScale(view, ScaleHelper.scale);
                } else {
                    ScaleHelper.scale = 1.0f;
                    ScaleHelper.setScale(view, 1.0f);
                    ScaleHelper.applyScale(view, ScaleHelper.scale);
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires.
                return false;
            }
        });
        return contentView;
    }

    /**
     * Holds the five views looked up in getView; it is stored as the row's tag but this adapter
     * never reads it back.
     */
    public static class AppViewHolder {
        public TextView nameView;
        public TextView placeholderView;
        public CircleImageView channelImageView;
        public CardView cardView;
        public ImageView blurImageView;
    }
}
