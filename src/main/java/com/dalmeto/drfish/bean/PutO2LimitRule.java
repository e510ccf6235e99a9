/*
 * Holds lt and gt values of type PutO2LimitLtAndGt; either may be null.
 */
package com.dalmeto.drfish.bean;

public class PutO2LimitRule {

	
	private PutO2LimitLtAndGt lt;
	private PutO2LimitLtAndGt gt;
	public PutO2LimitLtAndGt getLt() {
		return lt;
	}
	public void setLt(PutO2LimitLtAndGt lt) {
		this.lt = lt;
	}
	public PutO2LimitLtAndGt getGt() {
		return gt;
	}
	public void setGt(PutO2LimitLtAndGt gt) {
		this.gt = gt;
	}
	
	
}
