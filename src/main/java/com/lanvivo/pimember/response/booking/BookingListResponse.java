/*
 * Gson target for the bookings list; unlike most replies here it has no error flag.
 */
package com.lanvivo.pimember.response.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's earn-PI bookings under "bookings".
 */
public class BookingListResponse {

    /**
     * Null when the reply has no "bookings" key.
     */
    @Expose
    @SerializedName("bookings")
    private List<Booking> bookings;

    public List<Booking> getBookings() {
        return bookings;
    }
}
