/*
 * Groups five index records into one Serializable object. Each record has its own typed field,
 * getter and setter, and each field stays null until it is set.
 */
package com.example.ma_android_stockweather.model;

import java.io.Serializable;

public class HomeIndex implements Serializable{
	/**
	 * Default Java serialization writes every non-null field, so each of these field types must
	 * itself be Serializable, or writing fails with NotSerializableException.
	 */
	private SHstockIndex SHstockIndex;
	private SZstockIndex SZstockIndex;
	private ZXStockIndex ZXStockIndex;
	private VentureStockIndex ventureStockIndex;
	private HS300StockIndex HS300StockIndex;

	public SHstockIndex getSHstockIndex() {
		return SHstockIndex;
	}

	/**
	 * The parameter begins with a lowercase letter, so the bare field name is unambiguous here.
	 * setVentureStockIndex reuses the field's own name for its parameter and therefore needs this.
	 */
	public void setSHstockIndex(SHstockIndex sHstockIndex) {
		SHstockIndex = sHstockIndex;
	}

	public SZstockIndex getSZstockIndex() {
		return SZstockIndex;
	}

	public void setSZstockIndex(SZstockIndex sZstockIndex) {
		SZstockIndex = sZstockIndex;
	}

	public ZXStockIndex getZXStockIndex() {
		return ZXStockIndex;
	}

	public void setZXStockIndex(ZXStockIndex zXStockIndex) {
		ZXStockIndex = zXStockIndex;
	}

	public VentureStockIndex getVentureStockIndex() {
		return ventureStockIndex;
	}

	public void setVentureStockIndex(VentureStockIndex ventureStockIndex) {
		this.ventureStockIndex = ventureStockIndex;
	}

	public HS300StockIndex getHS300StockIndex() {
		return HS300StockIndex;
	}

	public void setHS300StockIndex(HS300StockIndex hS300StockIndex) {
		HS300StockIndex = hS300StockIndex;
	}

}
