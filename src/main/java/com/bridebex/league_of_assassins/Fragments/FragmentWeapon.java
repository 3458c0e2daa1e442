/*
 * Shows the details of one weapon and lets the player pick it for an attack. The weapon id and a
 * selection flag come from the fragment arguments, and the weapon is read from Realm. Its info
 * text is formatted by access type, and its picture is chosen through
 * ConstantMethods.SelectWeapon. Choosing it either shows a one-button alert, for a drone or a
 * used-up weapon, or saves the id to preferences, sets the attack flag and pops the whole back
 * stack. The Realm opened in onCreateView is closed in onDestroyView, and weapon belongs to that
 * Realm.
 */
package com.bridebex.league_of_assassins.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Model.Weapon;
import com.bridebex.league_of_assassins.R;

import io.realm.Realm;

public class FragmentWeapon extends Fragment implements View.OnClickListener {

    /**
     * Dialog tags. They are stored on the dialog buttons and read back in their listeners to tell
     * the two alerts apart.
     */
    final int ALERT_DISABLE_ATTACK = 1003;
    final int ALERT_DISABLE_ATTACK_DRONE = 1004;

    /**
     * Managed by realm, so onClick reads it only while the view and its Realm are open.
     */
    Weapon weapon;
    Typeface fontBold, fontLight;
    Realm realm;

