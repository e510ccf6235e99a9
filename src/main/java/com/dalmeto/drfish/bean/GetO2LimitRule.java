/*
 * Holds a pair of GetO2LimitLtAndGt objects under lt and gt; either one may be null.
 */
package com.dalmeto.drfish.bean;

public class GetO2LimitRule {

	private GetO2LimitLtAndGt lt;
	private GetO2LimitLtAndGt gt;
	
	public GetO2LimitLtAndGt getLt() {
		return lt;
	}
	public void setLt(GetO2LimitLtAndGt lt) {
		this.lt = lt;
	}
	public GetO2LimitLtAndGt getGt() {
		return gt;
	}
	public void setGt(GetO2LimitLtAndGt gt) {
		this.gt = gt;
	}
	
}
