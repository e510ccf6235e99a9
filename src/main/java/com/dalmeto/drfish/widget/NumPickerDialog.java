package com.dalmeto.drfish.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.dalmeto.drfish.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumPickerDialog extends AlertDialog implements
DialogInterface.OnClickListener {

private NumberPicker pickerLow, pickerHigh;

/**
 * Picker positions run 0 to 300, so length is 301 entries, one per 0.1 step.
 */
int lowest = 0, hignest = 300;
int length = hignest - lowest + 1;
private String[] strArrLow = new String[length];
private String[] strArrHigh = new String[length];
public interface OnDateSetListener {
void onDateSet(double base, double full);
}

private final OnDateSetListener mCallBack;

public NumPickerDialog(Context context, 
  double baseCon, double fullCon, OnDateSetListener call) { 
  super(context);
 

  mCallBack = call; 
	
  LayoutInflater inflater = (LayoutInflater) context
    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  View view = inflater.inflate(R.layout.numper, null);
  pickerLow = (NumberPicker) view.findViewById(R.id.O2_low_value);
  pickerHigh = (NumberPicker) view.findViewById(R.id.O2_high_value);
  
  // Values start at the given ones in steps of 0.1 and wrap around past the highest. The tenfold
  // is rounded to a whole step, so 0.7 gives labels 0.7, 0.8 and not 0.7000000000000001.
  for (int i = lowest; i < length; i++) {
	 // entryIndex, not i, indexes the arrays and starts at 0. Past 300 the value wraps by
	 // subtracting 301. Base 29.5 gives 29.5 to 30.0, then 0.0, 0.1 and onward.
	 if(Math.rint(10*baseCon)+entryIndex>hignest){
		
		 strArrLow[entryIndex] = (Math.rint(10*baseCon) + entryIndex - length) / 10+"";
	 }
   if(Math.rint(10*baseCon)+entryIndex<=hignest){
   
		 strArrLow[entryIndex] = (Math.rint(10*baseCon) + entryIndex) / 10+"";
	 }
  
   if(Math.rint(10*fullCon)+entryIndex>hignest){
		
		 strArrHigh[entryIndex] = (Math.rint(10*fullCon) + entryIndex - length) / 10+"";
	 }
  if(Math.rint(10*fullCon)+entryIndex<=hignest){
		
		 strArrHigh[entryIndex] = (Math.rint(10*fullCon) + entryIndex) / 10+"";
	 }
   entryIndex++;
	 
 }

  // The index range 0..300 must cover all 301 displayed strings.
  pickerLow.setMaxValue(length- 1);
  pickerLow.setMinValue(0);
  pickerLow.setWrapSelectorWheel(true);
  pickerLow.setDisplayedValues(strArrLow);
  pickerHigh.setMaxValue(length-1);
  pickerHigh.setMinValue(0);
  
  pickerHigh.setWrapSelectorWheel(true);
  
  pickerHigh.setDisplayedValues(strArrHigh);
  
  setButton(BUTTON_POSITIVE, "确 定", 
    new DialogInterface.OnClickListener() {

     @Override
     public void onClick(DialogInterface p1, 
       int p2) {
      // The chosen entry is formatted to one decimal before it reaches the callback, with a
      // point whatever the locale, since parseDouble reads it back.
      DecimalFormat fnum = new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));    
     	String low = fnum.format(Double.parseDouble(strArrLow[pickerLow.getValue()]));
    	String high = fnum.format(Double.parseDouble(strArrHigh[pickerHigh.getValue()]));
    	 
      mCallBack.onDateSet(Double.parseDouble(low), Double.parseDouble(high));
     }
    });
  // Cancel only gets the dialog's own dismiss, since this onClick is empty.
  setButton(BUTTON_NEGATIVE, "取 消", this);

  setView(view);
  
}
int entryIndex;


@Override
public void onClick(DialogInterface p1, int p2) {
  
}
}
