/*
 * Company record filled by Gson from JSON keys such as cmp_id and company_points. It is
 * serializable, and it is comparable so that a sorted list puts the company with the most points
 * first.
 */
package com.lanvivo.pimember.beans;

import com.google.gson.annotations.SerializedName;

public class CompanyBean implements java.io.Serializable , Comparable {

    @SerializedName("company_name")
    public String companyName;

    @Override
    public int compareTo(Object o) {
        // A non-CompanyBean argument makes this cast throw ClassCastException.
        return comparePoints((CompanyBean) o);
    }

    // Orders companies by points, highest first
    public int comparePoints(CompanyBean o){

        // The arguments are swapped so the larger value sorts first: this=10 and other=30 gives
        // compare(30,10)=1, which places this after other. A null or non-numeric companyPoints
        // makes parseInt throw NumberFormatException.
        return Integer.compare(Integer.parseInt(o.companyPoints),Integer.parseInt(this.companyPoints));


    }

    @SerializedName("cmp_id")
    public String companyId;

    @SerializedName("ceo_name")
    public String ceoName;

    @SerializedName("address")
    public String address;

    @SerializedName("commercial_pic")
    public String commercialPic;

    @SerializedName("category")
    public String category;

    @SerializedName("division_percent")
    public String divisionPercent;

    @SerializedName("company_points")
    public String companyPoints;


}
