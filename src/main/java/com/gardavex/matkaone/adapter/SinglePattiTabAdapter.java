/*
 * Supplies the pages of a tab pager for single patti entry: each page is a FragmentSPatti given
 * its digit as "patti" and a fixed array of twelve three-digit numbers as "array". The arrays are
 * built once in the constructor and reused each time a page is created. clearForm empties the
 * EditTexts in a view tree and resets the ten single-patti arrays held in GlobalClass, the same
 * setters ResultAdapter calls before opening single patti.
 */
package com.gardavex.matkaone.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.fragments.FragmentSPatti;

public class SinglePattiTabAdapter extends FragmentStatePagerAdapter {
    FragmentManager fmanager;
    private int tabCount;
    /**
     * One table for each digit 1 to 9 and 0. Every value has three different digits whose sum ends
     * in the table's digit. For example, 128 in singlepatti1 gives 1+2+8 = 11, and 790 in
     * singlepatti6 gives 7+9+0 = 16.
     */
    private int[] singlepatti1,singlepatti2,singlepatti3,singlepatti4,singlepatti5,singlepatti6,singlepatti7,singlepatti8,singlepatti9,singlepatti0;
    GlobalClass global;
    //Constructor to the class
    public SinglePattiTabAdapter(FragmentManager fm, int tabCount, GlobalClass g) {
        super(fm);
        //Initializing tab count
        this.tabCount= tabCount;
        global=g;
        singlepatti1= new int[]{128,137,146,236,245,290,380,470,489,560,678,579};
        singlepatti2= new int[]{129,138,147,156,237,246,345,390,480,570,679,589};
        singlepatti3= new int[]{120,139,148,157,238,247,256,346,490,580,670,689};
        singlepatti4= new int[]{130,149,158,167,239,248,257,347,356,590,680,789};
        singlepatti5= new int[]{140,159,168,230,249,258,267,348,357,456,690,780};
        singlepatti6= new int[]{123,150,169,178,240,259,268,349,358,457,367,790};
        singlepatti7= new int[]{124,160,179,250,269,278,340,359,368,458,467,890};
        singlepatti8= new int[]{125,134,170,189,260,279,350,369,378,459,567,468};
        singlepatti9= new int[]{126,135,180,234,270,289,360,379,450,469,478,568};
        singlepatti0= new int[]{127,136,145,190,235,280,370,479,460,569,389,578};

    }


    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 8 map to digits 1 to 9. Every other position, including 9, falls to
        // default and gets the 0 table, so a tabCount above 10 repeats the 0 page.
        switch (position) {

            case 0:
                // A new fragment is built on each call. FragmentStatePagerAdapter calls getItem
                // only when it has no saved fragment for the position, and the arguments Bundle is
                // kept when the fragment is recreated.
                FragmentSPatti tab1 = new FragmentSPatti();
                Bundle bundle1=new Bundle();
                bundle1.putString("patti","1");
                bundle1.putIntArray("array", singlepatti1);
                tab1.setArguments(bundle1);
                return tab1;
            case 1:
                FragmentSPatti tab2 = new FragmentSPatti();
                Bundle bundle2=new Bundle();
                bundle2.putString("patti","2");
                bundle2.putIntArray("array", singlepatti2);
                tab2.setArguments(bundle2);
                return tab2;
            case 2:
                FragmentSPatti tab3 = new FragmentSPatti();
                Bundle bundle3=new Bundle();
                bundle3.putString("patti","3");
                bundle3.putIntArray("array", singlepatti3);
                tab3.setArguments(bundle3);
                return tab3;
            case 3:
                FragmentSPatti tab4 = new FragmentSPatti();
                Bundle bundle4=new Bundle();
                bundle4.putString("patti","4");
                bundle4.putIntArray("array", singlepatti4);
                tab4.setArguments(bundle4);
                return tab4;
            case 4:
                FragmentSPatti tab5 = new FragmentSPatti();
                Bundle bundle5=new Bundle();
                bundle5.putString("patti","5");
                bundle5.putIntArray("array", singlepatti5);
                tab5.setArguments(bundle5);
                return tab5;
            case 5:
                FragmentSPatti tab6 = new FragmentSPatti();
                Bundle bundle6=new Bundle();
                bundle6.putString("patti","6");
                bundle6.putIntArray("array", singlepatti6);
                tab6.setArguments(bundle6);
                return tab6;
            case 6:
                FragmentSPatti tab7 = new FragmentSPatti();
                Bundle bundle7=new Bundle();
                bundle7.putString("patti","7");
                bundle7.putIntArray("array", singlepatti7);
                tab7.setArguments(bundle7);
                return tab7;
            case 7:
                FragmentSPatti tab8 = new FragmentSPatti();
                Bundle bundle8=new Bundle();
                bundle8.putString("patti","8");
                bundle8.putIntArray("array", singlepatti8);
                tab8.setArguments(bundle8);
                return tab8;
            case 8:
                FragmentSPatti tab9 = new FragmentSPatti();
                Bundle bundle9=new Bundle();
                bundle9.putString("patti","9");
                bundle9.putIntArray("array", singlepatti9);
                tab9.setArguments(bundle9);
                return tab9;
            default:
                FragmentSPatti tab10 = new FragmentSPatti();
                Bundle bundle10=new Bundle();
                bundle10.putString("patti","0");
                bundle10.putIntArray("array", singlepatti0);
                tab10.setArguments(bundle10);
                return tab10;

        }

    }

    @Override
    public int getCount() {
        // Returns the count passed to the constructor, independent of the ten tables.
        return tabCount;
    }
    /**
     * Depth-first walk that empties every EditText in the tree. The ten GlobalClass arrays are
     * nulled once for each child visited, so any group with at least one child clears them, while
     * an empty group leaves them untouched.
     */
    public void clearForm(ViewGroup group)
    {
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view = group.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText)view).setText("");
            }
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

            // Only child groups that have children are descended into; leaf views are handled by
            // this loop alone.
            if(view instanceof ViewGroup && (((ViewGroup)view).getChildCount() > 0))
                clearForm((ViewGroup)view);
        }
    }
}