    /**
     * When false, the select button is hidden, so the selection branch of onClick cannot be
     * reached.
     */
    boolean selectWeaponEnabled;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(Color.BLACK);
        }

        View view = inflater.inflate(R.layout.fragment_weapon, container, false);

        /**Setting Font*/
        fontBold = ConstantMethods.setCustomFont(getActivity(), "Roboto-Bold.ttf");
        fontLight = ConstantMethods.setCustomFont(getActivity(), "Roboto-Light.ttf");

        /**Finding Elements*/
        TextView text_weapon_info = view.findViewById(R.id.text_weapon_infoFW);
        ImageView image_action_button = view.findViewById(R.id.image_action_barCABW);
        ImageView image_weapon = view.findViewById(R.id.image_weaponFW);
        Button btn_select = view.findViewById(R.id.btn_selectFW);
        TextView text_weapon_name = view.findViewById(R.id.text_weapon_nameFW);
        TextView text_title_action_bar = view.findViewById(R.id.text_action_bar_titleCABW);
        FrameLayout action_bar = view.findViewById(R.id.frame_layout_mainCABW);

        /**Setting font*/
        text_title_action_bar.setTypeface(fontBold);
        text_weapon_name.setTypeface(fontBold);
        text_weapon_info.setTypeface(fontBold);
        btn_select.setTypeface(fontLight);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int displayHeight = metrics.heightPixels;
        int displayWidth = metrics.widthPixels;

        BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.icon_profile_pic_default);
        int Height=0;
        if (bd != null) {
            // Uses the same height rule as the selection list: the default profile bitmap height
            // plus twice the detail margin, or 0 if the drawable is missing.
            Height = bd.getBitmap().getHeight() + (int) getResources().getDimension(R.dimen.MARGIN_PLAYER_DETAIL) * 2;
        }
        RelativeLayout.LayoutParams paramsWeaponName = (RelativeLayout.LayoutParams) text_weapon_name.getLayoutParams();
        RelativeLayout.LayoutParams paramsSelectBtn = (RelativeLayout.LayoutParams) btn_select.getLayoutParams();
        RelativeLayout.LayoutParams paramImageWeapon = (RelativeLayout.LayoutParams) image_weapon.getLayoutParams();
        FrameLayout.LayoutParams paramsFrameBg = (FrameLayout.LayoutParams) action_bar.getLayoutParams();

        // The weapon name sits under the action bar at three quarters of its height. For example,
        // a Height of 152 gives a name 114 px tall placed 152 px down.
        paramsWeaponName.height = (int) (Height* 0.75f);
        paramsWeaponName.setMargins(0, Height, 0, 0);
        text_weapon_name.setLayoutParams(paramsWeaponName);
        // The select button spans 75% of the width and the weapon image 32% of the height. For
        // example, a 1080 x 1920 screen gives 810 px and 614 px.
        paramsSelectBtn.width = (int) (displayWidth * 0.75f);
        btn_select.setLayoutParams(paramsSelectBtn);

        paramImageWeapon.height = (int) (displayHeight * 0.32f);
        image_weapon.setLayoutParams(paramImageWeapon);

        paramsFrameBg.height = Height;
        action_bar.setLayoutParams(paramsFrameBg);

        // Recolours the action bar views that the selection list also uses.
        action_bar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BG_CUSTOM_ACTION_BAR_TRANSPARENT));
        text_title_action_bar.setTextColor(ContextCompat.getColor(getActivity(), R.color.TEXT_TITLE_CUSTOM_ACTION_BAR_GRADIENT));


        /**Get values from bundle*/
        Bundle bundle = getArguments();
        // A missing key yields 0.
        int weaponId = bundle.getInt(getString(R.string.WEAPON_ID));

        selectWeaponEnabled = bundle.getBoolean(getString(R.string.WEAPON_SELECT_ENABLED_BOOLEAN));

        if (!selectWeaponEnabled) {
            btn_select.setVisibility(View.GONE);
        }
        /**Set values*/
        realm = Realm.getDefaultInstance();
        // findFirst returns null when no weapon has this id. The text below is then left unset and
        // the image lookup gets 0.
        weapon = realm.where(Weapon.class).equalTo("id", weaponId).findFirst();


        text_title_action_bar.setText(getString(R.string.TEXT_TITLE_WEAPON));

        if (weapon != null) {
            // Unlimited weapons show only their info. Others show the used count and the maximum
            // first, for example 2 of 5, then the info.
            if (weapon.getWeapon_access().equals(getString(R.string.TEXT_WEAPON_ACCESS_UNLIMITED))) {
                text_weapon_info.setText(getString(R.string.TEXT_WEAPON_INFO_UNLIMITED, weapon.getWeapon_info()));
            } else {
                text_weapon_info.setText(getString(R.string.TEXT_WEAPON_INFO, weapon.getUsed_wepons(), weapon.getMax_usage(), weapon.getWeapon_info()));
            }
            text_weapon_name.setText(weapon.getWeapon_name());
        }

        // Only the four listed constants load a picture, and any other constant leaves the image
        // empty.
        ConstantMethods.SelectWeapon selectWeapon = ConstantMethods.SelectWeapon.getWeapon(weapon != null ? weapon.getId() : 0);
        switch (selectWeapon) {
            case Sniper_rifle:
                Glide.with(getActivity().getApplicationContext()).load(R.drawable.image_sniper_rifle).into(image_weapon);
                break;

            case Plasma_Grenade:
                Glide.with(getActivity().getApplicationContext()).load(R.drawable.image_plasma_grenade).into(image_weapon);
                break;

            case Plastic_Explosive:
                Glide.with(getActivity().getApplicationContext()).load(R.drawable.image_plastic_explosives).into(image_weapon);
                break;

            case Drone:
                Glide.with(getActivity().getApplicationContext()).load(R.drawable.image_drone).into(image_weapon);
                break;
        }


        /**Setting Listeners*/
        image_action_button.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance from onCreateView, after which the managed weapon can no longer be
        // read.
        realm.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_action_barCABW:
                FragmentManager fragmentManager = getFragmentManager();
                // The back arrow pops only this entry and returns to the list, while a successful
                // selection clears the whole stack.
                fragmentManager.popBackStack();
                break;

            case R.id.btn_selectFW:
                ConstantMethods.SelectWeapon selectedWeapon = ConstantMethods.SelectWeapon.getWeapon(weapon.getId());

                // The drone check comes first, so a drone is refused even with uses left. A
                // limited weapon whose used count equals its maximum, for example 5 of 5, is
                // refused next, while unlimited access skips the count.
                if (selectedWeapon == ConstantMethods.SelectWeapon.Drone) {
                    showCustomDialog(getString(R.string.ALERT_TITLE_ATTACK_DRONE_NOT_ALLOWED), getString(R.string.ALERT_MESSAGE_ATTACK_DRONE_NOT_ALLOWED), ALERT_DISABLE_ATTACK_DRONE);
                } else if (weapon.getUsed_wepons().equals(weapon.getMax_usage()) && !weapon.getWeapon_access().equals(getString(R.string.WEAPON_ACCESS_UNLIMITED))) {
                    showCustomDialog(getString(R.string.WEAPON_ACCESSED_TO_MAX_USAGE_TITLE), getString(R.string.WEAPON_ACCESSED_TO_MAX_USAGE), ALERT_DISABLE_ATTACK);

                } else {
                    // Saves the chosen id with the WEAPON_ID string in preferences and raises the
                    // attack flag. The whole back stack is then cleared.
                    ConstantMethods.setPreferenceInt(getActivity(), weapon.getId(), getString(R.string.WEAPON_ID));
                    ConstantApp.isAttackPosibleAfterWeaponSelect = true;
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
        }
    }

    /**
     * Builds an alert dialog whose width is 70% of the visible frame width, for example 756 px on
     * a 1080 px frame, with a height that wraps its content. Touching outside the dialog closes
     * it.
     */
    private void showCustomDialog(String title, String message, final int tag) {
        Rect displayRectangle;
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_animation);
        dialog.setContentView(R.layout.alert_custom_dailog);

        /** Get elements*/
        TextView textTitle = dialog.findViewById(R.id.text_titleACD);
        TextView textMessage = dialog.findViewById(R.id.text_messageACD);
        Button btnPositive = dialog.findViewById(R.id.btn_positiveACD);
        Button btnNegative = dialog.findViewById(R.id.btn_negativeACD);

        /** Set size*/
        displayRectangle = new Rect();
        // Measured through the dialog's own decor view before the dialog is shown.
        dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.7f), RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        /** Set tag*/
        btnPositive.setTag(tag);
        btnNegative.setTag(tag);

        /** setting font*/
        textTitle.setTypeface(fontBold);
        textMessage.setTypeface(fontLight);
        btnPositive.setTypeface(fontBold);

        /**Set visibility*/
        if (tag == ALERT_DISABLE_ATTACK) {
            btnPositive.setText(getString(R.string.BTN_OK));
            btnNegative.setVisibility(View.GONE);
        } else if (tag == ALERT_DISABLE_ATTACK_DRONE) {
            btnPositive.setText(getString(R.string.BTN_OK));
            btnNegative.setVisibility(View.GONE);
        }

        /** Set values*/
        textTitle.setText(title);
        textMessage.setText(message);

        /** Set listeners*/
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag cases take no action, so either button only dismisses the dialog.
                int tag = (int) v.getTag();
                switch (tag) {
                    case ALERT_DISABLE_ATTACK:
                        break;

                    case ALERT_DISABLE_ATTACK_DRONE:
                        break;
                }
                dialog.dismiss();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                switch (tag) {
                    case ALERT_DISABLE_ATTACK:
                        break;

                    case ALERT_DISABLE_ATTACK_DRONE:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
