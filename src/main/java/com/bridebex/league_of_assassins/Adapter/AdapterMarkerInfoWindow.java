/*
 * Builds the custom Google Maps info window for another online player's marker. The marker is
 * looked up in the caller's marker-to-user-id map, and that id is then found in the shared
 * ConstantApp.ON_LINE_USERS list. A fresh layout is filled with the player's name, score, round
 * profile picture and strength, plus an attack button whose label depends on distance. The static
 * showingMarker records the marker being built so the Glide callback can redraw its window once
 * the picture arrives. getInfoContents returns null, so only getInfoWindow supplies a custom view.
 */
package com.bridebex.league_of_assassins.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.bridebex.league_of_assassins.Activities.ActivityMap;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Helper.CircleTransform;
import com.bridebex.league_of_assassins.Model.User;
import com.bridebex.league_of_assassins.R;

import java.util.HashMap;

public class AdapterMarkerInfoWindow implements GoogleMap.InfoWindowAdapter {

    /**
     * Static, so it is shared by every adapter instance; it is set just before a window is filled
     * and read later from the image-load callback.
     */
    public static Marker showingMarker;
    Context context;
    Typeface fontBold, fontLight;
    /**
     * Held by reference, so markers the caller adds to the same map after construction are still
     * resolved.
     */
    private HashMap<Marker, String> mMarkersHashMap;
    private User user;

    /**
     * Both typefaces are loaded once here and reused for every window built afterwards.
     */
    public AdapterMarkerInfoWindow(Context ctx, HashMap<Marker, String> markerMap, User mUser) {
        this.context = ctx;
        mMarkersHashMap = markerMap;
        fontBold = ConstantMethods.setCustomFont(ctx, "Roboto-Bold.ttf");
        fontLight = ConstantMethods.setCustomFont(ctx, "Roboto-Light.ttf");
        this.user = mUser;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on every call, since the map draws the returned view as a static
        // image rather than keeping it live.
        View v = LayoutInflater.from(context).inflate(R.layout.online_player_detail, null);

        String user_id = mMarkersHashMap.get(marker);
        // Stays this empty placeholder when no online user matches, and the check below tests that
        // case through its user id.
        User markerUser = new User();

        // Linear scan of the shared online list; the first user with an equal id wins.
        for (int i = 0; i < ConstantApp.ON_LINE_USERS.size(); i++) {
            if (ConstantApp.ON_LINE_USERS.get(i).getUserId().equals(user_id)) {
                markerUser = ConstantApp.ON_LINE_USERS.get(i);
                break;
            }
        }

        // No info window for unknown players or for the current user's own marker
        if (markerUser.getUserId() == null || ConstantMethods.validateString(user.getUserId()).equals(ConstantMethods.validateString(markerUser.getUserId()))) {
            return null;
        }
        // Recorded before the picture load starts, so the callback re-shows the window of this
        // marker.
        showingMarker = marker;
        RelativeLayout info_window = (RelativeLayout) v.findViewById(R.id.info_window_rl_OPD);
        final Button btn_attack = (Button) v.findViewById(R.id.btn_attackOPD);

        // Distance from the current user's stored position to this player's position, compared
        // below against ATTACK_RANGE.
        double dist1 = ConstantMethods.distance(ConstantApp.USER_LATITUDE, ConstantApp.USER_LONGITUDE
                , ConstantMethods.validateDouble(markerUser.getLatitude())
                , ConstantMethods.validateDouble(markerUser.getLongitude()));

        // Out of range, the button becomes a drone attack, or is hidden while drone attacks are
        // disabled; in range, it keeps the layout's own label.
        if (dist1 > ConstantApp.ATTACK_RANGE) {

            if (ActivityMap.isDroneAttackDisabled) {
                btn_attack.setVisibility(View.GONE);
            }

            btn_attack.setText(context.getString(R.string.BTN_ATTACK_DRONE));
        }

        TextView text_name = (TextView) v.findViewById(R.id.text_nameOPD);
        TextView text_score = (TextView) v.findViewById(R.id.text_scoreOPD);
        ImageView user_profile_pic = (ImageView) v.findViewById(R.id.image_user_profileOPD);

        // The default picture serves both as Glide's error image and as the size source for the
        // picture view below.
        BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.icon_profile_pic_default);
        Glide.with(context.getApplicationContext())
                .load(ConstantMethods.validateString(markerUser.getProfilePicture()))
                .error(bd)
                .transform(new CircleTransform(context))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // Re-show the info window so the loaded picture is drawn. A picture from
                        // the memory cache is already in the new window, and re-showing for it
                        // would load it again without end.
                        if (!isFromMemoryCache && showingMarker != null && showingMarker.isInfoWindowShown()) {
                            showingMarker.hideInfoWindow();
                            showingMarker.showInfoWindow();
                        }

                        return false;
                    }
                })
                .into(user_profile_pic);

        // The picture view is sized to the default picture's pixel size, so a loaded picture fills
        // the same box; without that drawable both sizes stay 0.
        LinearLayout.LayoutParams paramImageUser = (LinearLayout.LayoutParams) user_profile_pic.getLayoutParams();

        int Width = 0, Height = 0;
        if (bd != null) {
            Width = bd.getBitmap().getWidth();
            Height = bd.getBitmap().getHeight();
        }

        paramImageUser.width = Width;
        paramImageUser.height = Height;
        user_profile_pic.setLayoutParams(paramImageUser);

        RelativeLayout.LayoutParams paramAttackBtn = (RelativeLayout.LayoutParams) btn_attack.getLayoutParams();

        BitmapDrawable bd_marker = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.bg_marker);

        int width_marker = 0, height_marker = 0;
        if (bd_marker != null) {
            width_marker = bd_marker.getBitmap().getWidth();
            height_marker = bd_marker.getBitmap().getHeight();
        }

        // Padding is a percentage of the marker background bitmap, truncated by the int cast: a
        // bitmap 200 wide and 300 high gives 200*1.35/100 = 2.7, so 2 on each side, and
        // 300*14.6/100 = 43.8, so 43 at the bottom.
        info_window.setPadding((int) (((width_marker * 1.35) / 100)),
                0,
                (int) (((width_marker * 1.35) / 100)),
                (int) (((height_marker * 14.6) / 100)));

        btn_attack.setLayoutParams(paramAttackBtn);


        btn_attack.setTypeface(fontBold);
        text_name.setTypeface(fontLight);
        text_score.setTypeface(fontLight);

        text_name.setText(context.getResources().getString(R.string.LABLE_NAME
                , ConstantMethods.validateString(markerUser.getFirstName())
                , ConstantMethods.validateString(markerUser.getLastName())));

        text_score.setText(context.getResources().getString(R.string.LABLE_SCORE
                , ConstantMethods.validateInt(markerUser.getScore())));

        // The inflated view is passed in so the strength indicator inside it is filled from the
        // validated strength.
        ConstantMethods.setBattery(ConstantMethods.validateInt(markerUser.getStrength()), context, v);

        return v;
    }

    /**
     * Consulted only when getInfoWindow returns null; returning null here as well leaves that
     * marker to the map's default rendering.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
