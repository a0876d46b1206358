/*
 * Gson fills these fields from the JSON keys date, count and total, and @Keep keeps the
 * no-argument constructor it instantiates through.
 */
package brivelin.app.core;

import androidx.annotation.Keep;

public class AppPurchase$Data {
        @com.google.gson.annotations.SerializedName("date")
        String date;

        @com.google.gson.annotations.SerializedName("count")
        int count;

        @com.google.gson.annotations.SerializedName("total")
        int total;

        @Keep
        public AppPurchase$Data() {
        }
}
