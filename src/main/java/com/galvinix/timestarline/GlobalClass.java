/*
 * Holds lists shared across the app inside an Application subclass, so any component that reaches
 * it reads and writes the same references. Two lists of string maps, bazar and rates, start out
 * empty. Twenty lists of integer maps, single and double for suffixes 0 to 9, start null until a
 * setter assigns them. An int frag, starting at 0, is kept alongside. Getters return the stored
 * list itself and setters replace the reference, so a change made through either is seen by every
 * caller.
 */
package com.galvinix.timestarline;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalClass extends Application {

    /**
     * Starts as an empty list, so callers can iterate over it or add to it before any setter runs.
     */
    ArrayList<HashMap<String, String>> arrBazar = new ArrayList<>();
    ArrayList<HashMap<String, String>> arrRates = new ArrayList<>();
    /**
     * There is no initializer here: each of these twenty lists is null until its setter is called,
     * so readers must check for null before the first assignment. The digit suffix matches the
     * getter and setter names, and 0 is declared after 9.
     */
    ArrayList<HashMap<String, Integer>> arrSingleFrag1;
    ArrayList<HashMap<String, Integer>> arrSingleFrag2;
    ArrayList<HashMap<String, Integer>> arrSingleFrag3;
    ArrayList<HashMap<String, Integer>> arrSingleFrag4;
    ArrayList<HashMap<String, Integer>> arrSingleFrag5;
    ArrayList<HashMap<String, Integer>> arrSingleFrag6;
    ArrayList<HashMap<String, Integer>> arrSingleFrag7;
    ArrayList<HashMap<String, Integer>> arrSingleFrag8;
    ArrayList<HashMap<String, Integer>> arrSingleFrag9;
    ArrayList<HashMap<String, Integer>> arrSingleFrag0;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag1;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag2;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag3;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag4;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag5;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag6;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag7;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag8;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag9;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag0;

    /**
     * Holds 0 until setFrag stores another value; no range is checked.
     */
    int frag = 0;

    /**
     * Returns the live list, not a copy, so adding to the result changes what every other caller
     * sees.
     */
    public ArrayList<HashMap<String, String>> getArr_bazar() {
        return arrBazar;
    }

    /**
     * Like every single and double getter, this returns null until the matching setter has run.
     */
    public ArrayList<HashMap<String, Integer>> getArr_double_frag0() {
        return arrDoubleFrag0;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag1() {
        return arrDoubleFrag1;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag2() {
        return arrDoubleFrag2;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag3() {
        return arrDoubleFrag3;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag4() {
        return arrDoubleFrag4;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag5() {
        return arrDoubleFrag5;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag6() {
        return arrDoubleFrag6;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag7() {
        return arrDoubleFrag7;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag8() {
        return arrDoubleFrag8;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag9() {
        return arrDoubleFrag9;
    }

    /**
     * Returns the live rates list, which starts empty rather than null.
     */
    public ArrayList<HashMap<String, String>> getArr_rates() {
        return arrRates;
    }

    /**
     * Index 0 is read through its own getter, the same way as 1 to 9.
     */
    public ArrayList<HashMap<String, Integer>> getArr_single_frag0() {
        return arrSingleFrag0;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag1() {
        return arrSingleFrag1;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag2() {
        return arrSingleFrag2;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag3() {
        return arrSingleFrag3;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag4() {
        return arrSingleFrag4;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag5() {
        return arrSingleFrag5;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag6() {
        return arrSingleFrag6;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag7() {
        return arrSingleFrag7;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag8() {
        return arrSingleFrag8;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag9() {
        return arrSingleFrag9;
    }

    /**
     * Returns the last value given to setFrag, or 0.
     */
    public int getFrag() {
        return frag;
    }

    /**
     * Replaces the stored reference with the caller's list, so the caller's later edits to that
     * list show up here; passing null makes the getter return null.
     */
    public void setArr_bazar(ArrayList<HashMap<String, String>> arr_bazar) {
        this.arrBazar = arr_bazar;
    }

    /**
     * Each setter stores the reference it is given without copying it, and may pass null to clear
     * the slot.
     */
    public void setArr_double_frag0(ArrayList<HashMap<String, Integer>> arr_double_frag0) {
        this.arrDoubleFrag0 = arr_double_frag0;
    }

    public void setArr_double_frag1(ArrayList<HashMap<String, Integer>> arr_double_frag1) {
        this.arrDoubleFrag1 = arr_double_frag1;
    }

    public void setArr_double_frag2(ArrayList<HashMap<String, Integer>> arr_double_frag2) {
        this.arrDoubleFrag2 = arr_double_frag2;
    }

    public void setArr_double_frag3(ArrayList<HashMap<String, Integer>> arr_double_frag3) {
        this.arrDoubleFrag3 = arr_double_frag3;
    }

    public void setArr_double_frag4(ArrayList<HashMap<String, Integer>> arr_double_frag4) {
        this.arrDoubleFrag4 = arr_double_frag4;
    }

    public void setArr_double_frag5(ArrayList<HashMap<String, Integer>> arr_double_frag5) {
        this.arrDoubleFrag5 = arr_double_frag5;
    }

    public void setArr_double_frag6(ArrayList<HashMap<String, Integer>> arr_double_frag6) {
        this.arrDoubleFrag6 = arr_double_frag6;
    }

    public void setArr_double_frag7(ArrayList<HashMap<String, Integer>> arr_double_frag7) {
        this.arrDoubleFrag7 = arr_double_frag7;
    }

    public void setArr_double_frag8(ArrayList<HashMap<String, Integer>> arr_double_frag8) {
        this.arrDoubleFrag8 = arr_double_frag8;
    }

    public void setArr_double_frag9(ArrayList<HashMap<String, Integer>> arr_double_frag9) {
        this.arrDoubleFrag9 = arr_double_frag9;
    }

    /**
     * Swaps the whole rates list; a holder of the old list keeps the old contents.
     */
    public void setArr_rates(ArrayList<HashMap<String, String>> arr_rates) {
        this.arrRates = arr_rates;
    }

    /**
     * Assigning 0 works the same way as the other digits.
     */
    public void setArr_single_frag0(ArrayList<HashMap<String, Integer>> arr_single_frag0) {
        this.arrSingleFrag0 = arr_single_frag0;
    }

    public void setArr_single_frag1(ArrayList<HashMap<String, Integer>> arr_single_frag1) {
        this.arrSingleFrag1 = arr_single_frag1;
    }

    public void setArr_single_frag2(ArrayList<HashMap<String, Integer>> arr_single_frag2) {
        this.arrSingleFrag2 = arr_single_frag2;
    }

    public void setArr_single_frag3(ArrayList<HashMap<String, Integer>> arr_single_frag3) {
        this.arrSingleFrag3 = arr_single_frag3;
    }

    public void setArr_single_frag4(ArrayList<HashMap<String, Integer>> arr_single_frag4) {
        this.arrSingleFrag4 = arr_single_frag4;
    }

    public void setArr_single_frag5(ArrayList<HashMap<String, Integer>> arr_single_frag5) {
        this.arrSingleFrag5 = arr_single_frag5;
    }

    public void setArr_single_frag6(ArrayList<HashMap<String, Integer>> arr_single_frag6) {
        this.arrSingleFrag6 = arr_single_frag6;
    }

    public void setArr_single_frag7(ArrayList<HashMap<String, Integer>> arr_single_frag7) {
        this.arrSingleFrag7 = arr_single_frag7;
    }

    public void setArr_single_frag8(ArrayList<HashMap<String, Integer>> arr_single_frag8) {
        this.arrSingleFrag8 = arr_single_frag8;
    }

    public void setArr_single_frag9(ArrayList<HashMap<String, Integer>> arr_single_frag9) {
        this.arrSingleFrag9 = arr_single_frag9;
    }

    /**
     * Accepts any int, negative numbers included.
     */
    public void setFrag(int frag) {
        this.frag = frag;
    }
}
