package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class ProvinceBean {
    private String name;
    private List<CityBean> cityList;

    /**
     * Text the options picker shows for this province.
     */
    public String getPickerViewText() {
        return name;
    }

    @Data
    public static class CityBean {
        private String name;
        private List<String> area;
    }
}
