/*
 * Builds the navigation drawer list, pairing each title with an icon by index, and turns taps into
 * screen changes. Most rows call replaceFrag and store a screen code in GlobalClass, but first
 * check that code so a screen already recorded is not pushed again. Row 1 opens a bottom sheet of
 * game types instead, row 5 starts an activity, and row 13 signs out and restarts at the splash
 * screen. The settings icon opens the profile through the same check. Each row tap or settings tap
 * closes the drawer 200 ms later.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.HowToPlay;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;
import com.gardavex.matkaone.SplashActivity;
import com.gardavex.matkaone.fcm.NotificationData;
import com.gardavex.matkaone.fragments.FragmentDoublePatti;
import com.gardavex.matkaone.fragments.FragmentFullSangam;
import com.gardavex.matkaone.fragments.FragmentHalfSangam;
import com.gardavex.matkaone.fragments.FragmentHistory;
import com.gardavex.matkaone.fragments.FragmentHome;
import com.gardavex.matkaone.fragments.FragmentJodi;
import com.gardavex.matkaone.fragments.FragmentJodiChart;
import com.gardavex.matkaone.fragments.FragmentNoti;
import com.gardavex.matkaone.fragments.FragmentOffer;
import com.gardavex.matkaone.fragments.FragmentPanelChart;
import com.gardavex.matkaone.fragments.FragmentPointHistory;
import com.gardavex.matkaone.fragments.FragmentProfile;
import com.gardavex.matkaone.fragments.FragmentRates;
import com.gardavex.matkaone.fragments.FragmentRequestFund;
import com.gardavex.matkaone.fragments.FragmentRules_Regulation;
import com.gardavex.matkaone.fragments.FragmentShare;
import com.gardavex.matkaone.fragments.FragmentSingle;
import com.gardavex.matkaone.fragments.FragmentSinglePatti;
import com.gardavex.matkaone.fragments.FragmentStarline;
import com.gardavex.matkaone.fragments.FragmentTripplePatti;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

    private ArrayList<String> arraylist;
    private LayoutInflater mInflater;
    private Context c;
    DrawerLayout drawer;
    ImageView img_settings;
    /**
     * Indexed by list position in onBindViewHolder. It has 14 entries, so the title list must have
     * at most 14 items, in the same order as the icons.
     */
    int[] icons;
    /**
     * Built with the default sign-in options plus an email request, and used only by gmailSignOut.
     */
    GoogleSignInOptions gso;
    GoogleSignInClient mGoogleSignInClient;
    GlobalClass global;


    /**
     * The inflater, list, drawer, settings icon and icons are assigned only for a non-null
     * context. The sign-in client, the GlobalClass lookup and the settings listener are set up in
     * either case, using c and img_settings.
     */
    public NavigationAdapter(Activity context, ArrayList<String> arraylist, DrawerLayout drawer,ImageView img_settings) {
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = arraylist;
            c = context;
            this.drawer=drawer;
            this.img_settings=img_settings;

            icons = new int[]{R.drawable.matka_home,R.drawable.matka_singles_patti,
                    R.drawable.matka_jodi_chart, R.drawable.matka_pannel_chart,
                    R.drawable.matka_history ,R.drawable.matka_how_to_play,
                    R.drawable.matka_game_rates,R.drawable.matka_point_history,
                    R.drawable.matka_request_fund, R.drawable.matka_rules_and_regulations
                    ,R.drawable.matka_share,R.drawable.ic_baseline_card_giftcard_24,
                    R.drawable.ic_baseline_notifications_active_24,R.drawable.matka_logout};


        }

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(c, gso);

        global = ((GlobalClass) c.getApplicationContext());


        img_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the profile only if code 19 is not already recorded, so repeated taps do
                // not push duplicate back stack entries.
                if (global.getFrag() != 19 ) {
                    replaceFrag(new FragmentProfile());
                    global.setFrag(19);
                }

                // The drawer is closed 200 ms after the tap, whether or not the profile was
                // opened.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        drawer.closeDrawer(Gravity.START);
                    }
                }, 200);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_navigation_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tv_nav_item.setText(arraylist.get(position));
        // Title and icon are matched only by position, so reordering one list without the other
        // mismatches them.
        holder.img.setImageResource(icons[position]);

        // Row 1 is drawn larger (20 sp) and in the primary colour. The others get the layout's
        // colour and 16 sp back, as their holder may have shown row 1 before.
        if (position==1){
            holder.tv_nav_item.setTextColor(c.getResources().getColor(R.color.colorPrimary));

            holder.tv_nav_item.setTextSize(20);

        }else {
            holder.tv_nav_item.setTextColor(c.getResources().getColor(R.color.text_primary));
            holder.tv_nav_item.setTextSize(16);
        }


        holder.tv_nav_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG",global.getFrag()+" (( ");

                // Rows map to screens by position only. Each fragment row compares the stored code
                // with its own (0, 16, 17, 18, then 6 to 12 for rows 6 to 12); if they match, the
                // row only closes the drawer. For example, with 16 stored, tapping row 2 again
                // pushes nothing.
                if (position==0) {
                    if (global.getFrag() != 0) {
                        replaceFrag(new FragmentHome());
                        global.setFrag(0);
                    }
                }else if (position==1) {
                    // Row 1 neither checks nor sets a screen code; the chooser's options set it
                    // when one is picked.
                    showGameChooser();
                }else if (position==2) {
                    if (global.getFrag() != 16) {


                        replaceFrag(new FragmentJodiChart());
                        global.setFrag(16);
                    }

                }
                else if (position==3) {
                    if (global.getFrag() != 17) {

                        replaceFrag(new FragmentPanelChart());
                        global.setFrag(17);
                    }

                }else if (position==4) {
                    if (global.getFrag() != 18) {

                        replaceFrag(new FragmentHistory());
                        global.setFrag(18);
                    }


                }else if (position==5) {

                    // How to play is a separate activity, so no screen code is stored and the
                    // fragment stack is left unchanged.
                    c.startActivity(new Intent(c, HowToPlay.class));

                }else if (position==6) {
                    if (global.getFrag() != 6) {

                        replaceFrag(new FragmentRates());
                        global.setFrag(6);
                    }

                }else if (position==7) {
                    if (global.getFrag() != 7) {


                        replaceFrag(new FragmentPointHistory());
                        global.setFrag(7);
                    }

                }else if (position==8) {
                    if (global.getFrag() != 8) {


                        replaceFrag(new FragmentRequestFund());
                        global.setFrag(8);
                    }

                }else if (position==9) {
                    if (global.getFrag() != 9) {

                        replaceFrag(new FragmentRules_Regulation());
                        global.setFrag(9);
                    }

                }else if (position==10) {
                    if (global.getFrag() != 10) {

                        replaceFrag(new FragmentShare());
                        global.setFrag(10);
                    }

                }else if (position==11) {
                    if (global.getFrag() != 11) {

                        replaceFrag(new FragmentOffer());
                        global.setFrag(11);
                    }

                }else if (position==12) {

                    // "remove" is posted to the shared notification LiveData on every tap of this
                    // row, even when the notification screen is already recorded.
                    NotificationData.liveData.postValue("remove");

                    if (global.getFrag() != 12) {
                        replaceFrag(new FragmentNoti());
                        global.setFrag(12);
                    }

                }else if (position==13) {

                    // The stored "via" value picks the sign-out: "fb" in any letter case logs out
                    // of Facebook, and any other value signs out of Google. Preferences are then
                    // cleared without waiting for the Google sign-out to finish. SplashActivity
                    // starts with NEW_TASK and CLEAR_TASK, which clears the current task, and this
                    // activity then finishes.
                    SharedPreference sharedPreference=new SharedPreference();

                    if (sharedPreference.getValue(c,"via").equalsIgnoreCase("fb")){

                        LoginManager.getInstance().logOut();

                    }else {
                        gmailSignOut();

                    }
                    sharedPreference.clearSharedPreference(c);
                    Intent intent = new Intent(c, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.startActivity(intent);
                    ((Activity) c).finish();


                }


                // Posted after every row's action, including logout after the activity has been
                // finished.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        drawer.closeDrawer(Gravity.START);
                    }
                }, 200);
            }
        });


    }

    /**
     * Starts the Google sign-out. The completion listener is tied to the activity and ignores the
     * result, so the caller continues at once.
     */
    private void gmailSignOut() {

        mGoogleSignInClient.signOut()
                .addOnCompleteListener((Activity) c, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });

    }
    /**
     * Every screen swap in this adapter goes through here. The fragment replaces the content of
     * R.id.framelayout under the tag "home", and the transaction joins the back stack so back
     * returns to the previous screen. c must be an AppCompatActivity.
     */
    private void replaceFrag(Fragment fragment) {

        FragmentTransaction ft = ((AppCompatActivity) c).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, fragment, "home");
        ft.addToBackStack(null);
        ft.commit();
    }


    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_nav_item;
        ImageView img;

        ViewHolder(View itemView) {
            super(itemView);

            tv_nav_item=itemView.findViewById(R.id.tv_nav_item);
            img=itemView.findViewById(R.id.img);

        }
    }


    /**
     * Turns a local timestamp with a 'T' between date and time into a day, a short month name and
     * a year. parse reads from the start of the string and ignores any text after the seconds. On
     * a parse failure the trace is printed and null is returned.
     */
    public String parseDate (String time)
    {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern = "dd MMM, yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }



    /**
     * Each of the eight options dismisses the sheet, opens its fragment and stores its code: 1, 2,
     * 3, 4, 21, 22, 23 or 24. Unlike the drawer rows, the options do not check the stored code, so
     * choosing the screen already shown pushes another copy onto the back stack.
     */
    public void showGameChooser(){

        final BottomSheetDialog dialog=new BottomSheetDialog(c);

        dialog.setContentView(R.layout.ss_add_chooser);

        dialog.show();
        final LinearLayout single=dialog.findViewById(R.id.single);
        final LinearLayout jodi=dialog.findViewById(R.id.jodi);
        final LinearLayout sp=dialog.findViewById(R.id.sp);
        final LinearLayout dp=dialog.findViewById(R.id.dp);
        final LinearLayout tp=dialog.findViewById(R.id.tp);
        final LinearLayout hs=dialog.findViewById(R.id.hs);
        final LinearLayout fs=dialog.findViewById(R.id.fs);
        final LinearLayout sl=dialog.findViewById(R.id.sl);


        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                replaceFrag(new FragmentSingle());
                global.setFrag(1);
            }
        });
        jodi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                replaceFrag(new FragmentJodi());
                global.setFrag(2);
            }
        });
        sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Sets all ten arr_single_frag values (1 to 9 and 0) in GlobalClass to null before
                // opening FragmentSinglePatti, so values left from an earlier visit are gone when
                // it opens.
                global.setArr_single_frag1(null);
                global.setArr_single_frag2(null);
                global.setArr_single_frag3(null);
                global.setArr_single_frag4(null);
                global.setArr_single_frag5(null);
                global.setArr_single_frag6(null);
                global.setArr_single_frag7(null);
                global.setArr_single_frag8(null);
                global.setArr_single_frag9(null);
                global.setArr_single_frag0(null);

                replaceFrag(new FragmentSinglePatti());
                global.setFrag(3);
            }
        });
        dp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The same reset applied to the ten arr_double_frag values before
                // FragmentDoublePatti opens.
                global.setArr_double_frag1(null);
                global.setArr_double_frag2(null);
                global.setArr_double_frag3(null);
                global.setArr_double_frag4(null);
                global.setArr_double_frag5(null);
                global.setArr_double_frag6(null);
                global.setArr_double_frag7(null);
                global.setArr_double_frag8(null);
                global.setArr_double_frag9(null);
                global.setArr_double_frag0(null);

                replaceFrag(new FragmentDoublePatti());
                global.setFrag(4);
            }
        });
        tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                replaceFrag(new FragmentTripplePatti());
                global.setFrag(21);
            }
        });
        hs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                replaceFrag(new FragmentHalfSangam());
                global.setFrag(22);
            }
        });

        fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                replaceFrag(new FragmentFullSangam());
                global.setFrag(23);
            }
        });
        sl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The starline screen opens only when arr_rates holds more than one entry; with
                // zero or one entry the sheet just closes and no code is stored. The list is
                // passed in the bundle as a Serializable under "key".
                if (global.getArr_rates().size()>1){


                    Bundle bundle = new Bundle();
                    bundle.putSerializable ("key", global.getArr_rates());


                    Fragment fragment = new FragmentStarline();

                    fragment.setArguments(bundle);

                    replaceFrag(fragment);
                    global.setFrag(24);
                }
            }
        });


    }
}
