/*
 * Holds references to seven TextViews and two CardViews so a caller can look them up once and
 * reuse them. Each field is public and also has a getter and setter, and both routes read and
 * write the same reference. Nothing here finds or binds views, so every field stays null until a
 * caller assigns it.
 */
package com.dalmeto.drfish.utils;

import android.support.v7.widget.CardView;
import android.widget.TextView;

public class ViewHolderUtil {
	public TextView cz_text;
	public TextView oxy_gen;
	public TextView oxygen_norm;
	public TextView temperature;
	public TextView temperature_norm;
	/**
	 * A field separate from temperature; the two are read and written independently, each through
	 * its own accessor pair.
	 */
	public TextView tempera_ture;
	public TextView limited_oxygen;
	public CardView oxygen_chart;
	public CardView temperature_chart;

	public CardView getTemperature_chart() {
		return temperature_chart;
	}

	public void setTemperature_chart(CardView temperature_chart) {
		this.temperature_chart = temperature_chart;
	}

	public CardView getOxygen_chart() {
		return oxygen_chart;
	}

	public void setOxygen_chart(CardView oxygen_chart) {
		this.oxygen_chart = oxygen_chart;
	}

	public TextView getCz_text() {
		return cz_text;
	}

	public void setCz_text(TextView cz_text) {
		this.cz_text = cz_text;
	}

	public TextView getOxy_gen() {
		return oxy_gen;
	}

	public void setOxy_gen(TextView oxy_gen) {
		this.oxy_gen = oxy_gen;
	}

	public TextView getTempera_ture() {
		return tempera_ture;
	}

	public void setTempera_ture(TextView tempera_ture) {
		this.tempera_ture = tempera_ture;
	}

	public TextView getLimited_oxygen() {
		return limited_oxygen;
	}

	public void setLimited_oxygen(TextView limited_oxygen) {
		this.limited_oxygen = limited_oxygen;
	}

	public TextView getOxygen_norm() {
		return oxygen_norm;
	}

	public void setOxygen_norm(TextView oxygen_norm) {
		this.oxygen_norm = oxygen_norm;
	}

	public TextView getTemperature() {
		return temperature;
	}

	public void setTemperature(TextView temperature) {
		this.temperature = temperature;
	}

	public TextView getTemperature_norm() {
		return temperature_norm;
	}

	public void setTemperature_norm(TextView temperature_norm) {
		this.temperature_norm = temperature_norm;
	}
}
