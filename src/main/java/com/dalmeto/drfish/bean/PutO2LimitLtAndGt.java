package com.dalmeto.drfish.bean;

/**
 * Same field as GetO2LimitLtAndGt. threshold is 0.0 until set.
 */
public class PutO2LimitLtAndGt {

	private double threshold;
	
	public double getThreshold() {
		return threshold;
	}
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}
	
}
