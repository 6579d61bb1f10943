/*
 * Supplies the pages of a tabbed pager of double-patti digits, one FragmentDPatti per position,
 * and clears entry forms along with shared selection state. getItem builds a fresh fragment for a
 * position and hands it, through its arguments, the digit as a string under "patti" and that
 * digit's array under "array". Positions 0 to 8 map to digits 1 to 9, and any other position maps
 * to digit 0. getCount returns the tab count the caller passes in. clearForm walks a view tree,
 * emptying text fields and setting the ten per-digit lists held in GlobalClass to null.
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
import com.gardavex.matkaone.fragments.FragmentDPatti;

public class DoublePattiTabAdapter extends FragmentStatePagerAdapter {
    /**
     * Number of pages reported to the pager. With 10, positions 0 to 9 cover each digit array
     * exactly once.
     */
    private int tabCount;
    private int[] doublepatti1, doublepatti2, doublepatti3, doublepatti4, doublepatti5, doublepatti6,
            doublepatti7, doublepatti8, doublepatti9, doublepatti0;

    /**
     * Shared holder whose ten per-digit entries clearForm sets to null.
     */
    GlobalClass global;

    public DoublePattiTabAdapter(FragmentManager fm, int tabCount, GlobalClass global) {
        super(fm);
        this.tabCount = tabCount;
        this.global = global;
        // Each digit's array holds its nine double pattis. Position n-1 receives array n.
        doublepatti1 = new int[]{100, 119, 155, 227, 335, 344, 399, 588, 669};
        doublepatti2 = new int[]{200, 110, 228, 255, 336, 499, 660, 688, 778};
        doublepatti3 = new int[]{300, 166, 229, 337, 355, 445, 599, 779, 788};
        doublepatti4 = new int[]{400, 112, 220, 266, 338, 446, 455, 699, 770};
        doublepatti5 = new int[]{500, 113, 122, 177, 339, 366, 447, 799, 889};
        doublepatti6 = new int[]{600, 114, 277, 330, 448, 466, 556, 880, 899};
        doublepatti7 = new int[]{700, 115, 133, 188, 223, 377, 449, 557, 566};
        doublepatti8 = new int[]{800, 116, 224, 233, 288, 440, 477, 558, 990};
        doublepatti9 = new int[]{900, 117, 144, 199, 225, 388, 559, 577, 667};
        // Digit 0's array is reached only through the default branch of getItem, that is, position
        // 9 or above.
        doublepatti0 = new int[]{550, 668, 244, 299, 226, 488, 677, 118, 334};
    }

    @Override
    public Fragment getItem(int position) {

        // Arguments are set before each fragment is returned, so the Bundle travels with the
        // fragment and comes back if the system recreates it.
        switch (position) {
            case 0:
                FragmentDPatti tab1 = new FragmentDPatti();
                Bundle bundle1 = new Bundle();
                // The digit goes as a String and its numbers as an int array. Every case uses
                // these same two keys.
                bundle1.putString("patti", "1");
                bundle1.putIntArray("array", doublepatti1);
                tab1.setArguments(bundle1);
                return tab1;
            case 1:
                FragmentDPatti tab2 = new FragmentDPatti();

                Bundle bundle2 = new Bundle();
                bundle2.putString("patti", "2");
                bundle2.putIntArray("array", doublepatti2);
                tab2.setArguments(bundle2);
                return tab2;
            case 2:
                FragmentDPatti tab3 = new FragmentDPatti();
                Bundle bundle3 = new Bundle();
                bundle3.putString("patti", "3");
                bundle3.putIntArray("array", doublepatti3);
                tab3.setArguments(bundle3);
                return tab3;
            case 3:
                FragmentDPatti tab4 = new FragmentDPatti();
                Bundle bundle4 = new Bundle();
                bundle4.putString("patti", "4");
                bundle4.putIntArray("array", doublepatti4);
                tab4.setArguments(bundle4);
                return tab4;
            case 4:
                FragmentDPatti tab5 = new FragmentDPatti();
                Bundle bundle5 = new Bundle();
                bundle5.putString("patti", "5");
                bundle5.putIntArray("array", doublepatti5);
                tab5.setArguments(bundle5);
                return tab5;
            case 5:
                FragmentDPatti tab6 = new FragmentDPatti();
                Bundle bundle6 = new Bundle();
                bundle6.putString("patti", "6");
                bundle6.putIntArray("array", doublepatti6);
                tab6.setArguments(bundle6);
                return tab6;
            case 6:
                FragmentDPatti tab7 = new FragmentDPatti();
                Bundle bundle7 = new Bundle();
                bundle7.putString("patti", "7");
                bundle7.putIntArray("array", doublepatti7);
                tab7.setArguments(bundle7);
                return tab7;
            case 7:
                FragmentDPatti tab8 = new FragmentDPatti();
                Bundle bundle8 = new Bundle();
                bundle8.putString("patti", "8");
                bundle8.putIntArray("array", doublepatti8);
                tab8.setArguments(bundle8);
                return tab8;
            case 8:
                FragmentDPatti tab9 = new FragmentDPatti();
                Bundle bundle9 = new Bundle();
                bundle9.putString("patti", "9");
                bundle9.putIntArray("array", doublepatti9);
                tab9.setArguments(bundle9);
                return tab9;
            // Position 9, and any position past it, gets digit 0.
            default:
                FragmentDPatti tab0 = new FragmentDPatti();
                Bundle bundle0 = new Bundle();
                bundle0.putString("patti", "0");
                bundle0.putIntArray("array", doublepatti0);
                tab0.setArguments(bundle0);
                return tab0;
        }
    }

    @Override
    public int getCount() {
        // The pager shows exactly tabCount pages. A count above 10 would show digit 0 again for
        // every extra position.
        return tabCount;
    }

    public void clearForm(ViewGroup group) {
        // Recursive depth-first walk. count is read once per level, and each child is handled
        // before its own children are visited.
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view = group.getChildAt(i);
            // Only EditText views are emptied. Other views keep their content.
            if (view instanceof EditText) {
                ((EditText) view).setText("");
            }

            // These resets run inside the loop, once per child visited. A group with no children
            // leaves the global selections as they were.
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

            // Descends only into view groups that have children of their own.
            if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))
                clearForm((ViewGroup) view);
        }
    }

}
