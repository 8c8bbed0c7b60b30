/*
 * Response for the address form. Its data carries a three-level region tree of provinces, cities
 * and areas, plus the user's saved address rows.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class AddUserAddressViewBean {

    public int code;
    public String msg;
    public UserAddressViewBean data;
    public int time;

    public class UserAddressViewBean {

        /**
         * This is the top of the region tree, and each province nests its cities in subArea.
         */
        public List<AreaProvinceBean> area;
        public List<AddressViewBean> AddressRow;

    }

    public class AreaProvinceBean {

        public int areaId;
        public int parentId;
        public String areaName;
        public List<SubAreaCityBean> subArea;

    }

    public class SubAreaCityBean {

        public int areaId;
        public int parentId;
        public String areaName;
        /**
         * Each city nests its areas here, one level below the province.
         */
        public List<SubAreaAreaBean> subArea;

    }

    public class SubAreaAreaBean {

        public int areaId;
        public int parentId;
        public String areaName;
        /**
         * At the third level subArea is a plain string rather than a list, so the tree stops at
         * areas.
         */
        public String subArea;

    }

    /**
     * Address ids, region ids and flags are ints here, while CheckUserAddressBean carries the same
     * fields as strings.
     */
    public class AddressViewBean {

        public int address_id;
        public int member_id;
        public int area_id;
        public int city_id;
        public String true_name;
        public String area_info;
        public String address;
        public String tel_phone;
        public String mob_phone;
        public int is_default;
        public int is_del;
        public int dlyp_id;
    }
}
