/*
 * Same shape as StockIndex, with nothing added; only the type differs.
 */
package com.example.ma_android_stockweather.model;

public class SHstockIndex extends StockIndex {
}
