/*
 * Builds the weapon selection screen. It opens a Realm on the main thread, asks the server over
 * the shared socket for the player's weapons, and lists the stored weapons in a RecyclerView. The
 * socket reply arrives on another thread and is checked for success. It is then handed to the main
 * looper, where runnableGetAllWeapons writes the weapon array into Realm. Quit and the back key
 * both pop the whole back stack and raise a shared flag, and the Realm opened in onCreateView is
 * closed in onDestroyView.
 */
package com.bridebex.league_of_assassins.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bridebex.league_of_assassins.Adapter.AdapterSelectWeapons;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Model.User;
import com.bridebex.league_of_assassins.Model.Weapon;
import com.bridebex.league_of_assassins.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.socket.client.Ack;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSelectWeapons extends Fragment {
    /**
     * Holds the last GetAllWeapons reply. It is written on the socket thread and read later by
     * runnableGetAllWeapons on the main thread.
     */
    JSONObject jsonObjectWeapon;
    RealmResults<Weapon> weapons;
    Realm realm;
    User mUser;
    /**
     * Bound to the main looper so Realm writes run on the thread that opened realm, since a Realm
     * instance may only be used on its own thread.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Upserts every weapon in the reply's weaponInfo string inside one transaction. createOrUpdate
     * replaces rows with a matching primary key, so a repeated reply updates rows rather than
     * duplicating them.
     */
    public Runnable runnableGetAllWeapons = new Runnable() {
        @Override
        public void run() {
            realm.beginTransaction();
            String jsonObjectWeaponInfo = null;
            try {
                jsonObjectWeaponInfo = jsonObjectWeapon.getString("weaponInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            realm.createOrUpdateAllFromJson(Weapon.class, jsonObjectWeaponInfo);
            realm.commitTransaction();
        }
    };
    /**
     * Copied from the arguments and handed unchanged to the adapter.
     */
    private boolean isSelectWeaponEnabled = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.BUTTON_QUIT));
        }
        View view = inflater.inflate(R.layout.fragment_select_weapon, container, false);
        // Opened before getAllWeapon because the posted runnable writes through this instance.
        realm = Realm.getDefaultInstance();
        getAllWeapon();

        /** Setting Font*/
        Typeface fontBold = ConstantMethods.setCustomFont(getActivity(), "Roboto-Bold.ttf");
        Typeface fontLight = ConstantMethods.setCustomFont(getActivity(), "Roboto-Light.ttf");

        /** Finding Elements*/
        TextView text_title_action_bar = view.findViewById(R.id.text_action_bar_titleCABW);
        TextView text_title_weapon = view.findViewById(R.id.text_titleFSW);
        Button btn_quit = view.findViewById(R.id.btn_quitFSW);
        ImageView image_action_button = view.findViewById(R.id.image_action_barCABW);


        BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.icon_profile_pic_default);
        // The action bar height comes from the default profile bitmap height plus twice the detail
        // margin. For example, a 120 px bitmap and a 16 px margin give 152. It stays 0 if the
        // drawable is missing.
        int Height=0;
        if (bd != null) {
             Height = bd.getBitmap().getHeight() + (int) getResources().getDimension(R.dimen.MARGIN_PLAYER_DETAIL) * 2;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int displayWidth = metrics.widthPixels;


        RelativeLayout.LayoutParams paramsTitleWeapon = (RelativeLayout.LayoutParams) text_title_weapon.getLayoutParams();
        // The title is three quarters of that height and is pushed down by the full height so it
        // sits under the action bar. For example, a Height of 152 gives a title 114 px tall placed
        // 152 px from the top.
        paramsTitleWeapon.height = (int) (Height* 0.75f);
        paramsTitleWeapon.setMargins(0, Height, 0, 0);
        text_title_weapon.setLayoutParams(paramsTitleWeapon);

        FrameLayout action_bar = view.findViewById(R.id.frame_layout_mainCABW);
        FrameLayout.LayoutParams paramsFrameBg = (FrameLayout.LayoutParams) action_bar.getLayoutParams();
        paramsFrameBg.height = Height;
        action_bar.setLayoutParams(paramsFrameBg);

        RelativeLayout.LayoutParams paramsQuitBtn = (RelativeLayout.LayoutParams) btn_quit.getLayoutParams();
        // The quit button takes 31% of the screen width. For example, 1080 px gives 334 px after
        // truncation.
        paramsQuitBtn.width = (int) (displayWidth * 0.31f);
        btn_quit.setLayoutParams(paramsQuitBtn);


        /**Setting UI*/
        /**Setting font*/
        btn_quit.setTypeface(fontLight);
        text_title_action_bar.setTypeface(fontBold);
        text_title_weapon.setTypeface(fontLight);

        /**Set Visibility*/
        image_action_button.setVisibility(View.GONE);

        /** Setting Text to Textviews*/
        text_title_action_bar.setText(getString(R.string.TEXT_TITLE_SELECT_WEAPON));
        text_title_weapon.setText(getString(R.string.TEXT_TITLE_WEAPON));


        /** Getting Bundle*/
        Bundle bundle = getArguments();
        isSelectWeaponEnabled = bundle.getBoolean(getString(R.string.WEAPON_SELECT_ENABLED_BOOLEAN));

        final FragmentManager fragmentManager = getFragmentManager();
        /** Setting Listeners*/
        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops every back stack entry. The pop is queued, so the flag below is already set
                // when it runs.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ConstantApp.isQuitFromSelectWeapon = true;
            }
        });

        // The root view must hold focus for the key listener to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ConstantApp.isQuitFromSelectWeapon = true;
                    // Consumes the back key so the activity does not also handle it.
                    return true;
                } else {
                    return false;
                }
            }
        });

        /** Getting values from database*/
         weapons = realm.where(Weapon.class).findAll();
        RecyclerView.LayoutManager mLayoutManager;
        RecyclerView mRecycleView = view.findViewById(R.id.recycleview_weaponFSW);
        RecyclerView.Adapter mAdapter = new AdapterSelectWeapons(weapons, getActivity(), fragmentManager, isSelectWeaponEnabled);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with getDefaultInstance in onCreateView, so each created view holds one Realm
        // reference.
        realm.close();
    }

    /**
     * Reads the cached user JSON from preferences. Only when the socket is connected and a player
     * id exists does it emit GetAllWeapons with that id. Otherwise nothing is fetched and the list
     * shows stored weapons only.
     */
    private void getAllWeapon() {
        Gson gson = new Gson();
        String json = ConstantMethods.getPreferenceObject(getActivity(), getResources().getString(R.string.SHARED_PREFERENCE_USER));
        mUser = gson.fromJson(json, User.class);

        if (ConstantApp.socketIOClient != null && ConstantApp.socketIOClient.connected()) {
            if (mUser.getPlayerId() != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("player_id", ConstantMethods.validateString(mUser.getPlayerId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Read here: on the socket thread the fragment may already be detached.
                final String statusSuccess = getString(R.string.STATUS_SUCCESS);

                ConstantApp.socketIOClient.emit("GetAllWeapons", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            jsonObjectWeapon = (JSONObject) args[0];
                            // A reply that arrives after the fragment is detached is dropped, and
                            // only a success status queues the database write.
                            if (isAdded()) {
                                String status = jsonObjectWeapon.getString("status");
                                if (ConstantMethods.validateString(status).equals(statusSuccess)) {
                                    uiHandler.post(runnableGetAllWeapons);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
