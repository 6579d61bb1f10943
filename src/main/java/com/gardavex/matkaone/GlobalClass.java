/*
 * Holds app-wide state on the Application object so several screens can share lists and a counter
 * without passing them around. Each field has a plain getter and setter, and the getters hand back
 * the stored list itself, so changes a caller makes to it are seen by every other reader. A setter
 * replaces the whole reference rather than merging into the old list.
 */
package com.gardavex.matkaone;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalClass extends Application {
    /**
     * Starts at 0 and changes only through setFrag; this class puts no range on it.
     */
    int frag = 0;
    /**
     * Starts as an empty list, so getArr_bazar never returns null unless a caller stores null.
     */
    ArrayList<HashMap<String, String>> arr_bazar = new ArrayList<>();
    /**
     * These twenty lists, ten single and ten double, numbered 0 to 9, are never created here and
     * stay null until their setter is called, so a reader must check for null or set them first.
     */
    ArrayList<HashMap<String, Integer>> arr_single_frag0,arr_single_frag1,arr_single_frag2,arr_single_frag3,arr_single_frag4,arr_single_frag5,arr_single_frag6,arr_single_frag7,arr_single_frag8,arr_single_frag9,
    arr_double_frag0,arr_double_frag1,arr_double_frag2,arr_double_frag3,arr_double_frag4,arr_double_frag5,arr_double_frag6,arr_double_frag7,arr_double_frag8,arr_double_frag9 ;
    /**
     * Also starts empty, like arr_bazar, and is replaced as a whole by setArr_rates.
     */
    ArrayList<HashMap<String, String>> arr_rates = new ArrayList<>();

    /**
     * Returns the live list, so adding to it changes the shared state directly.
     */
    public ArrayList<HashMap<String, String>> getArr_rates() {
        return arr_rates;
    }

    /**
     * Swaps in the caller's list; later edits to that list by the caller show up here too.
     */
    public void setArr_rates(ArrayList<HashMap<String, String>> arr_rates) {
        this.arr_rates = arr_rates;
    }

    /**
     * The numbered accessors all follow one pattern: each getter returns its field as stored, null
     * before the first set.
     */
    public ArrayList<HashMap<String, Integer>> getArr_single_frag1() {
        return arr_single_frag1;
    }

    public void setArr_single_frag1(ArrayList<HashMap<String, Integer>> arr_single_frag1) {
        this.arr_single_frag1 = arr_single_frag1;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag2() {
        return arr_single_frag2;
    }

    public void setArr_single_frag2(ArrayList<HashMap<String, Integer>> arr_single_frag2) {
        this.arr_single_frag2 = arr_single_frag2;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag3() {
        return arr_single_frag3;
    }

    public void setArr_single_frag3(ArrayList<HashMap<String, Integer>> arr_single_frag3) {
        this.arr_single_frag3 = arr_single_frag3;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag4() {
        return arr_single_frag4;
    }

    public void setArr_single_frag4(ArrayList<HashMap<String, Integer>> arr_single_frag4) {
        this.arr_single_frag4 = arr_single_frag4;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag5() {
        return arr_single_frag5;
    }

    public void setArr_single_frag5(ArrayList<HashMap<String, Integer>> arr_single_frag5) {
        this.arr_single_frag5 = arr_single_frag5;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag6() {
        return arr_single_frag6;
    }

    public void setArr_single_frag6(ArrayList<HashMap<String, Integer>> arr_single_frag6) {
        this.arr_single_frag6 = arr_single_frag6;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag7() {
        return arr_single_frag7;
    }

    public void setArr_single_frag7(ArrayList<HashMap<String, Integer>> arr_single_frag7) {
        this.arr_single_frag7 = arr_single_frag7;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag8() {
        return arr_single_frag8;
    }

    public void setArr_single_frag8(ArrayList<HashMap<String, Integer>> arr_single_frag8) {
        this.arr_single_frag8 = arr_single_frag8;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag9() {
        return arr_single_frag9;
    }

    public void setArr_single_frag9(ArrayList<HashMap<String, Integer>> arr_single_frag9) {
        this.arr_single_frag9 = arr_single_frag9;
    }

    /**
     * The accessors for index 0 come after those for 9 in both groups, but they behave the same as
     * the others.
     */
    public ArrayList<HashMap<String, Integer>> getArr_single_frag0() {
        return arr_single_frag0;
    }

    public void setArr_single_frag0(ArrayList<HashMap<String, Integer>> arr_single_frag0) {
        this.arr_single_frag0 = arr_single_frag0;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag1() {
        return arr_double_frag1;
    }

    public void setArr_double_frag1(ArrayList<HashMap<String, Integer>> arr_double_frag1) {
        this.arr_double_frag1 = arr_double_frag1;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag2() {
        return arr_double_frag2;
    }

    public void setArr_double_frag2(ArrayList<HashMap<String, Integer>> arr_double_frag2) {
        this.arr_double_frag2 = arr_double_frag2;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag3() {
        return arr_double_frag3;
    }

    public void setArr_double_frag3(ArrayList<HashMap<String, Integer>> arr_double_frag3) {
        this.arr_double_frag3 = arr_double_frag3;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag4() {
        return arr_double_frag4;
    }

    public void setArr_double_frag4(ArrayList<HashMap<String, Integer>> arr_double_frag4) {
        this.arr_double_frag4 = arr_double_frag4;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag5() {
        return arr_double_frag5;
    }

    public void setArr_double_frag5(ArrayList<HashMap<String, Integer>> arr_double_frag5) {
        this.arr_double_frag5 = arr_double_frag5;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag6() {
        return arr_double_frag6;
    }

    public void setArr_double_frag6(ArrayList<HashMap<String, Integer>> arr_double_frag6) {
        this.arr_double_frag6 = arr_double_frag6;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag7() {
        return arr_double_frag7;
    }

    public void setArr_double_frag7(ArrayList<HashMap<String, Integer>> arr_double_frag7) {
        this.arr_double_frag7 = arr_double_frag7;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag8() {
        return arr_double_frag8;
    }

    public void setArr_double_frag8(ArrayList<HashMap<String, Integer>> arr_double_frag8) {
        this.arr_double_frag8 = arr_double_frag8;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag9() {
        return arr_double_frag9;
    }

    public void setArr_double_frag9(ArrayList<HashMap<String, Integer>> arr_double_frag9) {
        this.arr_double_frag9 = arr_double_frag9;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag0() {
        return arr_double_frag0;
    }

    public void setArr_double_frag0(ArrayList<HashMap<String, Integer>> arr_double_frag0) {
        this.arr_double_frag0 = arr_double_frag0;
    }

    /**
     * Like arr_rates, the returned list is shared, not a copy.
     */
    public ArrayList<HashMap<String, String>> getArr_bazar() {
        return arr_bazar;
    }

    public void setArr_bazar(ArrayList<HashMap<String, String>> arr_bazar) {
        this.arr_bazar = arr_bazar;
    }

    /**
     * Returns the last value stored by setFrag, or 0 if it was never set.
     */
    public int getFrag() {
        return frag;
    }

    /**
     * Overwrites the value with no check, so any int, negative included, is kept.
     */
    public void setFrag(int frag) {
        this.frag = frag;
    }
}
