package brivelin.app.core;

import androidx.annotation.Keep;

public class AppPurchase$Data {
        @json.JsonName("date")
        String date;

        @json.JsonName("count")
        int count;

        @json.JsonName("total")
        int total;

        @Keep
        public AppPurchase$Data() {
        }
}
