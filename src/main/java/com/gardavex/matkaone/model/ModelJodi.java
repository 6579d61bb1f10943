/*
 * Holds one jodi number as a String, set and read as given.
 */
package com.gardavex.matkaone.model;

public class ModelJodi {
    private String numbers;

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }
}
