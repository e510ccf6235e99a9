package com.dalmeto.drfish.bean;

/**
 * One bound of a rule. threshold is 0.0 until set.
 */
public class GetO2LimitLtAndGt {

	private double threshold;
	
	public double getThreshold() {
		return threshold;
	}
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}
	
}
