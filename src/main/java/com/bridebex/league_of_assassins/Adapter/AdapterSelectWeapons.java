/*
 * Shows a list of weapons from live Realm results, each row holding the weapon name and an icon
 * chosen by mapping the weapon id onto the SelectWeapon enum. Tapping a row opens FragmentWeapon
 * in place of the map frame. The weapon id and the select-enabled flag travel to it as arguments,
 * and the transaction goes on the back stack so back returns to the list.
 */
package com.bridebex.league_of_assassins.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Fragments.FragmentWeapon;
import com.bridebex.league_of_assassins.Model.Weapon;
import com.bridebex.league_of_assassins.R;

import io.realm.RealmResults;

public class AdapterSelectWeapons extends RecyclerView.Adapter<AdapterSelectWeapons.ViewHolder> {

    /**
     * Live Realm results read directly at bind and click time; getItemCount reports their current
     * size.
     */
    private RealmResults<Weapon> mDataset;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Forwarded unchanged to every weapon fragment opened from this list.
     */
    private boolean isSelectEnabled = true;
    private Typeface fontLight;

    public AdapterSelectWeapons(RealmResults<Weapon> myDataset, Context ctx, FragmentManager fManager, boolean mIsSelectEnabled) {
        mDataset = myDataset;
        this.context = ctx;
        this.fragmentManager = fManager;
        this.isSelectEnabled = mIsSelectEnabled;
        fontLight = ConstantMethods.setCustomFont(ctx, "Roboto-Light.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives correct layout params while
        // leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.recycleview_item_weapon, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mTextViewWeaponName.setText(mDataset.get(position).getWeapon_name());

        // Ids with no matching enum case fall to default, which leaves the image view holding
        // whatever it had before.
        ConstantMethods.SelectWeapon selectWeapon = ConstantMethods.SelectWeapon.getWeapon(mDataset.get(position).getId());

        switch (selectWeapon) {
            case Sniper_rifle:
                Glide.with(context.getApplicationContext())
                        .load(R.drawable.icon_sniper_rifle)
                        .into(holder.mImageWeaponDrawable);
                break;

            case Plasma_Grenade:
                Glide.with(context.getApplicationContext())
                        .load(R.drawable.icon_plasma_grenade)
                        .into(holder.mImageWeaponDrawable);
                break;

            case Plastic_Explosive:
                Glide.with(context.getApplicationContext())
                        .load(R.drawable.icon_plastic_explosives)
                        .into(holder.mImageWeaponDrawable);
                break;

            case Drone:
                Glide.with(context.getApplicationContext())
                        .load(R.drawable.icon_drone)
                        .into(holder.mImageWeaponDrawable);
                break;
            default:
                break;
        }

        // The click reads the item at the position captured when this row was bound.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragmentWeapon = new FragmentWeapon();
                Bundle bundle = new Bundle();
                bundle.putInt(context.getString(R.string.WEAPON_ID), mDataset.get(position).getId());
                bundle.putBoolean(context.getString(R.string.WEAPON_SELECT_ENABLED_BOOLEAN), isSelectEnabled);
                fragmentWeapon.setArguments(bundle);
                // The four animations are enter, exit, pop-enter and pop-exit in that order; the
                // back stack entry lets back undo the replace.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.right_to_left, R.anim.fade_out, R.anim.fade_in, R.anim.left_to_right)
                        .replace(R.id.map_frame_layoutAM, fragmentWeapon, context.getString(R.string.TAG_FRAGMENT_ACTIVITY_MAP))
                        .addToBackStack(FragmentWeapon.class.toString())
                        .commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Inner, not static, so it can reach the adapter's fontLight; the typeface is applied once per
     * holder instead of on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public TextView mTextViewWeaponName;
        public ImageView mImageWeaponDrawable;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTextViewWeaponName = (TextView) view.findViewById(R.id.text_weaponRIW);
            mImageWeaponDrawable = (ImageView) view.findViewById(R.id.drawable_weaponRIW);
            mTextViewWeaponName.setTypeface(fontLight);
        }
    }
}
