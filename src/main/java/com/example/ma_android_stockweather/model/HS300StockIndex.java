/*
 * A StockIndex with no members of its own; the type alone marks which index it is.
 */
package com.example.ma_android_stockweather.model;

public class HS300StockIndex extends StockIndex {
}
