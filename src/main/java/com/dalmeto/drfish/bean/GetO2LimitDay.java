package com.dalmeto.drfish.bean;

/**
 * The day of a SetO2LimitPlan. Nothing reads or writes its fields, so it has none.
 */
public class GetO2LimitDay {

}
