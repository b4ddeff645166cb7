/*
 * One page of order rows in content, alongside paging counters.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class MyOrderListEntity {
   private int pageNum;
   private int pageSize;
   private int total;
   private List<MyOrderListSubEntity> content;


}
