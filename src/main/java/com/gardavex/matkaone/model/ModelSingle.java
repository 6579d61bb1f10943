/*
 * Holds one single patti number as an int; FragmentSPatti fills it from its int array.
 */
package com.gardavex.matkaone.model;

public class ModelSingle {
    private int numbers;

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }
}
